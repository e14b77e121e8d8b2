/*
 * Binds a block styled video_slider or audio_slider into a horizontal scroller of its assets. The
 * title is shown or hidden and coloured from the setup. The logo beside it switches between the
 * layout's own image and a tinted audio icon, depending on the style. A HorizontalSliderAdapter
 * then gets the asset list along with the block, activity, database handler, setup, singleton list
 * and utility object.
 */
package com.zallerio.basecode.view.viewHolder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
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

public class VideoSliderHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private TextView blockTittle;
    private ImageView ivBlockLogo;
    /**
     * Captured in the constructor before any bind can change the image, so a video block can
     * restore it after the holder showed an audio block.
     */
    private Drawable defaultLogo;
    private View mainView;

    public VideoSliderHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        blockTittle = mainView.findViewById(R.id.tvTitle);
        ivBlockLogo = mainView.findViewById(R.id.ivBlockLogo);
        defaultLogo = ivBlockLogo.getDrawable();
        // Visible from construction on. populateCard never hides it; it only swaps its image and
        // tint.
        ivBlockLogo.setVisibility(View.VISIBLE);
        recyclerView = mainView.findViewById(R.id.recycler_view);
    }

    public void populateCard(Activity activity, BlocksModel mModel, UtilityClass utilityClass, DataBaseHandler dataBaseHandler, SetUpModel setUpModel, ArrayList<SavedResult> singleton) {
        // With no recycler_view in the layout, the bind does nothing at all, including the title
        // and logo.
        if (recyclerView == null)
            return;

        // Any other style leaves the holder as the last bind set it, including the logo.
        if (mModel.getStyle().equalsIgnoreCase("video_slider") || mModel.getStyle().equalsIgnoreCase("audio_slider")) {

            // Both branches are set because a recycled holder may carry the previous block's title
            // visibility.
            if (!utilityClass.isNullOrEmpty(mModel.getTitle())) {
                blockTittle.setVisibility(View.VISIBLE);
                blockTittle.setText(mModel.getTitle());
            }else{
                blockTittle.setVisibility(View.GONE);
            }

            // Audio sliders swap in the audio icon and tint it with audioIconColor. SRC_ATOP keeps
            // the icon's shape and replaces its colour. Video sliders restore the layout's image
            // and clear the tint.
            if(mModel.getStyle().equalsIgnoreCase("audio_slider")){
                ivBlockLogo.setImageResource(R.drawable.audio_top_icon);
                ivBlockLogo.setColorFilter(activity.getResources().getColor(R.color.audioIconColor),PorterDuff.Mode.SRC_ATOP);
            }else{
                // Without clearColorFilter, the audio tint from an earlier bind would recolour the
                // restored image.
                ivBlockLogo.setImageDrawable(defaultLogo);
                ivBlockLogo.clearColorFilter();
            }

            try {
                // Only the value light, in any case, gives the light colour, and null or empty
                // gives dark. A thrown exception is printed and the previous colour stays.
                if(!utilityClass.isNullOrEmpty(setUpModel.getBackGroundTextColor()) && setUpModel.getBackGroundTextColor().equalsIgnoreCase("light")){
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.applicationLightTextColor));
                }else{
                    blockTittle.setTextColor(ContextCompat.getColor(activity, R.color.blockDarkTitleTextColor));
                }
            } catch (Exception e) {e.printStackTrace();}

            // Both device types use one horizontal row and pass true as the last adapter
            // argument.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            if (!AppController.isTablet(activity)) {
                recyclerView.setAdapter(new HorizontalSliderAdapter(mModel.getNewAssetList(),mModel, activity, dataBaseHandler, setUpModel,singleton,utilityClass,true));
            } else {
                recyclerView.setAdapter(new com.zallerio.basecode.adapter.HorizontalSliderAdapter(mModel.getNewAssetList(),mModel, activity, dataBaseHandler, setUpModel, singleton,utilityClass,true));
            }
        }
    }

}
