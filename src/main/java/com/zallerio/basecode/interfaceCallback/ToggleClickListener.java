package com.zallerio.basecode.interfaceCallback;

import android.widget.ToggleButton;

/**
 * Told when the temperature unit toggle is switched.
 */
public interface ToggleClickListener {
    /**
     * The toggle itself is passed so its new checked state can be read.
     */
    void toggleButtonClicked(ToggleButton toggleButton);
}
