/*
 * Stand-in for the full-screen ads of the AppLovin SDK (see com.applovin.sdk.AppLovinSdk): a
 * plain full-screen dialog that names the ad's zone, with a close button.
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;

final class StandInAdScreen {

    /** The id of the close button of a shown ad. */
    static final int CLOSE_BUTTON_ID = 0x7f0e0002;

    private StandInAdScreen() {
    }

    static Dialog show(Context context, AppLovinAd ad, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0x00, 0x4D, 0x40));
        TextView creative = new TextView(context);
        creative.setText("AppLovin ad · " + (ad.getZoneId() == null ? ad.getSize() : ad.getZoneId()));
        creative.setTextColor(Color.WHITE);
        creative.setTextSize(22);
        creative.setOnClickListener(v -> onClick.run());
        Button close = new Button(context);
        close.setId(CLOSE_BUTTON_ID);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(creative);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
