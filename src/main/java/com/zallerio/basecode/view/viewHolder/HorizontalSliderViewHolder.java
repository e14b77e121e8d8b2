/*
 * Shows a "horizontal_slider" block as an optional title above a sideways-scrolling list of the
 * block's assets. Unlike the other block holders, it takes no shared position map and has no
 * bindTo. All its work happens in populateCard, which styles the title and then installs a
 * horizontal layout manager and a new HorizontalSliderAdapter.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.HorizontalSliderAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class HorizontalSliderViewHolder extends RecyclerView.ViewHolder {
    private View mainView;
    private RecyclerView recyclerView;


    private TextView blockTittle;

    public HorizontalSliderViewHolder(View itemView) {
        super(itemView);
        this.mainView = itemView;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        // The nested list may be null if the layout lacks this id; populateCard checks for that
        // before doing anything.
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }

    public void populateCard(Activity mContext, BlocksModel blocksModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel appSettingModel, ArrayList<SavedResult> readLaterList) {
        if (recyclerView != null) {
            // blocksModel and its style must be non-null. A style other than "horizontal_slider"
            // (ignoring case) does nothing, so the title and adapter from the previous bind
            // remain.
            if (blocksModel.getStyle().equalsIgnoreCase("horizontal_slider")) {
                if (!utilityClass.isNullOrEmpty(blocksModel.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(blocksModel.getTitle());
                } else {
                    blockTittle.setVisibility(View.GONE);
                }

                // Only a "light" setting (any case) gives the light title colour; empty or other
                // values give the dark one. Any exception is printed and the colour is left as it
                // was.
                try {
                    if (!utilityClass.isNullOrEmpty(appSettingModel.getBackGroundTextColor()) && appSettingModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.applicationLightTextColor));
                    } else {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.blockDarkTitleTextColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The horizontal, non-reversed layout manager is set before the phone/tablet
                // choice, so both device types scroll sideways, and each bind replaces the
                // previous manager.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // Both branches build the same adapter, with false as its last argument, and each
                // bind replaces the adapter that was there before.
                if (!AppController.isTablet(mContext)) {

                    HorizontalSliderAdapter mCardAdaptar = new HorizontalSliderAdapter(blocksModel.getNewAssetList(), blocksModel, mContext, dataBaseHandler, appSettingModel, readLaterList, utilityClass, false);
                    recyclerView.setAdapter(mCardAdaptar);
                } else {
                    com.zallerio.basecode.adapter.HorizontalSliderAdapter mCardAdaptar = new com.zallerio.basecode.adapter.HorizontalSliderAdapter(blocksModel.getNewAssetList(), blocksModel, mContext, dataBaseHandler, appSettingModel, readLaterList, utilityClass, false);
                    recyclerView.setAdapter(mCardAdaptar);
                }


            }
        }

    }
}
