/*
 * Binds a block styled "square" into a card row. It shows or hides the block title and colours it
 * from the setup's background text setting. It then fills the nested RecyclerView with a
 * SquareCardAdapter over the block's asset list. The activity, database handler, setup, analytics
 * helper, singleton list and utility object go to the adapter as they are, so the holder only
 * picks the layout and spacing.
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
import com.zallerio.basecode.adapter.SquareCardAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.SpacesItemDecoration;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class SquareCardViewHolder extends RecyclerView.ViewHolder {

    private View mainView;
    private TextView blockTittle;
    private RecyclerView recyclerView;

    public SquareCardViewHolder(View view) {
        super(view);
        mainView = view;
        blockTittle = view.findViewById(R.id.blockTittle);
        // Left null when the layout has no recyclerView_cards view. populateCard then returns
        // before touching anything, including the title.
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }


    public void populateCard(Activity activity, BlocksModel mModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, GoogleAnalyticsMethods analyticsMethods, ArrayList<SavedResult> singleton) {
        if (recyclerView == null)
            return;
        // A block of any other style changes nothing, so the holder keeps whatever the previous
        // bind set.
        if (mModel.getStyle().equalsIgnoreCase("square")) {
            // Both branches set visibility because the holder is reused: a title hidden for one
            // block has to be shown again for the next.
            if (!utilityClass.isNullOrEmpty(mModel.getTitle())) {
                blockTittle.setVisibility(View.VISIBLE);
                blockTittle.setText(mModel.getTitle());
            }else{
                blockTittle.setVisibility(View.GONE);
            }

            try {
                // Only the value light, in any letter case, picks the light colour; null, empty or
                // any other value gets the dark title colour. If anything here throws, it is
                // printed and the title keeps its earlier colour.
                if(!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                }else{
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception e) {e.printStackTrace();}

            // Phones get a two-column grid with spacing 13. Tablets get one horizontal row with
            // spacing 7.
            if (!AppController.isTablet(activity)) {
                // Two spans, so five assets fill three rows and the last row holds one card.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                recyclerView.setAdapter(new SquareCardAdapter(mModel.getNewAssetList(), mModel, activity, dataBaseHandler, setUpModel, analyticsMethods,singleton,utilityClass));
                // addItemDecoration adds another decoration on each call, so without the count
                // check every rebind would add more spacing and the gaps would grow. The first
                // decoration added stays for the holder's life.
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(13));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.SquareCardAdapter(mModel.getNewAssetList(), mModel, activity, dataBaseHandler, setUpModel, analyticsMethods, singleton, utilityClass));
                if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new SpacesItemDecoration(7));
            }

        }
    }
}
