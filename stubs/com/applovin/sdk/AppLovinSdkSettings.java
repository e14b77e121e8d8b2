/*
 * Stand-in for the AppLovin SDK settings (see AppLovinSdk).
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkSettings {

    private boolean verboseLogging;

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }
}
