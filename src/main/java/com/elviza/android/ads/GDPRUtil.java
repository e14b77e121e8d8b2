package com.elviza.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

final class GDPRUtil {

  private static final String TAG = "GDPRUtil";

  /**
   * IAB GDPR Consent keys
   */
  private static final String KEY_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
  private static final String KEY_CONSENT_STRING = "IABConsent_ConsentString";

  /**
   * Legacy keys: when GDPR applicable, these SharedPref keys allow application to pass in the consent value.
   */
  private static final String KEY_VDOPIA_GDPR_APPLICABLE = "com.vdopia.ads.lw.GDPRApplicable";
  private static final String KEY_VDOPIA_CONSENT_STRING = "com.vdopia.ads.lw.IABConsentString";

  /**
   * Locally stored GDPR status.  Int which is the value reported to GDPRStatusListener
   */
  private static final String KEY_ELVIZA_GDPR_STATUS = "com.elviza.ads.local.GDPR_STATUS";

  /**
   * TCF GDPR Consent keys
   */
  private static final String KEY_TCF_GDPR_APPLIES = "IABTCF_gdprApplies";
  private static final String KEY_TCF_PURPOSE_ONE_TREATMENT = "IABTCF_PurposeOneTreatment";
  private static final String KEY_TCF_VENDOR_CONSENTS = "IABTCF_VendorConsents";
  private static final String KEY_TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
  private static final String KEY_TCF_PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests";

  /**
   * Zero-based index into the vendor consents bit string; the string must be at least 850
   * characters for this vendor to be read.
   */
  private static final int ELVIZA_VENDOR_INDEX = 849;
  private static Integer gdprStatus;
  private static Boolean cachedSubjectToGdpr;
  private static SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
  private static CountDownTimer gdprCheckTimer;

  /**
   * Both EL and GR are listed, so either code for Greece matches.
   */
  static final Set<String> GDPR_COUNTRY_CODES = new HashSet<String>(29);
  private static String cachedConsentString;


  // country codes treated as subject to GDPR
  static {
    GDPR_COUNTRY_CODES.add("GB");
    GDPR_COUNTRY_CODES.add("DE");
    GDPR_COUNTRY_CODES.add("EL");
    GDPR_COUNTRY_CODES.add("PL");
    GDPR_COUNTRY_CODES.add("FR");
    GDPR_COUNTRY_CODES.add("IT");
    GDPR_COUNTRY_CODES.add("ES");
    GDPR_COUNTRY_CODES.add("RO");
    GDPR_COUNTRY_CODES.add("SE");
    GDPR_COUNTRY_CODES.add("BG");
    GDPR_COUNTRY_CODES.add("NL");
    GDPR_COUNTRY_CODES.add("GR");
    GDPR_COUNTRY_CODES.add("HR");
    GDPR_COUNTRY_CODES.add("IE");
    GDPR_COUNTRY_CODES.add("CZ");
    GDPR_COUNTRY_CODES.add("AT");
    GDPR_COUNTRY_CODES.add("HU");
    GDPR_COUNTRY_CODES.add("FI");
    GDPR_COUNTRY_CODES.add("DK");
    GDPR_COUNTRY_CODES.add("BE");
    GDPR_COUNTRY_CODES.add("PT");
    GDPR_COUNTRY_CODES.add("MT");
    GDPR_COUNTRY_CODES.add("CY");
    GDPR_COUNTRY_CODES.add("LT");
    GDPR_COUNTRY_CODES.add("SK");
    GDPR_COUNTRY_CODES.add("SI");
    GDPR_COUNTRY_CODES.add("EE");
    GDPR_COUNTRY_CODES.add("LV");
    GDPR_COUNTRY_CODES.add("LU");
    // sentinel: consent string not read from preferences yet
    cachedConsentString = "cannot_be_this";
  }

  private GDPRUtil() {
  }

  /**
   * Allows caller to request GDPR status check.  In case of TCF enabled applications, when a user opts in/out,
   * this will recompute the gdpr status.
   *
   * @param context
   * @param gdprStatusListener the listener to call back on the call completion
   */
  static void refreshGdprStatus(Context context, GDPRStatusListener gdprStatusListener) {
    // Re-registering replaces any earlier listener, so repeated refreshes leave only one listener
    // installed.
    registerTcfListeners(context);

    computeGdprStatus(context, gdprStatusListener);
  }

