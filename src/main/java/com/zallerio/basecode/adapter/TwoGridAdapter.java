/*
 * Feeds a RecyclerView with cards inflated from the two-column flat grid layout, one for each
 * entry of newAssetList. Binding copies each holder's views into a fresh CommonViewHolder and
 * hands it, with the block, position, activity, database handler, setup and favorites list, to
 * UtilityClass.setRecyclerData, which fills the card. The asset list itself decides only the item
 * count and whether the single-item layout applies. The constructor computes topVideoViewHeight
 * before any holder exists, and each holder reads it, together with newAssetList and activity, to
 * stretch a lone card and its image across the screen.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;

import java.util.ArrayList;

public class TwoGridAdapter extends RecyclerView.Adapter<TwoGridAdapter.MyGridViewHolder> {

    private ArrayList<NewAssetModel> newAssetList;
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private ArrayList<SavedResult> favoriteMainList;
    private int topVideoViewHeight;
    private UtilityClass utilityClass;

    /**
     * Stores the collaborators and then computes topVideoViewHeight, so the height is ready before
     * RecyclerView asks for the first holder.
     */
    public TwoGridAdapter(ArrayList<NewAssetModel> newAssetList, BlocksModel blocksModel, Activity activity, DataBaseHandler databaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> favoriteMainList,  UtilityClass utilityClass ) {
        this.newAssetList = newAssetList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = databaseHandler;
        this.setUpModel = setUpModel;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
        settingVideoConfiguration();
    }

    @Override
    public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.two_coloum_flat_grid_card, parent, false);
        return new MyGridViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyGridViewHolder holder, int position) {
        try {
            // A null or unparsable block color makes Color.parseColor throw; the exception is only
            // logged and the text area keeps the background it already had.
            holder.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new wrapper is built on every bind, so setRecyclerData fills the card through one
        // shared type instead of this adapter's holder class.
        CommonViewHolder commonViewHolder = new CommonViewHolder();
        commonViewHolder.setViewHolder(holder);
        commonViewHolder.setAssetsImage(holder.assetsImage);
        commonViewHolder.setTvSource(holder.assetsSource);
        commonViewHolder.setTvTitle(holder.assetsTitle);
        commonViewHolder.setAssetFlagContainer(holder.cvFlagBackground);
        commonViewHolder.setTvFlagText(holder.tvFlagText);
        commonViewHolder.setImgAssetsIcon(holder.imgAssetsIcon);
        commonViewHolder.setMainViewContainer(holder.relativeLayout);
        commonViewHolder.setBottomBar(holder.bottomBarLayout);
        // Content for this position is resolved from blocksModel and position; newAssetList is not
        // passed in, so the block must hold the matching items.
        utilityClass.setRecyclerData(blocksModel,position,commonViewHolder,activity,dataBaseHandler,setUpModel,favoriteMainList);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no holder is created or bound.
        if (newAssetList != null) {
            return newAssetList.size();
        } else {
            return 0;
        }
    }

    /**
     * Non-static so the constructor can read newAssetList, activity and topVideoViewHeight from
     * the enclosing adapter; those must be set before the first holder is created.
     */
    public class MyGridViewHolder extends RecyclerView.ViewHolder {

        public TextView tvShare;
        public ImageView shareIcon;
        public ImageView assetsImage;
        public TextView assetsTitle;
        public TextView assetsSource;
        public TextView tvFlagText;
        public TextView addToFavorite;
        public RelativeLayout textLayout;
        public RelativeLayout bottomBarLayout;
        public ImageView favoriteIcon;
        public RelativeLayout relativeLayout;
        public CardView cvFlagBackground;
        public ImageView imgAssetsIcon;

        public MyGridViewHolder(View view) {
            super(view);
            assetsImage = view.findViewById(R.id.ivHorizontalImage);
            tvFlagText = view.findViewById(R.id.tvFlagText);
            assetsTitle = view.findViewById(R.id.tvHorizontalTitle);
            bottomBarLayout = view.findViewById(R.id.bottomBarLayout);
            assetsSource = view.findViewById(R.id.tvPublisherName);
            // Both text views use the shared Lato Regular typeface held by the AppController
            // singleton.
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            cvFlagBackground = view.findViewById(R.id.cvFlagBackground);

            relativeLayout = view.findViewById(R.id.rl_main_container);
            textLayout = view.findViewById(R.id.textLayout);
            imgAssetsIcon = view.findViewById(R.id.imgAssetsIcon);

            try {
                // A single item fills the row and its image takes the full-width 16:9 height
                if (newAssetList != null && newAssetList.size() == 1) {
                    ViewGroup.LayoutParams layoutParams;
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    relativeLayout.setLayoutParams(layoutParams);

                    // The image takes the display's full pixel width and the precomputed 16:9
                    // height. Any exception in this block is logged, and the card keeps the sizes
                    // from its layout.
                    Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                    layoutParams = new RelativeLayout.LayoutParams(defaultDisplay.getWidth(), topVideoViewHeight);
                    assetsImage.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void settingVideoConfiguration() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the height stays at its default of 0, which a single-item image
        // would then use.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // 16:9 height of the screen width, minus a 9.6dp margin
            int margins = (int) (9.6 * activity.getResources().getDisplayMetrics().density + 0.5);
            // Worked: width 1080 and density 3 give margins (int)(28.8 + 0.5) = 29 and 1080 * 9 /
            // 16 = 607 after integer division, so the height is 578 pixels; adding 0.5 before the
            // cast rounds the margin to the nearest pixel.
            topVideoViewHeight = width * 9 / 16 - margins;
            display.getSize(size);
        }
    }
}
