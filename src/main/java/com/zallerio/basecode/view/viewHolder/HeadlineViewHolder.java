/*
 * Binds a home-page block whose style is "headline" into a card that has an optional title and a
 * nested list of the block's assets. The constructor looks up the title and the nested
 * RecyclerView once. populateCard styles the title from the app settings and installs a new
 * HeadlineAdapter. bindTo separately records the item view in a SparseArray keyed by position,
 * which is shared with the code that built the holder.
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
import com.zallerio.basecode.adapter.HeadlineAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class HeadlineViewHolder extends RecyclerView.ViewHolder {

    private View mainView;

    private RecyclerView recyclerView;

    private TextView blockTittle;
    /**
     * Position-to-view map owned by the caller; only the reference is stored, so the caller sees
     * every put made here.
     */
    private SparseArray<View> headlinePreview;


    public HeadlineViewHolder(View itemView, SparseArray<View> headlinePreview) {
        super(itemView);
        this.mainView = itemView;
        this.headlinePreview = headlinePreview;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);

    }

    public void populateCard(BlocksModel blocksModel, UtilityClass utilityClass, SetUpModel appSettingModel, Activity mContext,
                             DataBaseHandler dataBaseHandler, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse listner
            , ArrayList<SavedResult> readLaterList) {
        // If the layout has no R.id.recyclerView_cards this is null and the whole bind is skipped.
        // getStyle() is called with no null check, so the model and its style must be non-null.
        // Any style other than "headline" (in any letter case) leaves the views exactly as the
        // previous bind set them.
        if (recyclerView != null) {
            if (blocksModel.getStyle().equalsIgnoreCase("headline")) {

                if (!utilityClass.isNullOrEmpty(blocksModel.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(blocksModel.getTitle());
                } else {
                    blockTittle.setVisibility(View.GONE);
                }

                // "light" in any case selects the light colour; every other value, including an
                // empty one, selects the dark colour. An exception here, such as from a null
                // appSettingModel, is printed and the title keeps its old colour.
                try {
                    if (!utilityClass.isNullOrEmpty(appSettingModel.getBackGroundTextColor()) && appSettingModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.applicationLightTextColor));
                    } else {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.blockDarkTitleTextColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each bind replaces the previous adapter with a new one. On phones the list keeps
                // whatever layout manager it already has. On tablets it gets a three-column grid,
                // so seven assets fill rows of 3, 3 and 1.
                if (!AppController.isTablet(mContext)) {
                    HeadlineAdapter mCardAdaptar = new HeadlineAdapter(blocksModel.getNewAssetList(), blocksModel, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, readLaterList, listner, utilityClass);
                    recyclerView.setAdapter(mCardAdaptar);
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    com.zallerio.basecode.adapter.HeadlineAdapter mCardAdaptar = new com.zallerio.basecode.adapter.HeadlineAdapter(blocksModel.getNewAssetList(), blocksModel, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, readLaterList, listner, utilityClass);
                    recyclerView.setAdapter(mCardAdaptar);
                }

            }
        }
    }

    /**
     * Binding another holder at the same position overwrites the view stored for that key.
     */
    public void bindTo(int mPosition) {
        headlinePreview.put(mPosition, itemView);
    }

}
