/*
 * Shows asset headlines as portrait cards. The adapter owns only the title-strip background color.
 * It wraps each row's views in a CommonViewHolder and hands the wrapper, with the position, block
 * settings, database and favorites, to utilityClass.setRecyclerData, which fills the card.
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
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;

import java.util.ArrayList;

public class PortraitAdapter extends RecyclerView.Adapter<PortraitAdapter.MyViewHolder> {
    /**
     * The list that sets the row count; it is not passed to setRecyclerData.
     */
    private ArrayList<NewAssetModel> headlineList;
    private UtilityClass utilityClass;
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    /**
     * Favorites passed unchanged to setRecyclerData on every bind.
     */
    private ArrayList<SavedResult> favoriteMainList;

    public PortraitAdapter(ArrayList<NewAssetModel> newsHeadLineResponse, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass) {
        this.headlineList = newsHeadLineResponse;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, as the RecyclerView adds the card.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_portrait_card_flat, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            // Only the title strip is colored here; a missing or unparseable color leaves the
            // layout default.
            holder.tittleLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A new wrapper on each bind carries this card's views, so the shared filling code can
        // work on any card layout that supplies them.
        CommonViewHolder commonViewHolder = new CommonViewHolder();


        commonViewHolder.setViewHolder(holder);

        commonViewHolder.setTvTitle(holder.assetsTitle);
        commonViewHolder.setAssetsImage(holder.assetsImage);

        commonViewHolder.setAssetFlagContainer(holder.assetFlagContainer);
        commonViewHolder.setTvFlagText(holder.tvFlagText);
        commonViewHolder.setMainViewContainer(holder.mainViewContainer);
        commonViewHolder.setBottomBar(holder.bottomBarLayout);

        // Only the position, not the headline item, goes to setRecyclerData, along with the block
        // style, database handler, setup model and favorites.
        utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return headlineList != null ? headlineList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView assetsImage;
        private CardView assetFlagContainer;
        private TextView assetsTitle, tvFlagText;
        private RelativeLayout bottomBarLayout, mainViewContainer, tittleLayout;

        /**
         * Caches the card's views once so that each bind can pass them straight to the wrapper.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.ivHorizontalImage);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            assetsTitle = itemView.findViewById(R.id.tv_title);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            mainViewContainer = itemView.findViewById(R.id.rl_main_container);
            tittleLayout = itemView.findViewById(R.id.tittleLayout);


        }
    }
}
