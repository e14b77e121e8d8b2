/*
 * Binds portrait cards for one block of assets. onBindViewHolder applies the block's background
 * colour to the title area itself, then wraps the holder's views in a CommonViewHolder and passes
 * it to utilityClass.setRecyclerData with the position, block model, database handler, setup model
 * and favourites list, which fills in the card. Within this class, headlineList only sets the row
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;

import java.util.ArrayList;

/**
 * Implementation of common blocks card type Portrait
 */
public class PortraitAdapter extends RecyclerView.Adapter<PortraitAdapter.MyViewHolder> {

    /**
     * Decides the number of cards; a null list gives zero rows.
     */
    private ArrayList<NewAssetModel> headlineList;
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    /**
     * Passed unchanged to setRecyclerData on every bind.
     */
    private ArrayList<SavedResult> favoriteMainList;
    private UtilityClass utilityClass;

    public PortraitAdapter(ArrayList<NewAssetModel> headlineList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass) {
        this.headlineList = headlineList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_portrait_card_flat, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PortraitAdapter.MyViewHolder holder, int position) {
        try {
            // A null or malformed colour string throws and is caught, so the title area keeps its
            // layout colour.
            holder.tittleLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new wrapper is built on each bind, and each setter maps one of this holder's views, so
        // the shared helper works through one wrapper type rather than this adapter's holder.
        CommonViewHolder commonViewHolder = new CommonViewHolder();
        commonViewHolder.setViewHolder(holder);
        commonViewHolder.setTvTitle(holder.assetsTitle);
        commonViewHolder.setAssetsImage(holder.assetsImage);
        commonViewHolder.setAssetFlagContainer(holder.assetFlagContainer);
        commonViewHolder.setTvFlagText(holder.tvFlagText);
        commonViewHolder.setMainViewContainer(holder.mainViewContainer);
        commonViewHolder.setBottomBar(holder.bottomBarLayout);
        // This call does all the per-position filling of the card.
        utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
    }

    @Override
    public int getItemCount() {
       // Starts at zero so a null list reports an empty adapter instead of throwing.
       int item_count = 0;
        if (headlineList != null) {
            item_count = headlineList.size();
        }
        return item_count;
    }

    /**
     * Looks up views once per inflated card; tittleLayout only gets the background colour here,
     * and the rest are handed to the CommonViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView assetsImage;
        private TextView assetsTitle;
        private CardView assetFlagContainer;
        private TextView tvFlagText;
        private RelativeLayout mainViewContainer;
        private RelativeLayout tittleLayout;
        private RelativeLayout bottomBarLayout;

        public MyViewHolder(View view) {
            super(view);
            assetsImage = view.findViewById(R.id.ivHorizontalImage);
            bottomBarLayout = view.findViewById(R.id.bottomBarLayout);
            assetsTitle = view.findViewById(R.id.tv_title);
            assetFlagContainer = view.findViewById(R.id.cvFlagBackground);
            tvFlagText = view.findViewById(R.id.tvFlagText);
            mainViewContainer = view.findViewById(R.id.rl_main_container);
            tittleLayout = view.findViewById(R.id.tittleLayout);
        }
    }
}
