/*
 * Every method goes through preferences. That method uses the application context, so the store
 * never holds on to an activity. Writes use apply, which updates the in-memory values at once and
 * saves them to disk in the background without reporting failure.
 */
package com.zallerio.basecode.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default shared preferences.
 */
public class SharedPreferenceHelper {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * This returns defaultValue when the key is absent. It throws ClassCastException if the key
     * holds a non-string value.
     */
    public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setSharedPreferenceString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }
}
