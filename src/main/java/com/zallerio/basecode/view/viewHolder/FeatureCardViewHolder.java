/*
 * Binds a "feature" block: it shows or hides the title, colors it from SetUpModel, and attaches a
 * FeatureCardAdapter built from the block's asset list, the database handler, analytics, the
 * favorite callback and saved results. On tablets the cards go in a two-column grid; phones keep
 * the recycler's existing layout manager. bindTo records the item view in a SparseArray supplied
 * by the creator. Blocks of any other style leave the holder unchanged.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.FeatureCardAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class FeatureCardViewHolder extends RecyclerView.ViewHolder {
    private View mainView;
    private SparseArray<View> feature;
    private TextView blockTittle ;
    private RecyclerView recyclerView;

    /**
     * The SparseArray is owned by the caller, so positions recorded by bindTo are visible to it.
     */
    public FeatureCardViewHolder(View itemView, SparseArray<View> feature) {
        super(itemView);
        this.mainView = itemView;
        this.feature = feature;

        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }

    public void populateCard(BlocksModel blocksModel, SetUpModel setUpModel , UtilityClass getUtilityClass, Activity activity, DataBaseHandler dataBaseHandler, GoogleAnalyticsMethods googleAnalytics, FavClickCallbackResponse favClickCallbackResponse, ArrayList<SavedResult> savedResults){
        if (recyclerView != null){
            // Only "feature" blocks are bound; for any other style the previous content stays.
            if(blocksModel.getStyle().equalsIgnoreCase("feature")) {

                if (!getUtilityClass.isNullOrEmpty(blocksModel.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(blocksModel.getTitle());
                }else {
                    blockTittle.setVisibility(View.GONE);
                }

                try {
                    if (!getUtilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                        blockTittle.setTextColor( ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                    }else {
                        blockTittle.setTextColor( ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // The phone branch sets no layout manager, so it relies on whatever manager the
                // recycler already has.
                if (!AppController.isTablet(activity))
                    recyclerView.setAdapter(new FeatureCardAdapter(activity,blocksModel.getNewAssetList(), setUpModel, getUtilityClass,blocksModel, dataBaseHandler,
                    googleAnalytics, favClickCallbackResponse,savedResults ));
                else
                {
                    // Tablets get a new two-column GridLayoutManager on every bind, set before the
                    // adapter is attached.
                    recyclerView.setLayoutManager(new GridLayoutManager(activity,2));
                    recyclerView.setAdapter(new com.zallerio.basecode.adapter.FeatureCardAdapter(activity,blocksModel.getNewAssetList(), setUpModel, getUtilityClass,blocksModel, dataBaseHandler,
                    googleAnalytics, favClickCallbackResponse,savedResults ));
                }


            }
        }

    }

    /**
     * Records this holder's item view under the given position in the shared array.
     */
    public void bindTo(int Position) {
        feature.put(Position, itemView);
    }


}
