package com.zallerio.basecode.view.adapterViewHolder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;

/**
 * A banner row whose ad unit is the setup's banner_ad_unit, placed every banner_ad_interval
 * assets.
 */
public class AdViewBannerAds extends RecyclerView.ViewHolder {

    public FrameLayout adContainer;

    public AdViewBannerAds(View itemView) {
        super(itemView);
        // Only a place for the ad view; this holder loads nothing itself.
        adContainer = itemView.findViewById(R.id.adContainer);
    }
}
