/*
 * Binds asset cards in a grid. Each bind styles the text area from the block colour and the card
 * theme. It then wraps the row's views in a CommonViewHolder and passes that wrapper to
 * UtilityClass.setRecyclerData, together with the block, position, database handler, setup model
 * and favourites list. The asset list given to the constructor is read here only for the item
 * count.
 */
package com.zallerio.basecode.adapter;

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
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;

import java.util.ArrayList;

/**
 * Provide the SquareCardAdapter with the grid layout.
 */
public class SquareCardAdapter extends RecyclerView.Adapter<SquareCardAdapter.MyGridViewHolder> {

    private ArrayList<NewAssetModel> newAssetList;
    private Activity activity;
    private BlocksModel blocksModel;
    private DataBaseHandler dataBaseHandler;
    private UtilityClass utilityClass;
    private SetUpModel setUpModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private ArrayList<SavedResult> favoriteMainList;


    public class MyGridViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShare, addToFavorite;
        /**
         * Field initialisers run after super(view) has set itemView, so these lookups see the
         * inflated row.
         */
        public ImageView assetsImage = (ImageView) itemView.findViewById(R.id.ivHorizontalImage);
        public TextView tvFlagText = (TextView) itemView.findViewById( R.id.tvFlagText);
        public TextView assetsTitle = (TextView) itemView.findViewById(R.id.tvHorizontalTitle);
        public CardView cvFlagBackground=(CardView) itemView.findViewById(R.id.cvFlagBackground);
        public RelativeLayout rrTextLayout, textLayout, bottomBarLayout, mainViewContainer;


        public MyGridViewHolder(View view) {
            super(view);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            // textLayout holds the view with id rrTextLayout.
            textLayout = view.findViewById(R.id.rrTextLayout);
            bottomBarLayout = view.findViewById(R.id.bottomBarLayout);
            mainViewContainer = view.findViewById(R.id.mainViewContainer);
        }
    }

    public SquareCardAdapter(ArrayList<NewAssetModel> newAssetList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass) {
        this.newAssetList = newAssetList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
    }

    @Override
    public SquareCardAdapter.MyGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_flat_card_fragment, parent, false);
        return new MyGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyGridViewHolder holder, final int position) {

        // getCardTheme() must not return null; the flat theme gets the opaque block background,
        // and every other theme gets a translucent version of it.
        if (setUpModel.getCardTheme().equalsIgnoreCase(activity.getString(R.string.card_flat_theme))){
            try{
                holder.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            }catch (Exception e){
                e.printStackTrace();
                // Fallback used when the block colour is missing or unparsable.
                holder.textLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
        }else {
            try {
                // Puts 33 after the hash as an alpha byte, so "#1A2B3C" becomes "#331A2B3C", about
                // 20% opacity (0x33 = 51 of 255). A missing value, or one that already has an
                // alpha byte, fails to parse, and the background is left as it was.
                holder.textLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor().replaceFirst("#", "#33")));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // A new wrapper on each bind gives the shared helper these row views without the helper
        // needing this holder type.
        CommonViewHolder viewHolder = new CommonViewHolder();
        viewHolder.setViewHolder(holder);
        viewHolder.setAssetsImage( holder.assetsImage );
        viewHolder.setTvTitle( holder.assetsTitle );
        viewHolder.setAssetFlagContainer( holder.cvFlagBackground );
        viewHolder.setTvFlagText( holder.tvFlagText );
        viewHolder.setMainViewContainer(holder.mainViewContainer);
        viewHolder.setBottomBar(holder.bottomBarLayout);
        utilityClass.setRecyclerData(blocksModel,position,viewHolder,activity,dataBaseHandler,setUpModel,favoriteMainList);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        if (newAssetList != null) {
            return newAssetList.size();
        } else {
            return 0;
        }
    }

}
