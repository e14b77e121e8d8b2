package com.zallerio.basecode.interfaceCallback;

import com.zallerio.basecode.model.AlertBannerModel;

/**
 * Told whether the live-alert banner shows, after each check of the schedule.
 */
public interface LiveAlertVisible {
    /**
     * Called after every schedule check, so unchanged states may arrive repeatedly.
     */
    void isLiveAlertVisible(boolean isVisible, boolean isRefresh, AlertBannerModel alertBannerModel, int position);
}
