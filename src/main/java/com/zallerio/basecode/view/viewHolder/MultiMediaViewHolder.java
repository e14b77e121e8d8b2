/*
 * Binds a "player" block: an optional title above a nested list of media assets shown through a
 * MultimediaAdapter. The adapter also receives an AudioClickListener for audio interaction.
 * populateCard sets up the title, chooses a layout manager by device type and installs a fresh
 * adapter. bindTo separately stores the item view, keyed by position, in a SparseArray shared with
 * the code that created the holder.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.MultimediaAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.AudioClickListener;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class MultiMediaViewHolder extends RecyclerView.ViewHolder {
    private View mainView;

    private RecyclerView recyclerView;
    private TextView blockTittle;
    /**
     * The creator's SparseArray, kept by reference; bindTo writes into it directly.
     */
    private SparseArray<View> player;

    public MultiMediaViewHolder(View itemView, SparseArray<View> player) {
        super(itemView);
        this.mainView = itemView;
        this.player = player;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);


    }


    public void populateCard(Activity mContext, BlocksModel cardsModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel appSettingModel, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse listner, ArrayList<SavedResult> readLaterList, AudioClickListener callbackCall) {
        if (recyclerView != null) {
            // Works only when the nested list was found and the style equals "player" ignoring
            // case. The model and its style must be non-null. Other styles leave the title and
            // list as a previous bind set them.
            if (cardsModel.getStyle().equalsIgnoreCase("player")) {
                if (!utilityClass.isNullOrEmpty(cardsModel.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(cardsModel.getTitle());
                } else {
                    blockTittle.setVisibility(View.GONE);
                }
                // A "light" setting in any case gives the light colour, and everything else gives
                // the dark one. An exception here is printed, and the colour from before stays.
                try {
                    if (!utilityClass.isNullOrEmpty(appSettingModel.getBackGroundTextColor()) && appSettingModel.getBackGroundTextColor().equalsIgnoreCase("light")) {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.applicationLightTextColor));
                    } else {
                        blockTittle.setTextColor(ContextCompat.getColor(mContext, R.color.blockDarkTitleTextColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Phones get a vertical, non-reversed list. Tablets get a two-column grid, so five
                // assets form rows of 2, 2 and 1. Either way the layout manager and adapter are
                // replaced on every bind.
                if (!AppController.isTablet(mContext)) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    // This adapter takes the click listener before readLaterList, which is the
                    // reverse of the order the headline and mega adapters use.
                    MultimediaAdapter mCardAdaptar = new MultimediaAdapter(cardsModel.getNewAssetList(), cardsModel, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, listner, readLaterList, utilityClass, callbackCall);
                    recyclerView.setAdapter(mCardAdaptar);
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    com.zallerio.basecode.adapter.MultimediaAdapter mCardAdaptar = new com.zallerio.basecode.adapter.MultimediaAdapter(cardsModel.getNewAssetList(), cardsModel, mContext, dataBaseHandler, appSettingModel, googleAnalyticsMethods, listner, readLaterList, utilityClass, callbackCall);
                    recyclerView.setAdapter(mCardAdaptar);
                }

            }
        }

    }

    /**
     * Stores the item view under mPosition; binding another view at the same position overwrites
     * it.
     */
    public void bindTo(int mPosition) {
        player.put(mPosition, itemView);
    }
}
