/*
 * Binds NewAssetModel entries to two-column grid cards inflated from two_coloum_flat_grid_card. As
 * in RecommendedAdapter, the constructor computes topVideoViewHeight from the screen width first.
 * A holder created while the list has exactly one item stretches its container and sizes the image
 * to full width at that height. Each bind colors the text area from BlocksModel, packs the
 * holder's views into a fresh CommonViewHolder, and passes it with the position to
 * UtilityClass.setRecyclerData.
 */
package com.zallerio.basecode.view.tabadapter;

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

/**
 * Adapter class of two column grid card view type list;
 * item data is bound through UtilityClass.setRecyclerData
 */

public class TwoGridAdapter extends RecyclerView.Adapter<TwoGridAdapter.MyGridViewHolder>  {

    private Activity activity;
    private UtilityClass utilityClass;
    private BlocksModel blocksModel;
    private ArrayList<NewAssetModel> newAssetList;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private  ArrayList<SavedResult> favoriteMainList;
    /**
     * Image height in pixels for the one-item case. It is set in the constructor and stays 0 if no
     * WindowManager is returned.
     */
    private int topVideoViewHeight;
    public TwoGridAdapter(ArrayList<NewAssetModel> newAssetList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> favoriteMainList ,UtilityClass utilityClass) {
        this.newAssetList = newAssetList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler  = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.favoriteMainList=favoriteMainList;
        this.utilityClass = utilityClass;
        // Must run before any holder is created, because MyGridViewHolder reads topVideoViewHeight
        // in its constructor.
        settingVideoConfiguration();
    }

    /**
     * Non-static inner class so its constructor can read newAssetList, activity and
     * topVideoViewHeight.
     */
    public class MyGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage,imgAssetsIcon,favoriteIcon, shareIcon;
        public TextView tvFlagText,assetsSource,assetsTitle;
        public RelativeLayout bottomBarLayout,relativeLayout,textLayout;
        public TextView addToFavorite, tvShare;
        public CardView cvFlagBackground;

        public MyGridViewHolder(View view) {
            super(view);

            assetsImage=(ImageView)itemView.findViewById(R.id.ivHorizontalImage);
            tvFlagText=(TextView)itemView.findViewById(R.id.tvFlagText);
            assetsTitle=(TextView)itemView.findViewById(R.id.tvHorizontalTitle);
            bottomBarLayout=(RelativeLayout)itemView.findViewById(R.id.bottomBarLayout);
            assetsSource = (TextView) itemView.findViewById(R.id.tvPublisherName);
            cvFlagBackground = (CardView) itemView.findViewById(R.id.cvFlagBackground);
            // Typefaces are applied once per holder, not per bind.
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            relativeLayout=(RelativeLayout) view.findViewById(R.id.rl_main_container);
            textLayout=(RelativeLayout)view.findViewById(R.id.textLayout);
            imgAssetsIcon=(ImageView)view.findViewById(R.id.imgAssetsIcon);


            try {
                // Checked only when the holder is created, so a holder built for a one-item list
                // keeps the stretched layout when recycled.
                if (newAssetList != null && newAssetList.size() == 1) {
                    // The container fills its parent with no margins, unlike the 20-pixel side
                    // margins in RecommendedAdapter.
                    RelativeLayout.LayoutParams  layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    relativeLayout.setLayoutParams(layoutParams);

                    WindowManager windowManager = activity.getWindowManager();
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    // Full display width by the precomputed height. For example, a 720-pixel-wide
                    // screen at density 2 gives 720 by 386.
                    layoutParams=new RelativeLayout.LayoutParams(defaultDisplay.getWidth(),topVideoViewHeight);
                    assetsImage.setLayoutParams(layoutParams);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public TwoGridAdapter.MyGridViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.two_coloum_flat_grid_card, parent, false);

        return new TwoGridAdapter.MyGridViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyGridViewHolder holder, final int position) {

        try{
            // There is no fallback color here, so a parse failure keeps the layout's color or one
            // from an earlier bind.
            holder.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));

        }catch (Exception e){
            e.printStackTrace();

        }
        // Built fresh for each bind. Unlike SquareCardAdapter, it also carries the publisher text
        // and the asset icon views.
        CommonViewHolder commonViewHolder=new CommonViewHolder();
        commonViewHolder.setViewHolder(holder);
        commonViewHolder.setAssetsImage(holder.assetsImage);
        commonViewHolder.setTvSource(holder.assetsSource);
        commonViewHolder.setTvTitle(holder.assetsTitle);
        commonViewHolder.setAssetFlagContainer(holder.cvFlagBackground);
        commonViewHolder.setTvFlagText(holder.tvFlagText);
        commonViewHolder.setImgAssetsIcon(holder.imgAssetsIcon);
        commonViewHolder.setMainViewContainer(holder.relativeLayout);
        commonViewHolder.setBottomBar(holder.bottomBarLayout);

        // Only the position is passed, so entries of newAssetList are never read in this class.
        utilityClass.setRecyclerData( blocksModel,position, commonViewHolder,activity,dataBaseHandler,setUpModel,favoriteMainList);

    }

    @Override
    public int getItemCount() {
        // A null list reports 0 items, so no bind happens.
        if (newAssetList != null) {
            return newAssetList.size();
        } else {
            return 0;
        }
    }
    /**
     * Computes width*9/16 in integer math, minus 9.6 times the density, rounded. Example: 720 px
     * at density 2 gives 405 - (int)(19.2+0.5) = 405 - 19 = 386.
     */
    private void settingVideoConfiguration() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager, the height stays 0.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            topVideoViewHeight = ((width * 9) / 16) -(int)  ( 9.6 * activity.getResources().getDisplayMetrics().density + 0.5f);
            display.getSize(size);
        }

    }
}
