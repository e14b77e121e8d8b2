/*
 * Binds a block styled "two_column_grid". It shows or hides the title and colours it from the
 * setup, then passes the block's assets, with the block, activity, database handler, setup,
 * singleton list and utility object, to a TwoGridAdapter in the nested RecyclerView. The layout
 * depends on the device and the asset count: a spaced grid or single list when isTablet is false,
 * and a horizontal row when it is true.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.TwoGridAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.SpacesItemDecoration;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class TwoColGridViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private RecyclerView recyclerView;
    private TextView blockTittle;

    public TwoColGridViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }


    public void populateCard(Activity activity, BlocksModel mModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> singleton) {
        // This returns before any change when the layout lacks recyclerView_cards.
        if (recyclerView == null)
            return;
        if (mModel.getStyle().equalsIgnoreCase("two_column_grid")) {
            // The GONE branch is needed because a recycled holder may still show the previous
            // block's title.
            if (!utilityClass.isNullOrEmpty(mModel.getTitle())) {
                blockTittle.setVisibility(View.VISIBLE);
                blockTittle.setText(mModel.getTitle());
            }else{
                blockTittle.setVisibility(View.GONE);
            }

            try {
                // Only light, in any case, selects the light colour, and null or empty falls to
                // dark. A thrown exception is printed and leaves the old colour.
                if(!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                }else{
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception e) {e.printStackTrace();}

            if (!AppController.isTablet(activity)) {
                // One asset in a two-span grid would take only the left half, so a lone asset gets
                // a full-width vertical list instead. Two or more, for example 3, use the grid
                // with rows of 2 and 1.
                if (mModel.getNewAssetList().size() == 1) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                }
                // The count check stops each rebind from stacking another spacing decoration on
                // top of the first.
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(13));
                recyclerView.setAdapter(new TwoGridAdapter(mModel.getNewAssetList(), mModel, activity, dataBaseHandler, setUpModel, singleton,utilityClass));
            } else {
                // No spacing decoration is added on this path.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.TwoGridAdapter(mModel.getNewAssetList(), mModel, activity, dataBaseHandler, setUpModel, singleton,utilityClass));
            }

        }
    }
}
