/*
 * What the ad-service stand-ins (Google Mobile Ads, AppLovin, Criteo) show for a full-screen ad:
 * a plain full-screen dialog in the service's colour that names the ad, with a close button. A
 * tap on the name is the ad's click; closing the dialog ends the ad.
 */
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdScreen {

    /** The id of the close button of a shown ad. */
    public static final int CLOSE_BUTTON_ID = 0x7f0e0001;

    private AdScreen() {
    }

    public static Dialog show(Context context, String name, int background, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(background);
        TextView creative = new TextView(context);
        creative.setText(name);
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
