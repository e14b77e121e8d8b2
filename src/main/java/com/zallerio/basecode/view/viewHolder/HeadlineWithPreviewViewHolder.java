/*
 * Fills a card for a "headline_with_preview" block: an optional title plus a nested list of the
 * block's assets. The holder finds its views once in the constructor. populateCard sets the
 * title's text, visibility and colour, then builds a HeadlineWithPreviewAdapter that also receives
 * segment analytics and a fixed label. bindTo is a separate call that stores the item view, by
 * position, in a SparseArray supplied by whoever creates the holder.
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
import com.zallerio.basecode.adapter.HeadlineWithPreviewAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class HeadlineWithPreviewViewHolder extends RecyclerView.ViewHolder {

    private View mainView;


    private RecyclerView recyclerView;

    private TextView blockTittle;
    /**
     * The caller's SparseArray, held by reference, so views added by bindTo are visible outside
     * this holder.
     */
    private SparseArray<View> headlineWPreview;

    public HeadlineWithPreviewViewHolder(View itemView, SparseArray<View> headlineWPreview) {
        super(itemView);
        this.mainView = itemView;
        this.headlineWPreview = headlineWPreview;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }

    public void populateCard(Activity mContext, BlocksModel blocksModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel appSettingModel, GoogleAnalyticsMethods googleAnalyticsMethods, SegmentAnalytics segmentAnalytics, ArrayList<SavedResult> readLaterList, FavClickCallbackResponse listner) {
        // The bind runs only when the nested list exists and the style matches
        // "headline_with_preview" case-insensitively. blocksModel and its style must be non-null.
        // For any other style nothing changes, so the title and adapter from an earlier bind stay
        // in place.
        if (recyclerView != null) {
            if (blocksModel.getStyle().equalsIgnoreCase("headline_with_preview")) {
                if (!utilityClass.isNullOrEmpty(blocksModel.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(blocksModel.getTitle());
                } else {
                    blockTittle.setVisibility(View.GONE);
                }

                // The title is light only when the setting is "light" in any case, and dark for
                // anything else. Exceptions are printed and swallowed, leaving the colour
                // unchanged.
                try {
                    if (!utilityClass.isNullOrEmpty(appSettingModel.getBackGroundTextColor()) && appSettingModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.applicationLightTextColor));
                    } else {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.blockDarkTitleTextColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new adapter is built on every bind, with the constant label
                // "HeadLineWithPreview" as its last argument. On phones no layout manager is set,
                // so the existing one stays. On tablets a two-column grid is used, so five assets
                // fill rows of 2, 2 and 1.
                if (!AppController.isTablet(mContext)) {

                    HeadlineWithPreviewAdapter mCardAdaptar = new HeadlineWithPreviewAdapter(blocksModel.getNewAssetList(), blocksModel, segmentAnalytics, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, readLaterList, listner, utilityClass, "HeadLineWithPreview");
                    recyclerView.setAdapter(mCardAdaptar);

                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    com.zallerio.basecode.adapter.HeadlineWithPreviewAdapter mCardAdaptar = new com.zallerio.basecode.adapter.HeadlineWithPreviewAdapter(blocksModel.getNewAssetList(), blocksModel, segmentAnalytics, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, readLaterList, listner, utilityClass, "HeadLineWithPreview");
                    recyclerView.setAdapter(mCardAdaptar);
                }


            }
        }

    }

    /**
     * Stores this holder's item view under mPosition. A later call with the same position replaces
     * the earlier entry.
     */
    public void bindTo(int mPosition) {
        headlineWPreview.put(mPosition, itemView);
    }

}