  /**
   * @return the GDPR Consent which is a specific IAB string returned by the CMP (Consent Management Platform)
   */
  static String getConsentString(Context context) {
    if (cachedConsentString != null && cachedConsentString.equals("cannot_be_this")) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      // The IAB key takes priority over the legacy key; a read that throws falls through to the
      // next source.
      if (prefs.contains(KEY_CONSENT_STRING)) {
        try {
          cachedConsentString = prefs.getString(KEY_CONSENT_STRING, null); //IABConsentString
          return cachedConsentString;
        } catch (Exception e) {
          ChocolateLogger.e(TAG, "getGDPRConsentString() failed(a), but continue: " + e);
        }
      }
      if (prefs.contains(KEY_VDOPIA_CONSENT_STRING)) {
        try {
          cachedConsentString = prefs.getString(KEY_VDOPIA_CONSENT_STRING, null); //IABConsentString
          return cachedConsentString;
        } catch (Exception e) {
          ChocolateLogger.e(TAG, "getGDPRConsentString() failed(b), but continue: " + e);
        }
      }
      cachedConsentString = null;
      return null;
    } else return cachedConsentString;
  }

  /**
   * @param context
   * @return True if Purpose #1 has consent
   */
  private static boolean hasPurposeConsent(Context context) {
    String purposeConsents = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TCF_PURPOSE_CONSENTS, null);
    // Purpose 1 is the first character of the bit string; an empty or missing string counts as no
    // consent.
    if (purposeConsents != null && purposeConsents.length() > 0) {
      ChocolateLogger.w(TAG, KEY_TCF_PURPOSE_CONSENTS + ": " + purposeConsents);

      //consent is read from the 1st index of purpose consents
      return purposeConsents.charAt(0) == '1';
    } else {
      ChocolateLogger.w(TAG, "Insufficient " + KEY_TCF_PURPOSE_CONSENTS + ": " + purposeConsents);
      return false;
    }
  }

  /**
   * @param context
   * @return True if Purpose #10 has legitimate interest
   */
  private static boolean hasLegitimateInterest(Context context) {
    String purposeLegitimateInterests = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TCF_PURPOSE_LEGITIMATE_INTERESTS, null);
    // Purpose 10 is at index 9, so at least ten characters are needed.
    if (purposeLegitimateInterests != null && purposeLegitimateInterests.length() > 9) {
      ChocolateLogger.w(TAG, KEY_TCF_PURPOSE_LEGITIMATE_INTERESTS + ": " + purposeLegitimateInterests);

      //legitimate interest is read from index 9 of purpose legitimate interests
      return purposeLegitimateInterests.charAt(9) == '1';
    } else {
      ChocolateLogger.w(TAG, "Insufficient " + KEY_TCF_PURPOSE_LEGITIMATE_INTERESTS + ": " + purposeLegitimateInterests);
      return false;
    }
  }

  /**
   * @param context
   * @return true if the SDK's vendor has GDPR consent, false otherwise
   */
  private static boolean hasElvizaVendorConsent(Context context) {
    String vendorConsents = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TCF_VENDOR_CONSENTS, null);
    if (vendorConsents != null) {
      if (vendorConsents.length() > ELVIZA_VENDOR_INDEX) {
        if (vendorConsents.charAt(ELVIZA_VENDOR_INDEX) == '1') {
          ChocolateLogger.w(TAG, KEY_TCF_VENDOR_CONSENTS + " acme vendor is allowed");
          return true;
        }
      }
    }
    ChocolateLogger.w(TAG, "Insufficient " + KEY_TCF_VENDOR_CONSENTS + ": " + vendorConsents);
    return false;
  }

  /**
   * @param context
   * @return true if the user is subject to GDPR, from stored consent values or the device region
   */
  static boolean isGdpr(Context context) {
    // The first answer is cached until setGdpr is called, so other later changes to the stored keys
    // are ignored.
    if (cachedSubjectToGdpr != null) return cachedSubjectToGdpr;
    else {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

      //1.  check for GDPR string
      if (prefs.contains(KEY_SUBJECT_TO_GDPR)) {
        try {
          // Prefixing "" turns a null value into "null", which is not "1", so a null entry reads
          // as false.
          return cachedSubjectToGdpr = (("" + prefs.getString(KEY_SUBJECT_TO_GDPR, null)).trim().equals("1"));
        } catch (Exception e) {
          ChocolateLogger.e(TAG, "isGDPR() failed(a), but continue: " + e);
        }
      }

      if (prefs.contains(KEY_VDOPIA_GDPR_APPLICABLE)) {
        try {
          return cachedSubjectToGdpr = prefs.getBoolean(KEY_VDOPIA_GDPR_APPLICABLE, false);
        } catch (Exception e) {
          ChocolateLogger.e(TAG, "isGDPR() failed(b), but continue: " + e);
        }
      }

      //2.  Infer from region
      return cachedSubjectToGdpr = isGdprRegion(context);
    }
  }

  /**
   * @param context
   * @return true if the device locale's country is a GDPR country
   */
  private static boolean isGdprRegion(Context context) {
    try {
      String region;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
      } else {
        region = context.getResources().getConfiguration().locale.getCountry();
      }
      return GDPR_COUNTRY_CODES.contains(region);
    } catch (Exception e) {
      ChocolateLogger.e(TAG, "isGDPRRegion() failed", e);
    }
    return false;
  }

  /**
   * Installs a listener on the {@link SharedPreferences Shared Preferences} and waits for any
   * IABTCF key changes. When the key changes, there is a delayed check to see if GDPR is applicable and if any
   * vendor or purpose consents are given.
   */
  private static void registerTcfListeners(final Context context) {
    ChocolateLogger.i(TAG, "registerTCFListeners");
    // Without unregistering, each call would add another listener and fire duplicate checks.
    if (prefChangeListener != null) {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
      preferences.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
    }

    prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      @Override
      public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        try {
          // Only TCF keys trigger a check; a null key, sent when preferences are cleared, is
          // ignored.
          if (key != null && key.startsWith("IABTCF")) {
            logPreferenceChange(prefs, key);

            //schedule a delayed GDPR status check
            onTcfKeyChanged(context, key);
          }
        } catch (Exception e) {
          ChocolateLogger.e(TAG, "onSharedPreferenceChanged failed", e);
        }
      }
    };

    PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(prefChangeListener);
  }

  static void onTcfKeyChanged(Context context, String key) {
    checkGdprDelayed(context, key);
  }

  /**
   * Synchronized so two key changes cannot both see a null timer and start two checks.
   */
  private synchronized static void checkGdprDelayed(final Context context, String key) {

    ChocolateLogger.i(TAG, "checkGDPRDelayed. onGDPRStatus: " + gdprStatus + " key changed: " + key);

    //only one delayed check at a time
    if (gdprCheckTimer != null) {
      ChocolateLogger.i(TAG, "checkGDPRDelayed. already active.");
    } else {

      // Waits 2 seconds so a burst of TCF key writes from one consent update yields a single
      // check.
      gdprCheckTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onFinish() {

          computeGdprStatus(context, new GDPRStatusListener() {
            @Override
            public void onGDPRStatus(int gdprStatus) {
              try {
                ChocolateLogger.i(TAG, "checkGDPRDelayed. onGDPRStatus: " + gdprStatus);
                // Status 0 means no consent block, so init is retried only when it has not run or
                // has failed.
                if (gdprStatus == 0 &&
                    (ElvizaInternal.getInstance().getInitState() == ElvizaInternal.InitState.not_initialized ||
                        ElvizaInternal.getInstance().getInitState() == ElvizaInternal.InitState.failed)) {
                  ChocolateLogger.i(TAG, "checkGDPRDelayed. initPostGDPR");
                  ElvizaInternal.getInstance().requestApiKeyThenInit(context);
                }
              } catch (Exception e) {
                ChocolateLogger.e(TAG, "checkGDPRDelayed failed", e);
              }
              // Cleared only after the status arrives, so changes during the wait and computation
              // are coalesced; a write here is outside the synchronized method.
              gdprCheckTimer = null;
            }
          });
        }

        @Override
        public void onTick(long millisUntilFinished) {
          //do nothing
        }
      };

      gdprCheckTimer.start();
    }
  }

  private static void logPreferenceChange(SharedPreferences prefs, String key) {
    if (key.equals(KEY_TCF_GDPR_APPLIES) || key.equals(KEY_TCF_PURPOSE_ONE_TREATMENT)) {
      // These two keys are read as ints; reading them as strings would throw a ClassCastException.
      ChocolateLogger.i(TAG,
          "onSharedPreferenceChanged. key: " + key + " value: " + prefs.getInt(key, -1));
    } else if (key.equals(KEY_TCF_PURPOSE_CONSENTS) || key.equals(KEY_TCF_PURPOSE_LEGITIMATE_INTERESTS) ||
        key.equals(KEY_TCF_VENDOR_CONSENTS)) {
      ChocolateLogger
          .i(TAG, "onSharedPreferenceChanged. key: " + key + " value: " + prefs.getString(key, "removed"));
    }
  }

  private static boolean hasPreference(Context context, String key) {
    boolean has = PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    ChocolateLogger.i(TAG, "preference: " + key + " exists: " + has);
    return has;
  }

  /**
   * Utility to build GDPR URL params.
   *
   * @return the GDPR url params
   */
  static String getGdprUrlParams(Context context) {
    // Stays empty if isGdpr throws, so no gdpr parameter is sent at all.
    String urlParams = "";
    try {
      if (isGdpr(context)) {
        if (getConsentString(context) != null) {
          // The consent string is appended without URL encoding.
          urlParams = "&gdpr=1&consent=" + getConsentString(context);
        } else {
          urlParams = "&gdpr=1";
        }
      } else {
        urlParams = "&gdpr=0";
      }
    } catch (Exception e) {
      ChocolateLogger.e(TAG, "getGDPRUrlParams() failed", e);
    }
    return urlParams;
  }

  static String fetchCountryCode(Context context) {

    try {
      HttpMessage httpMessage = new HttpMessage("https://" + ElvizaStateData.adServerHost + "/location/");
      String responseStr = httpMessage.getString();
      JSONObject json = new JSONObject(responseStr);
      return json.optString("countryCode"); //return country code
    } catch (Exception e) {
      ChocolateLogger.e(TAG, "Failed to fetch country code.  Use device locale.  Error: " + e.getMessage());

      try {
        String region;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          region = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
          region = context.getResources().getConfiguration().locale.getCountry();
        }
        return region;
      } catch (Exception e1) {
        // Logs the first exception's message, not the one from the locale lookup.
        ChocolateLogger.e(TAG, "Failed to fetch country code from resources.  Error: " + e.getMessage());
        // An empty code is not in the GDPR set, so total failure reads as non-GDPR.
        return "";
      }
    }
  }

  /**
   * Figures out if this user is subject to GDPR or not and reports the status to the listener.
   *
   * @see GDPRUtil.GDPRStatusListener
   */
  private static void computeGdprStatus(final Context context, final GDPRStatusListener gdprStatusListener) {
    // Blocks on the network in isGdprCountry, so the checks run in the background task.
    LVDOAdUtil.fetchAdIdentifier(context);

    AsyncTask<Void, Integer> task = new AsyncTask<Void, Integer>() {
      @Override
      protected Integer doInBackground(Void... voids) {

        //skip if not GDPR country
        if (!GDPRCountryHelper.isGdprCountry(context)) {
          return 0;
        }

        //1.  check if TCF APIs are present
        if (hasPreference(context, KEY_TCF_GDPR_APPLIES)) {

          // Status codes: 0 no restriction, 1 no TCF data, 2 purpose one treatment, 3 no vendor
          // consent, 4 no purpose consent, 5 no legitimate interest.
          int gdprApplies = getIntPreference(context, KEY_TCF_GDPR_APPLIES, 0 /* 0 - No Applies 1 - Applies */);
          ChocolateLogger.i(TAG, "checkGDPR. " + KEY_TCF_GDPR_APPLIES + ": " + gdprApplies);

          if (gdprApplies == 0) {
            return 0;
          }

          int purposeOneTreatment = getIntPreference(context, KEY_TCF_PURPOSE_ONE_TREATMENT, 1);
          ChocolateLogger.i(TAG, "checkGDPR. " + KEY_TCF_PURPOSE_ONE_TREATMENT + ": " + purposeOneTreatment);

          // The default of 1 means a missing purpose-one-treatment key is treated as status 2.
          if (purposeOneTreatment == 1) {
            return 2;
          } else if (hasElvizaVendorConsent(context)) {
            if (hasPurposeConsent(context)) {
              if (hasLegitimateInterest(context)) {
                return 0; //vendor consent, purpose consent and legitimate interest all given
              } else {
                //we need legit interests too so fail
                return 5; //no legit interests
              }
            } else { //fail
              return 4; //no purpose consent
            }
          } else { //fail
            return 3; //no consent
          }

        } else {
          //no TCF data stored
          return 1;
        }
      }

      @Override
      protected void onPostExecute(Integer gdprStatus) {
        GDPRUtil.onGdprStatusUpdated(context, gdprStatus, gdprStatusListener);
      }
    };
    task.execute();
  }

  ////////////////////////////////////////////////////////
  // GDPR STATUS
  ////////////////////////////////////////////////////////
  interface GDPRStatusListener {

    void onGDPRStatus(int status);
  }

  /**
   * Stores the GDPR applicability and, when applicable, the consent string.
   *
   * @param iabConstentString the IAB consent string to store
   */
  static void setGdpr(Context context, boolean isApplicable, String iabConstentString) {
    try {
      // Applicability is written even when false; an earlier consent string is then left in place.
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putBoolean(KEY_VDOPIA_GDPR_APPLICABLE, isApplicable)
          .apply();
      if (isApplicable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_VDOPIA_CONSENT_STRING, iabConstentString).apply();
      }
      cachedSubjectToGdpr = null;
      cachedConsentString = "cannot_be_this";
    } catch (Exception e) {
      ChocolateLogger.e(TAG, "setGDPR failed.  context: " + context + " iabConstentString: " + iabConstentString, e);
    }
  }

  private static void onGdprStatusUpdated(Context context, int gdprStatus, GDPRStatusListener gdprStatusListener) {
    ChocolateLogger.i(TAG, "gdpr status updated: " + gdprStatus);
    saveGdprStatus(context, gdprStatus, gdprStatusListener);
  }

  static void requestGdprStatus(final Context context, final GDPRStatusListener gdprStatusListener) {

    LVDOAdUtil.fetchAdIdentifier(context);

    AsyncTask<Void, Integer> task = new AsyncTask<Void, Integer>() {
      @Override
      protected Integer doInBackground(Void... voids) {

        if (!GDPRCountryHelper.isGdprCountry(context)) {
          return 0;
        } else {
          // Returns the last status saved by saveGdprStatus, or 0 if none was saved.
          return getIntPreference(context, KEY_ELVIZA_GDPR_STATUS, 0);
        }
      }

      @Override
      protected void onPostExecute(Integer gdprStatus) {
        GDPRUtil.gdprStatus = gdprStatus;
        gdprStatusListener.onGDPRStatus(gdprStatus); //fire to listener as well
      }
    };
    task.execute();
  }

  private static int getIntPreference(Context context, String key, int defaultValue) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
  }

  private static void saveGdprStatus(Context context, int gdprStatus, GDPRStatusListener gdprStatusListener) {
    GDPRUtil.gdprStatus = gdprStatus;
    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_ELVIZA_GDPR_STATUS, gdprStatus).apply();
    // The listener must be non-null; it is called before tracking, and only non-zero statuses are
    // tracked.
    gdprStatusListener.onGDPRStatus(gdprStatus); //fire to listener as well
    if (gdprStatus != 0) {
      TrackingHelper.trackGdprStatus(context, gdprStatus);
    }
  }

  static Integer getGdprStatus() {
    return gdprStatus;
  }
}
