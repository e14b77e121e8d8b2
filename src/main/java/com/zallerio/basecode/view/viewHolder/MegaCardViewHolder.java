/*
 * Binds a "mega" block: an optional title over a nested list of the block's assets, handled by a
 * MegaCardAdaptar. The constructor resolves the views. populateCard does the styling and installs
 * the adapter. bindTo records the item view in a SparseArray keyed by position, which the holder
 * shares with its creator. This holder never sets a layout manager, so the nested list relies on
 * one that is already in place.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.MegaCardAdaptar;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class MegaCardViewHolder extends RecyclerView.ViewHolder {
    private View mainView;

    private RecyclerView recyclerView;
    private TextView blockTittle;
    /**
     * Caller-supplied map from position to item view; entries written by bindTo are visible to the
     * caller.
     */
    private SparseArray<View> feature;

    public MegaCardViewHolder(View itemView, SparseArray<View> feature) {
        super(itemView);
        this.mainView = itemView;
        this.feature = feature;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);


    }


    public void populateCard(Activity mContext, BlocksModel cardsModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel appSettingModel, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse listner, ArrayList<SavedResult> readLaterList) {
        if (recyclerView != null) {
            // Requires a non-null model with a non-null style. Only "mega", ignoring case, is
            // handled; other styles leave every view unchanged from the prior bind.
            if (cardsModel.getStyle().equalsIgnoreCase("mega")) {
                if (!utilityClass.isNullOrEmpty(cardsModel.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(cardsModel.getTitle());
                } else {
                    blockTittle.setVisibility(View.GONE);
                }
                // The light colour is used only for a "light" setting in any case, and the dark
                // colour otherwise. Failures are printed and the title keeps its current colour.
                try {
                    if (!utilityClass.isNullOrEmpty(appSettingModel.getBackGroundTextColor()) && appSettingModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.applicationLightTextColor));
                    } else {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.blockDarkTitleTextColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Neither branch sets a layout manager, and both construct the same adapter, so
                // this check does not change the result. A new adapter replaces the old one on
                // each call.
                if (!AppController.isTablet(mContext)) {
                    MegaCardAdaptar mCardAdaptar = new MegaCardAdaptar(cardsModel.getNewAssetList(), cardsModel, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, readLaterList, listner, utilityClass);
                    recyclerView.setAdapter(mCardAdaptar);
                } else {
                    com.zallerio.basecode.adapter.MegaCardAdaptar mCardAdaptar = new com.zallerio.basecode.adapter.MegaCardAdaptar(cardsModel.getNewAssetList(), cardsModel, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, readLaterList, listner, utilityClass);
                    recyclerView.setAdapter(mCardAdaptar);
                }
            }
        }

    }

    /**
     * Each position holds at most one view, so the newest bind at a position wins.
     */
    public void bindTo(int mPosition) {
        feature.put(mPosition, itemView);
    }

}
