package com.zallerio.basecode.interfaceCallback;

/**
 * Told whether the live video banner shows, after each check of the schedule.
 */
public interface LiveVideoAlertVisible {
    /**
     * Called after every schedule check, so unchanged states may arrive repeatedly.
     */
    void AlertVideoVisible(boolean isVisible, int position);
}
