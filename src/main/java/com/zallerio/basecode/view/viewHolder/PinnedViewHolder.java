/*
 * Binds a pinned-content block as a horizontal, non-reversed row of cards. The items come from the
 * caller's asset list and are drawn by a MobPinnedContent adapter. The block title view is hidden
 * once in the constructor, and nothing in this holder shows it again.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.MobPinnedContent;
import com.zallerio.basecode.interfaceCallback.PinnedInterface;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NewPinedContentModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.customView.DisableRecyclerView;

import java.util.ArrayList;

public class PinnedViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private TextView blockTittle;
    private RecyclerView recyclerView;

    public PinnedViewHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
        blockTittle.setVisibility(View.GONE);

    }

    public void populateCard(Activity activity, ArrayList<NewAssetModel> newAssetModelArrayList, PinnedInterface pinnedInterface, SetUpModel setUpModel,
                             NewPinedContentModel newPinedContentModel,
                             BlocksModel blocksModel, UtilityClass utilityClass, DisableRecyclerView disableRecyclerView) {
        // Only blocks whose style matches PinnedContent, ignoring case, are bound. For other
        // styles the row keeps its old layout manager and adapter. On each bind a new adapter
        // replaces any previous one.
        if (recyclerView != null && blocksModel.getStyle().equalsIgnoreCase("PinnedContent")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // Phones and tablets share the one adapter class.
            if (!AppController.isTablet(activity)) {
                // The DisableRecyclerView passed in goes to the adapter; this holder does not use
                // it itself.
                MobPinnedContent mobPinnedContent = new MobPinnedContent(activity, newAssetModelArrayList, pinnedInterface, disableRecyclerView, setUpModel, newPinedContentModel, blocksModel);
                recyclerView.setAdapter(mobPinnedContent);
            } else {
                com.zallerio.basecode.adapter.MobPinnedContent mobPinnedContent = new com.zallerio.basecode.adapter.MobPinnedContent(activity, newAssetModelArrayList, pinnedInterface, disableRecyclerView, setUpModel, newPinedContentModel, blocksModel);
                recyclerView.setAdapter(mobPinnedContent);
            }
        }
    }


}
