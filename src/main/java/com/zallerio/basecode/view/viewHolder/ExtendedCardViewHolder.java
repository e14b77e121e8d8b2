/*
 * Binds an "extended_details" block: it shows or hides the title, colors it from SetUpModel, and
 * attaches an ExtendedDetailsCardAdapter. The adapter receives the block along with the database
 * handler, analytics helper, favorite-click callback and saved results. bindTo records the item
 * view in a SparseArray that the creator passes in. Blocks of any other style leave the holder
 * unchanged.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.adapter.ExtendedDetailsCardAdapter;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;

import java.util.ArrayList;

public class ExtendedCardViewHolder extends RecyclerView.ViewHolder {
    private View mainView;
    private SparseArray<View> extendDetails;
    private TextView blockTittle ;
    private RecyclerView recyclerView;

    /**
     * The SparseArray comes from the caller, so the entries that bindTo writes are shared with
     * whoever created this holder.
     */
    public ExtendedCardViewHolder(View itemView, SparseArray<View> extendDetails) {
        super(itemView);
        this.mainView = itemView;
        this.extendDetails = extendDetails;
        blockTittle = mainView.findViewById(R.id.blockTittle);
        recyclerView = mainView.findViewById(R.id.recyclerView_cards);
    }

    public void populateCard(BlocksModel blocksModels, UtilityClass getUtilityClass, SetUpModel setUpModel , Activity activity, DataBaseHandler dataBaseHandler,
                             GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse favClickCallbackResponse, ArrayList<SavedResult> savedResults){
        if (recyclerView != null){
            // Other styles skip binding entirely, so a recycled holder keeps its previous title
            // and adapter.
            if(blocksModels.getStyle().equalsIgnoreCase("extended_details")) {

                if (!getUtilityClass.isNullOrEmpty(blocksModels.getTitle())) {
                    blockTittle.setVisibility(View.VISIBLE);
                    blockTittle.setText(blocksModels.getTitle());
                }else {
                    blockTittle.setVisibility(View.GONE);
                }

                try {
                    if (!getUtilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                        blockTittle.setTextColor( ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                    }else {
                        blockTittle.setTextColor( ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }


                // Both branches build the same adapter class. No layout manager is set here, so
                // the recycler keeps whatever manager it already has.
                if (!AppController.isTablet(activity))
                    recyclerView.setAdapter(new ExtendedDetailsCardAdapter(activity, blocksModels,getUtilityClass, dataBaseHandler,setUpModel,googleAnalyticsMethods,
                            favClickCallbackResponse,savedResults));
                else
                    recyclerView.setAdapter(new com.zallerio.basecode.adapter.ExtendedDetailsCardAdapter(activity, blocksModels,getUtilityClass, dataBaseHandler,setUpModel,googleAnalyticsMethods,
                            favClickCallbackResponse,savedResults));



                // Declares that adapter changes do not change the RecyclerView's own size, which
                // lets it skip a full relayout; it is set again on every bind.
                recyclerView.setHasFixedSize(true);
            }
        }

    }

    /**
     * Records this holder's item view under the given position in the caller-supplied array.
     */
    public void bindTo(int Position) {
        extendDetails.put(Position, itemView);
    }


}
