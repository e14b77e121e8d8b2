/*
 * Binds a portrait block. It shows the block's title when present and tints it for light or dark
 * backgrounds. It then lists the block's own asset list through a PortraitAdapter, together with
 * the caller's saved results. Phones lay the items out in a three-column grid and tablets in a
 * single horizontal row, each with its own spacing.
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
import com.zallerio.basecode.adapter.PortraitAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.SpacesItemDecoration;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class PortraitViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private TextView blockTittle;
    private RecyclerView recyclerView;

    public PortraitViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;

        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);

    }


    public void populateCard(Activity activity, BlocksModel blocksModel,
                             UtilityClass utilityClass, DataBaseHandler dataBaseHandler,
                             SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, ArrayList<SavedResult> savedResultArrayList) {
        // Style is matched ignoring case; other styles leave the holder unchanged.
        if (recyclerView != null && blocksModel.getStyle().equalsIgnoreCase("portrait")) {

            if (!utilityClass.isNullOrEmpty(blocksModel.getTitle())) {
                blockTittle.setVisibility(View.VISIBLE);
                blockTittle.setText(blocksModel.getTitle());
            } else {
                blockTittle.setVisibility(View.GONE);
            }

            // A failure while resolving the colour, such as a null setUpModel, is caught, and the
            // title keeps its previous colour.
            try {
                if (!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                } else {
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            if (!AppController.isTablet(activity)) {
                // Three spans per row: six assets fill two rows of three, and a seventh starts a
                // third row.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                // Holders are recycled, and addItemDecoration adds a decoration rather than
                // replacing one. The count check stops the spacing from being added again on every
                // rebind.
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(13));
                // The adapter reads blocksModel.getNewAssetList() directly, so the items follow
                // that list.
                recyclerView.setAdapter(new PortraitAdapter(blocksModel.getNewAssetList(), blocksModel,
                        activity, dataBaseHandler, setUpModel, savedResultArrayList, utilityClass));
            } else {
                // Tablets scroll the same assets sideways instead of wrapping them into a grid.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(7));
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.PortraitAdapter(blocksModel.getNewAssetList(), blocksModel,
                        activity, dataBaseHandler, setUpModel, savedResultArrayList, utilityClass));
            }

        }
    }

}
