package com.zallerio.basecode.view.adapterViewHolder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;

/**
 * A banner row whose ad unit is the block's own ad_unit, placed where the block asks
 * (banner_ad_interval_display "manual").
 */
public class BlockAdViewBannerAds extends RecyclerView.ViewHolder {

    public FrameLayout adContainer;

    public BlockAdViewBannerAds(View itemView) {
        super(itemView);
        // Only a place for the block's ad view; this holder loads nothing itself.
        adContainer = itemView.findViewById(R.id.adContainer);
    }
}
