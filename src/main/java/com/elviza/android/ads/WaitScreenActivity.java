/*
 * Shows a fullscreen wait screen that closes when a local broadcast with closeAction arrives or
 * when a ten-second limit passes, whichever happens first. The close receiver is registered in
 * onCreate and unregistered in onDestroy, so it is tied to the activity's lifetime. The back press
 * is ignored, so the user cannot leave the screen that way.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WaitScreenActivity extends Activity {

    /**
     * A local broadcast must carry this action for closeReceiver to finish the activity.
     */
    static final String closeAction = "com.elviza.android.ads.CLOSE_WAIT_SCREEN";

    private static final String TAG = "WaitScreenActivity";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void hideSystemUi() {
        final int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        final Window window = getWindow();
        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Returns true only while the activity is neither finishing nor destroyed. If either check
     * throws, the result stays false, so the timeout then skips finish.
     */
    private boolean isActive() {
        boolean result = false;
        try {
            result = !(isFinishing() || isDestroyed());
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(closeAction));
        setContentView(R.layout.elviza_app_open_wait_screen);
        final Window window = getWindow();
        // The fullscreen window flag, together with the hidden status and navigation bars, lets
        // the screen cover the whole display.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();

        // After 10000 ms the activity finishes itself, unless a close broadcast or anything else
        // has already finished or destroyed it.
        LVDOAdUtil.postDelayed(() -> {
            if (isActive()) {
                ChocolateLogger.w(TAG, "Wait screen time limit reached. Closing now.");
                finish();
            }
        }, 10000L);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    // Back navigation is disabled while the wait screen is shown
    @Override
    public void onBackPressed() {
    }
}
