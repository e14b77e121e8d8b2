/*
 * Decides whether the user's country is in GDPRUtil.GDPR_COUNTRY_CODES, keeping the answer in
 * static fields and in the default shared preferences so the country lookup runs at most about
 * once a day.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.preference.PreferenceManager;

class GDPRCountryHelper {

  private static long lastCheckTime;
  private static boolean isGdprCountryCached;
  private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
  private static final String COUNTRY_CHECK_KEY = "com.elviza.android.ads.COUNTRY_CHECK_KEY";
  private static final String IS_GDPR_COUNTRY_KEY = "com.elviza.android.ads.IS_GDPR_COUNTRY";

  static boolean isGdprCountry(Context context) {
    try {
      // A zero time means the in-memory cache is empty, so both values are loaded from
      // preferences; a stored time of zero also forces the refresh below.
      if (lastCheckTime == 0) {
        lastCheckTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(COUNTRY_CHECK_KEY, 0);
        isGdprCountryCached = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_GDPR_COUNTRY_KEY, false);
      }

      // Refreshes after more than a day: a check 25 hours ago gives 90,000,000 ms, which is over
      // 86,400,000. fetchCountryCode may make a network request.
      if (System.currentTimeMillis() - lastCheckTime > ONE_DAY_MILLIS) {
        isGdprCountryCached = GDPRUtil.GDPR_COUNTRY_CODES.contains(GDPRUtil.fetchCountryCode(context));
        lastCheckTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(COUNTRY_CHECK_KEY, lastCheckTime)
            .putBoolean(IS_GDPR_COUNTRY_KEY, isGdprCountryCached).apply();
      }
      return isGdprCountryCached;
    } catch (Throwable e) {
      ChocolateLogger.e("GDPRCountryHelper", "isGDPRCountry failed: " + e);
      isGdprCountryCached = false;
      return false;
    }
  }
}
