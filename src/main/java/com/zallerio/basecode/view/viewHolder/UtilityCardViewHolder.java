/*
 * Binds a utility block, styled utility_card_text or utility_card_image, as a vertical list whose
 * only row is the block itself. After setting the title's visibility and colour, it wraps the
 * block in a new list. That list goes to a UtilityAdapter together with the activity, utility
 * object and setup, and no spacing decoration is used.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.UtilityAdapter;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class UtilityCardViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private RecyclerView recyclerView;
    /**
     * This is rebuilt on every matching bind, so a row from an earlier block never carries over.
     */
    private ArrayList<BlocksModel> utilityList;
    private TextView blockTittle;

    public UtilityCardViewHolder(View view) {
        super(view);
        mainView = view;
        blockTittle = view.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }

    public void populateCard(Activity activity, BlocksModel mModel, UtilityClass utilityClass, SetUpModel setUpModel) {
        if (recyclerView == null)
            return;
        if (mModel.getStyle().equalsIgnoreCase("utility_card_text")
                || mModel.getStyle().equalsIgnoreCase("utility_card_image")) {
            // The adapter's data is the block model, not its asset list, so this list always holds
            // exactly one entry.
            utilityList = new ArrayList<>();
            utilityList.add(mModel);

            // Both branches are needed because the reused holder may still have the previous
            // block's title state.
            if (!utilityClass.isNullOrEmpty(mModel.getTitle())) {
                blockTittle.setVisibility(View.VISIBLE);
                blockTittle.setText(mModel.getTitle());
            }else{
                blockTittle.setVisibility(View.GONE);
            }

            try {
                // The light colour applies only when the setting equals light in any case. Null,
                // empty or other values get the dark colour, and a thrown exception is printed
                // with the colour left unchanged.
                if(!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                }else{
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception e) {e.printStackTrace();}

            // The vertical list and its adapter are shared by both device types.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            if (!AppController.isTablet(activity)) {
                recyclerView.setAdapter(new UtilityAdapter(utilityList, activity,utilityClass, setUpModel));
            } else {
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.UtilityAdapter(utilityList, activity,utilityClass, setUpModel));
            }

        }
    }
}
