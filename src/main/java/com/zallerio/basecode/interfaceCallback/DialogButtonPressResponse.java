package com.zallerio.basecode.interfaceCallback;

import android.app.Dialog;

/**
 * Told which button of a dialog of UtilityClass was pressed; the int is the code the dialog was
 * opened with.
 */
public interface DialogButtonPressResponse {
    /**
     * requestCode lets one listener tell apart several dialogs of UtilityClass.
     */
    void dialogLeftButtonPressed(Dialog dialog, int requestCode);

    void dialogRightButtonPressed(Dialog dialog, int requestCode);

    void dialogOKButtonPressed(Dialog dialog, int requestCode);
}
