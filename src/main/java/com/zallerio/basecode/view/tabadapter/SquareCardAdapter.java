/*
 * Binds a list of NewAssetModel entries to square cards inflated from square_flat_card_fragment.
 * Each bind first colors the text area from BlocksModel, falling back to the theme color. It then
 * wraps the holder's views in a new CommonViewHolder and passes it, with the position, database
 * handler, SetUpModel and favorites list, to the shared UtilityClass routine that fills the card.
 * This adapter reads newAssetList only to report the item count.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Adapter class of square card view type list;
 * item data is bound through UtilityClass.setRecyclerData
 */

public class SquareCardAdapter extends RecyclerView.Adapter<SquareCardAdapter.MyGridViewHolder> {

    /**
     * Only the size of this list is used here. The binding call receives the position, never an
     * element of this list.
     */
    private ArrayList<NewAssetModel> newAssetList;
    private Activity activity;
    private SetUpModel setUpModel;
    private BlocksModel blocksModel;
    private UtilityClass utilityClass;
    /**
     * Passed through unchanged to setRecyclerData on every bind, together with favoriteMainList.
     */
    private DataBaseHandler dataBaseHandler;
    private  ArrayList<SavedResult> favoriteMainList;
    public SquareCardAdapter(ArrayList<NewAssetModel> newAssetList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel,ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass) {
        this.newAssetList = newAssetList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.favoriteMainList=favoriteMainList;
        this.utilityClass = utilityClass;

    }

    /**
     * Looks up the card's views once per holder, so each bind only reads the fields.
     */
    public class MyGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView assetsImage;
        public TextView tvFlagText, assetsTitle;
        public RelativeLayout textLayout,bottomBarLayout,mainViewContainer,rrTextLayout;
        public CardView cvFlagBackground;
        public TextView addToFavorite, tvShare;

        public MyGridViewHolder(View view) {
            super(view);
            assetsImage = (ImageView) itemView.findViewById(R.id.ivHorizontalImage);
            tvFlagText = (TextView) itemView.findViewById(R.id.tvFlagText);
            assetsTitle = (TextView) itemView.findViewById(R.id.tvHorizontalTitle);
            cvFlagBackground = (CardView) itemView.findViewById(R.id.cvFlagBackground);
            // The typeface is set once at creation because it does not vary by item.
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);

            // The field is filled from the rrTextLayout id, and this is the view whose background
            // onBindViewHolder sets.
            textLayout = (RelativeLayout) view.findViewById(R.id.rrTextLayout);
            bottomBarLayout=(RelativeLayout)view.findViewById(R.id.bottomBarLayout);
            mainViewContainer=(RelativeLayout)view.findViewById(R.id.mainViewContainer);
        }
    }

    @Override
    public MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_flat_card_fragment, parent, false);

        return new MyGridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyGridViewHolder holder, int position) {

        try{
            // On a null or unparseable color, the catch falls back to applicationThemeColor.
            holder.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        }catch (Exception e){
            e.printStackTrace();
            holder.textLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
        }
        // A fresh wrapper is built on every bind and carries only the views this layout has.
        // Source and asset icon setters are not called here, unlike in TwoGridAdapter.
        CommonViewHolder commonViewHolder=new CommonViewHolder();
        commonViewHolder.setViewHolder(holder);
        commonViewHolder.setAssetsImage(holder.assetsImage);
        commonViewHolder.setTvTitle(holder.assetsTitle);
        commonViewHolder.setAssetFlagContainer(holder.cvFlagBackground);
        commonViewHolder.setTvFlagText(holder.tvFlagText);
        commonViewHolder.setMainViewContainer(holder.mainViewContainer);
        commonViewHolder.setBottomBar(holder.bottomBarLayout);

        // Passes the position rather than an item, so the adapter itself never reads entries of
        // newAssetList.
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


}
