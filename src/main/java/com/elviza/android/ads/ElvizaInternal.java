/*
 * Runs SDK start-up and keeps small pieces of state in the app's default SharedPreferences. init2
 * sets up app-open handling and refreshes GDPR status, and it moves on to initPostGdpr only when
 * the listener reports 0. initPostGdpr marks the singleton as initializing and downloads the init
 * config on a new thread. The config is parsed into partner descriptors and config fields, each
 * partner's mediator is initialized, and then a success timestamp is stored and the callback is
 * told. The static helpers persist custom segment properties, A/B test groups and a session
 * counter, plus per-ad-unit cap and pacing data that shouldSkipAd2 reads and recordImpression2
 * writes.
 */
package com.elviza.android.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elviza.android.ads.quality.ElvizaAdQuality;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton. Its instance fields are written on the caller's thread and on the init
 * worker thread, and later calls fall back to the callback and AdRequest saved by earlier calls.
 */
class ElvizaInternal {

    private final static String TAG = "ElvizaInternal";

    /**
     * Twelve seconds, counted from initStartTime. fetchInitConfig checks it once the response
     * arrives, and getInitState checks it whenever it is read.
     */
    private final static long INIT_TIMEOUT_MS = 12000;

    /**
     * incrementSession2 counts a new session only when more than this has passed since the last
     * counted one.
     */
    private final static long SESSION_TIMEOUT_MS = 1800000; // 30 minutes
    /**
     * Holds the wall-clock time of the last init that reached partner initialization.
     */
    private final static String INIT_TIMESTAMP_KEY = "com.vdopia.ads.lw.INIT_TIMESTAMP";
    /**
     * All custom segment properties live under this one key as a single serialized JSON object.
     */
    private final static String CUSTOM_SEGMENT_PROPS_KEY = "com.vdopia.ads.lw.CUSTOM_SEGMENT_PROPS";
    private final static String SESSION_COUNT_KEY = "com.vdopia.ads.lw.SESSION_COUNT";
    private final static String LAST_SESSION_KEY = "com.vdopia.ads.lw.LAST_SESSION";
    /**
     * Each A/B test group is stored under this prefix followed by its group tag.
     */
    private final static String AB_TEST_KEY_PREFIX = "com.vdopia.ads.lw.AB_TEST_";
    /**
     * The hour and day windows used for impression caps; a CapInterval of hour picks the first
     * value and any other non-null interval picks the second.
     */
    private static long impressionCapHourMs = 3600000L; // One hour
    private static long impressionCapDayMs = 86400000L; // One day
    /**
     * These suffixes are appended to the ad unit key (ssp + adSize + screenPtr) and name the cap
     * window start, the impression count within that window, and the last impression time used for
     * pacing.
     */
    private final static String START_TS_SUFFIX = "_chocolate_start_ts";
    private final static String IMPR_COUNT_SUFFIX = "_chocolate_impr_count";
    private final static String LAST_TS_SUFFIX = "_last_chocolate_ts";

    /**
     * The initializing state blocks re-entry in initPostGdpr. The failed state is set after two
     * IOException failures, after a timeout, or after any other error, and getInitState also turns
     * a stale initializing into failed.
     */
    enum InitState {
        not_initialized,
        initializing,
        initialized,
        failed
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ElvizaInternal instance = new ElvizaInternal();
    /**
     * Static, so the screen-on receiver is registered at most once per process no matter how many
     * times init runs.
     */
    private static boolean receiverRegistered;
    private InitState initState;

    /**
     * Replaced with the freshly parsed list after each config fetch that finishes within the
     * timeout.
     */
    private List<SspInitPartnerV4> sspPartners;

    /**
     * Set when each worker thread starts, so the timeout covers the network fetch but not the GDPR
     * refresh that comes before it.
     */
    private long initStartTime;

    static boolean ready = false;

    static String appDomain;
    static String appName;
    static String appSiteDetail;
    static String appStoreUrl;
    static String category;
    static String publisherDomain;
    static String requester;
    /**
     * Holds the default until a config response for the US state of California replaces it with
     * the stored preference value.
     */
    static String usPrivacyString = "1---"; // default
    static boolean debugLogging;
    static boolean adQualityTestMode;
    private boolean interstitialEnabled;
    private boolean rewardedEnabled;
    private boolean adQualityEnabled;
    private String adQualityKey;
    String country;
    /**
     * Counts consecutive IOException failures of the config fetch. It goes back to 0 after a
     * successful parse or once it reaches 2.
     */
    private int retryCount;
    /**
     * Only replaced when a non-null callback is passed, so a retry or requestApiKeyThenInit call
     * with null keeps the earlier one.
     */
    private InitCallback initCallback;
    private AdRequest adRequest;

    private ElvizaInternal() {
        initState = InitState.not_initialized;

        sspPartners = new ArrayList<SspInitPartnerV4>(20);
    }

    static ElvizaInternal getInstance() {
        return instance;
    }

    /**
     * Returns the value for key from the stored JSON object. It returns null when nothing is
     * stored, when the key is absent, or when parsing fails; failures are logged, not thrown.
     */
    static String getCustomSegmentProperty2(final Context context, final String key) {

        String customSegmentProps = null;

        try {
            customSegmentProps = PreferenceManager.getDefaultSharedPreferences(context).getString(CUSTOM_SEGMENT_PROPS_KEY, null);
            if (customSegmentProps == null) return null;

            final JSONObject jsonObject = new JSONObject(customSegmentProps);

            return jsonObject.optString(key, null);

        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getCustomSegmentProperty() failed", e);
        }

        return null;

    }

    /**
     * The read and the parse have separate try blocks, so either kind of failure is logged and
     * ends in null rather than throwing.
     */
    static JSONObject getABTest2(final Context context, final String groupTag) {

        String testGroupString = null;

        try {
            testGroupString = PreferenceManager.getDefaultSharedPreferences(context).getString(AB_TEST_KEY_PREFIX + groupTag, null);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getABTest() failed", e);
        }

        try {
            return testGroupString == null ? null : new JSONObject(testGroupString);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getABTest() failed", e);
        }

        return null;

    }

    /**
     * A null group is ignored. A group whose "action" is "clear" deletes the stored entry for the
     * tag, and anything else replaces that entry with the group's full JSON text.
     */
    static void setABTest2(final Context context, final String groupTag, final JSONObject testGroup) {

        if (testGroup != null) {
            try {
                String action = testGroup.optString("action", "");
                if (action.equals("clear")) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().remove(AB_TEST_KEY_PREFIX + groupTag).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(AB_TEST_KEY_PREFIX + groupTag, testGroup.toString()).apply();
                }
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "setABTest() failed", e);
            }
        }

    }

    /**
     * Does a read-modify-write of the whole property object on a background thread, so the change
     * is not visible right after this returns; an empty or null key does nothing.
     */
    static void setCustomSegmentProperty2(final Context context, final String key, final String value) {

        LVDOAdUtil.runInBackground(new Runnable() {
            @Override
            public void run() {

                try {

                    if (TextUtils.isEmpty(key)) return;

                    String customSegmentProps = PreferenceManager.getDefaultSharedPreferences(context).getString(CUSTOM_SEGMENT_PROPS_KEY, null);
                    JSONObject jsonObject;

                    if (customSegmentProps != null)
                        jsonObject = new JSONObject(customSegmentProps);
                    else
                        jsonObject = new JSONObject();

                    // A null value for a key that exists removes it; otherwise the key is put,
                    // which adds a new entry or overwrites an old one.
                    if (jsonObject.has(key) && (value == null)) {
                        jsonObject.remove(key);
                    } else {
                        jsonObject.put(key, value);
                    }

                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CUSTOM_SEGMENT_PROPS_KEY, jsonObject.toString()).apply();

                } catch (Exception e) {
                    ChocolateLogger.e(TAG, "setCustomSegmentProperty() failed", e);
                }
            }
        });

    }

    /**
     * Returns a fresh parse of the stored object, so changing the result does not change what is
     * stored; it returns null when nothing is stored or parsing fails.
     */
    static JSONObject getAllCustomSegmentProperties2(final Context context) {

        String customSegmentProps = null;

        try {
            customSegmentProps = PreferenceManager.getDefaultSharedPreferences(context).getString(CUSTOM_SEGMENT_PROPS_KEY, null);
            if (customSegmentProps == null) return null;
            return new JSONObject(customSegmentProps);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getAllCustomSegmentProperties() failed", e);
        }

        return null;
    }

    /**
     * Unlike the single-key setters, this runs on the caller's thread and drops every property at
     * once by removing the one preference key.
     */
    static void deleteAllCustomSegmentProperties2(final Context context) {

        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(CUSTOM_SEGMENT_PROPS_KEY).apply();
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "deleteAllCustomSegmentProperties() failed", e);
        }

    }

    /**
     * Runs in the background. When nothing is stored yet, it still writes an empty JSON object,
     * and a key that is absent leaves the object as it was but rewrites it.
     */
    static void deleteCustomSegmentProperty2(final Context context, final String key) {
        LVDOAdUtil.runInBackground(new Runnable() {
            @Override
            public void run() {

                try {

                    if (TextUtils.isEmpty(key)) return;

                    String customSegmentProps = PreferenceManager.getDefaultSharedPreferences(context).getString(CUSTOM_SEGMENT_PROPS_KEY, null);
                    JSONObject jsonObject;

                    if (customSegmentProps != null)
                        jsonObject = new JSONObject(customSegmentProps);
                    else
                        jsonObject = new JSONObject();

                    if (jsonObject.has(key)) jsonObject.remove(key);

                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CUSTOM_SEGMENT_PROPS_KEY, jsonObject.toString()).apply();

                } catch (Exception e) {
                    ChocolateLogger.e(TAG, "deleteCustomSegmentProperty() failed", e);
                }
            }
        });

    }

    /**
     * Defaults to 1 when nothing is stored, which matches the first value incrementSession2
     * writes, since it starts from 0 and increments.
     */
    static int getSessionCount(final Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(SESSION_COUNT_KEY, 1);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "incrementSession() failed", e);
        }
        return 1;
    }

    static void incrementSession2(final Context appContext) {
        try {
            long lastSessionTimestamp = PreferenceManager.getDefaultSharedPreferences(appContext).getLong(LAST_SESSION_KEY, 0);
            // On the very first run the stored time is 0, so the gap is huge and the count goes
            // from 0 to 1. A call 10 minutes later is under 1,800,000 ms and changes nothing.
            // Because the time is written only when the count changes, the gap is measured from
            // the start of the last counted session.
            if ((System.currentTimeMillis() - lastSessionTimestamp) > SESSION_TIMEOUT_MS) {
                int sessionCount = PreferenceManager.getDefaultSharedPreferences(appContext).getInt(SESSION_COUNT_KEY, 0);
                PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt(SESSION_COUNT_KEY, ++sessionCount).putLong(LAST_SESSION_KEY, System.currentTimeMillis()).apply();
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "incrementSession() failed", e);
        }
    }

    /**
     * Saves the callback, a non-empty API key and a non-null AdRequest, sets up app-open handling,
     * then waits for the GDPR status before starting the real init. The original arguments are
     * passed on, and initPostGdpr falls back to the saved values for any that are null.
     */
    void init2(final Context context, final String apiKey, final AdRequest adRequest, final InitCallback initCallback) {

        ElvizaMainInternal.initAppContext(context);

        ChocolateLogger.d(TAG, "init() app version code: " + LVDOAdUtil.getAppVersionCode());

        if (initCallback != null)
            this.initCallback = initCallback;

        if (!TextUtils.isEmpty(apiKey)) {
            LVDOAdUtil.saveApiKey(context, apiKey);
        }

        this.adRequest = adRequest != null ? adRequest : this.adRequest;

        // Catches Throwable, so a failure here, including a context whose application is not an
        // Application, is logged and does not stop the GDPR step.
        try {
            new AppOpenManager((Application) context.getApplicationContext());
        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "AppOpenManager error", t);
        }

        GDPRUtil.refreshGdprStatus(context, new GDPRUtil.GDPRStatusListener() {
            @Override
            public void onGDPRStatus(int iabTCFGdprApplies) {
                // Any non-zero status resets the state and returns without calling the init
                // callback.
                if (iabTCFGdprApplies != 0) {
                    initState = InitState.not_initialized;
                    return;
                }
                initPostGdpr(context, apiKey, adRequest, initCallback);
            }
        });

    }

    /**
     * Uses the saved AdRequest or builds a new one, then goes straight to initPostGdpr once a key
     * is found, without the GDPR check that init2 does. A null callback keeps whichever callback
     * was saved earlier.
     */
    void requestApiKeyThenInit(final Context context) {
        adRequest = adRequest == null ? new AdRequest(context) : adRequest;
        LVDOAdUtil.fetchApiKey(context, new LVDOAdUtil.ApiKeyCallback() {
            @Override
            public void onApiKeyNotFound() {
                ChocolateLogger.w(TAG, "onApiKeyNotFound");
            }

            @Override
            public void onFoundApiKey(String apiKey) {
                initPostGdpr(context, apiKey, adRequest, null);
            }
        });
    }

    public boolean isInitialized() {
        return initState == InitState.initialized;
    }

    public boolean isInitializing() {
        return initState == InitState.initializing;
    }

    /**
     * The retry check comes before the initializing guard. Trace: the first fetch throws
     * IOException, so retryCount becomes 1 and this method is called again. The second fetch
     * throws, so retryCount becomes 2, and on the third call failed is set and onError runs on the
     * worker thread. That makes two fetch attempts in total.
     */
    private void initPostGdpr(final Context context, final String apiKey,
                              final AdRequest adRequest, final InitCallback initCallback) {

        ChocolateLogger.d(TAG, "initPostGDPR");

        ElvizaMainInternal.initAppContext(context);

        if (initCallback != null)
            this.initCallback = initCallback;

        // Unlike init2, the key is saved even when it is empty.
        LVDOAdUtil.saveApiKey(context, apiKey);

        this.adRequest = adRequest != null ? adRequest : this.adRequest;

        if (retryCount >= 2) {
            retryCount = 0;
            initState = InitState.failed;
            if (this.initCallback != null) {
                this.initCallback.onError("init failed. please try again.");
            }
            return;
        }

        // A second call while a fetch is in progress returns quietly, and its callback has already
        // replaced the saved one.
        if (initState == InitState.initializing) {
            ChocolateLogger.w(TAG, "init alreadying initializing: " + apiKey);
            return;
        }

        // Set on the calling thread before the worker starts, so a call that arrives at once sees
        // initializing.
        initState = InitState.initializing;

        new Thread() {
            @Override
            public void run() {
                initStartTime = System.currentTimeMillis();
                try {
                    ChocolateLogger.d(TAG, "getInitConfig() retryCount: " + retryCount);
                    fetchInitConfig(context, apiKey);
                } catch (IOException ioe) {
                    // The state goes back to not_initialized so that the recursive call gets past
                    // the initializing guard; that call starts another worker thread from this
                    // one.
                    retryCount++;
                    initState = InitState.not_initialized;
                    initPostGdpr(context, apiKey, adRequest, ElvizaInternal.this.initCallback);
                } catch (Throwable t) {
                    ChocolateLogger.e(TAG, "Chocolate.init() failed", t);
                    initState = InitState.failed;
                    // Any non-IO failure, such as malformed config JSON or a missing
                    // demandPartners array, is not retried. Its onError is posted to the UI
                    // thread.
                    LVDOAdUtil.runOnUiThread(() -> {
                        if (ElvizaInternal.this.initCallback != null) {
                            ElvizaInternal.this.initCallback.onError("init failed. please try again.");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Runs on the worker thread. A response that arrives late still counts as failure: if the
     * fetch starts at t and returns at t+13,000 ms, the state becomes failed, onError runs on this
     * thread, and the partners are neither parsed nor initialized.
     */
    private void fetchInitConfig(final Context context, final String apiKey) throws Exception {
        CachedHttpMessage httpMessage = new CachedHttpMessage(context, apiKey,
                buildInitConfigUrl(apiKey));
        String initConfig = httpMessage.getString();

        if ((System.currentTimeMillis() - initStartTime) > INIT_TIMEOUT_MS) {
            ChocolateLogger.e(TAG, "Chocolate.init() timed out: "
                    + (System.currentTimeMillis() - initStartTime));
            initState = InitState.failed;
            if (initCallback != null) {
                initCallback.onError("init failed. please try again.");
            }
            return;
        }

        // The list is stored and the retry counter cleared before partners are initialized, so an
        // exception during partner setup does not count as a network retry.
        List<SspInitPartnerV4> sspInitPartnersV4 = parseSspPartners(context, initConfig);
        sspPartners = sspInitPartnersV4;
        retryCount = 0;

        initPartners(context, sspInitPartnersV4);
    }

    /**
     * Parses the init config into SSP v4 partners and updates the
     * config fields of this class (like interstitialEnabled).
     */
    private List<SspInitPartnerV4> parseSspPartners(Context context, String responseBody) throws Exception {
        // Besides returning the partners, this overwrites the static app-site fields, the US
        // privacy string, and the instance flags read later by initPartners.
        JSONObject ssp = new JSONObject(responseBody);

        // For the US state of California, read the stored IAB US privacy string.
        try {
            // The comparison ignores case because both codes are upper-cased first; "us" with "ca"
            // matches.
            if (ssp.has("StateCode") && ssp.has("CountryCode")) {
                String countryCode = ssp.getString("CountryCode").toUpperCase();
                String stateCode = ssp.getString("StateCode").toUpperCase();

                if (countryCode.equals("US") && stateCode.equals("CA")) {
                    // The preference is read in the background, so usPrivacyString may still hold
                    // its earlier value right after this method returns.
                    LVDOAdUtil.runInBackground(() -> usPrivacyString = PreferenceManager.getDefaultSharedPreferences(ElvizaMainInternal.getAppContext()).getString("IABUSPrivacy_String", "1NNN"));
                }
            }

            // Each field becomes null when the key is missing, empty or the text "null". If
            // AppSiteDetail is absent, the fields keep whatever values they had before.
            if (ssp.has("AppSiteDetail")) {
                JSONObject appSiteDetailObject = ssp.getJSONObject("AppSiteDetail");

                appDomain         = getNullableString(appSiteDetailObject, "AppDomain");
                appName           = getNullableString(appSiteDetailObject, "AppName");
                appSiteDetail     = getNullableString(appSiteDetailObject, "AppSiteDetail");
                appStoreUrl       = getNullableString(appSiteDetailObject, "AppStoreUrl");
                category          = getNullableString(appSiteDetailObject, "Category");
                publisherDomain   = getNullableString(appSiteDetailObject, "PublisherDomain");
                requester         = getNullableString(appSiteDetailObject, "Requester");
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "parseInitConfig: " + e);
        }

        // optBoolean gives false for missing keys, so a feature is off unless the config turns it
        // on.
        interstitialEnabled = ssp.optBoolean("isInterstitialEnabled");
        rewardedEnabled = ssp.optBoolean("isRewardedEnabled");

        adQualityEnabled = ssp.optBoolean("isAdQualityEnabled");
        // optString gives "" for a missing key, and the isEmpty check in initPartners then skips
        // ad-quality setup.
        adQualityKey = ssp.optString("adQualityKey");
        country = ssp.optString("country");

        List<SspInitPartnerV4> sspInitPartners = new ArrayList<>();

        JSONArray sspPartners = ssp.getJSONArray("demandPartners");
        // Each entry has its own try, so one malformed partner is logged and dropped while the
        // rest are still parsed.
        for (int i = 0; i < sspPartners.length(); i++) {
            try {
                JSONObject sspPartner = sspPartners.getJSONObject(i);

                // In LIMITED_MEDIATION mode, only entries whose partnerName exactly matches the
                // GOOGLE or GOOGLEADMOB constant's string are kept.
                if (ElviZaAds.automatedTestMode == ElviZaAds.AutomatedTestMode.LIMITED_MEDIATION) {
                    if (!sspPartner.getString("partnerName").equals(LVDOConstants.PARTNER.GOOGLE.toString())
                            && !sspPartner.getString("partnerName").equals(LVDOConstants.PARTNER.GOOGLEADMOB.toString())) {
                        ChocolateLogger.w(TAG, "AutomatedTestMode is LIMITED_MEDIATION. SKIP: " + sspPartner.getString("partnerName"));
                        continue;
                    } else {
                        ChocolateLogger.w(TAG, "AutomatedTestMode is LIMITED_MEDIATION. KEEP: " + sspPartner.getString("partnerName"));
                    }
                }

                SspInitPartnerV4 partnerV4 = PartnerUtilV4.parseSspInitPartner(sspPartner);
                sspInitPartners.add(partnerV4);
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "sspInitPartnerV4From: ", e);
            }
        }

        return sspInitPartners;
    }

    /**
     * Older format: every top-level key whose value is an object with a partner_name is one ad
     * unit. Entries are grouped into lists by partner name. Non-object values throw inside the
     * per-key try and are skipped, as are entries with no partner_name or the CHOCOLATE partner.
     */
    @Deprecated
    static Map<String, List<Partner>> parsePartnerMap(Context context, String responseBody) throws Exception {
        JSONObject ssp = new JSONObject(responseBody);

        // For the US state of California, read the stored IAB US privacy string.
        try {
            if (ssp.has("StateCode") && ssp.has("CountryCode")) {
                String countryCode = ssp.getString("CountryCode").toUpperCase();
                String stateCode = ssp.getString("StateCode").toUpperCase();

                if (countryCode.equals("US") && stateCode.equals("CA")) {
                    LVDOAdUtil.runInBackground(() -> usPrivacyString = PreferenceManager.getDefaultSharedPreferences(ElvizaMainInternal.getAppContext()).getString("IABUSPrivacy_String", "1NNN"));
                }
            }

            if (ssp.has("AppSiteDetail")) {
                JSONObject appSiteDetailObject = ssp.getJSONObject("AppSiteDetail");

                appDomain         = getNullableString(appSiteDetailObject, "AppDomain");
                appName           = getNullableString(appSiteDetailObject, "AppName");
                appSiteDetail     = getNullableString(appSiteDetailObject, "AppSiteDetail");
                appStoreUrl       = getNullableString(appSiteDetailObject, "AppStoreUrl");
                category          = getNullableString(appSiteDetailObject, "Category");
                publisherDomain   = getNullableString(appSiteDetailObject, "PublisherDomain");
                requester         = getNullableString(appSiteDetailObject, "Requester");
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "parseInitConfig: " + e);
        }

        // Called outside any try here, so an exception from it leaves this method.
        CountryFilter.updateFromConfig(context, ssp);

        Map<String, List<Partner>> partnerMap = new HashMap<>();
        for (Iterator<String> iter = ssp.keys(); iter.hasNext(); ) {
            try {
                String key = iter.next();
                JSONObject adUnitJson = ssp.getJSONObject(key);

                if (!adUnitJson.has("partner_name")
                        || adUnitJson.getString("partner_name")
                                     .equals(LVDOConstants.PARTNER.CHOCOLATE.toString()))
                {
                    continue;
                }

                if (ElviZaAds.automatedTestMode == ElviZaAds.AutomatedTestMode.LIMITED_MEDIATION) {
                    if (!adUnitJson.getString("partner_name").equals(LVDOConstants.PARTNER.GOOGLE.toString())
                    && !adUnitJson.getString("partner_name").equals(LVDOConstants.PARTNER.GOOGLEADMOB.toString())) {
                        ChocolateLogger.w(TAG, "AutomatedTestMode is LIMITED_MEDIATION. SKIP: " + adUnitJson.getString("partner_name"));
                        continue;
                    } else {
                        ChocolateLogger.w(TAG, "AutomatedTestMode is LIMITED_MEDIATION. KEEP: " + adUnitJson.getString("partner_name"));
                    }
                }

                Partner partner = PartnerUtil.parsePartner(adUnitJson);
                // Reads ad_format after the partner is parsed. If ad_format is missing or cannot
                // be split, the entry is logged and skipped before it reaches the map.
                setAdUnitTypeAdSize(partner, adUnitJson.getString("ad_format"));

                // Partners that share a name end up in one list, in the order the keys are
                // iterated.
                if (partnerMap.containsKey(partner.getPartnerName())) {
                    partnerMap.get(partner.getPartnerName()).add(partner);
                } else {
                    List<Partner> partners = new ArrayList<>(64);
                    partners.add(partner);
                    partnerMap.put(partner.getPartnerName(), partners);
                }
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "parseInitConfig: ", e);
            }
        }

        return partnerMap;
    }

    static String buildInitConfigUrl(String apiKey) {
        // Builds the URL from the configured server host, with the API key as a path segment
        // followed by a fixed final segment.
        return "https://" + ElvizaStateData.adServerHost + "/adserver/ssp/v4/getinitconfig/" + apiKey + "/5.1.6";
    }

    /**
     * Treats null inputs, a missing key, empty text, or text that reads "null" in any case with
     * any surrounding spaces as absent. For example " NULL " gives null and "abc" gives "abc".
     */
    private static String getNullableString(final JSONObject appSiteDetailObject, final String key) {

        if (appSiteDetailObject == null || key == null) {
            return null;
        }

        String val = appSiteDetailObject.optString(key, null);

        if (TextUtils.isEmpty(val)) {
            return null;
        }

        if (val.trim().toLowerCase().equals("null")) {
            return null;
        }

        return val;

    }


    /**
     * Expects the form "type|WxH". For example "banner|300x250" gives type "banner" and size
     * 300x250. With no "|" the index access throws, and that exception goes up to the caller's
     * per-entry catch.
     */
    private static void setAdUnitTypeAdSize(Partner partner, String impliedSize) {
        String[] impliedSizes = impliedSize.split("\\|");
        partner.setType(impliedSizes[0].trim());

        // A size part with no "x", such as "flex", gives a single element, so only the type is
        // set.
        String[] dimZ = impliedSizes[1].split("x");

        // A zero width or height, as in "0x0", leaves the implied size unset.
        if (dimZ.length > 1) {
            int width = Integer.parseInt(dimZ[0]);
            int height = Integer.parseInt(dimZ[1]);

            if (width != 0 && height != 0) {
                // Only an exact 320x50 is swapped on tablets; for example "banner|320x50" becomes
                // 728x90 there, and all other sizes are kept as given.
                if (width == 320 && height == 50
                        && LVDOAdUtil.isTablet(ElvizaMainInternal.getAppContext())) {
                    // On tablets, use 728x90 instead of 320x50.
                    width = 728;
                    height = 90;
                }

                partner.setImpliedSize(new AdSize(width, height));
            }
        }

        ChocolateLogger.i(TAG, "setAdUnitTypeAdSize. partnerName: " + partner.getPartnerName() + " adUnitType: " + partner.getType() + " Size: " + partner.getImpliedSize());
    }


    /**
     * Runs on the init worker thread, so onSuccess and the receiver registration happen there.
     */
    private void initPartners(Context context, List<SspInitPartnerV4> sspInitPartners) {
        // With no partners the state becomes initialized, but no success timestamp is written,
        // onSuccess is not called, no receiver is registered and ad quality is not set up.
        if (sspInitPartners.isEmpty()) {
            ChocolateLogger.w(TAG, "No partners to initialize, but that's ok.");
            initState = InitState.initialized;
            return;
        }

        for (SspInitPartnerV4 sspInitPartner : sspInitPartners) {
            // Partners the factory maps to null are skipped, and a throwing initV4 is logged so
            // the remaining partners still initialize.
            Mediator mediationPartner = MediationPartnerFactoryUtil.getMediationPartnerV4(sspInitPartner, context);
            if (mediationPartner != null) {
                try {
                    mediationPartner.initV4(context, sspInitPartner);
                } catch (Throwable t) {
                    ChocolateLogger.e(TAG, "mediator.init failed: " + MediatorUtils.getPartnerName(mediationPartner), t);
                }
            }
        }

        // The timestamp is written and the state set before the callback runs, so code in
        // onSuccess sees isInitialized() as true.
        markSuccessTimestamp2(context);

        initState = InitState.initialized;
        if (initCallback != null) {
            initCallback.onSuccess();
        }

        // The flag is set before registering, so a failed registration is logged and never tried
        // again in this process.
        if (!receiverRegistered) {
            receiverRegistered = true;
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                Context appContext = context.getApplicationContext();
                ScreenStateReceiver receiver = new ScreenStateReceiver();
                appContext.registerReceiver(receiver, intentFilter);
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "failed to register receiver: " , t);
            }
        }

        ChocolateLogger.i(TAG, "ad quality. isAdQualityEnabled: " + adQualityEnabled + " adQualityKey: " + adQualityKey);

        // Needs both the config flag and a non-empty key; the static adQualityTestMode is passed
        // through unchanged.
        if (adQualityEnabled && !TextUtils.isEmpty(adQualityKey)) {
            try {
                ElvizaAdQuality.initialize(adQualityKey, adQualityTestMode);
                ChocolateLogger.e(TAG, "ad quality initialized.  adQualityKey: " + adQualityKey);
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "ad quality init failed: " + t);
            }
        }
    }

    /**
     * Turns a stale initializing into failed when it is read. With initStartTime at 1,000 and the
     * time now 14,000, the gap is 13,000 > 12,000, so this returns failed.
     */
    InitState getInitState() {
        if ((System.currentTimeMillis() - initStartTime) > INIT_TIMEOUT_MS && initState == InitState.initializing) {
            initState = InitState.failed;
        }
        return initState;
    }

    private void markSuccessTimestamp2(final Context context) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(INIT_TIMESTAMP_KEY, System.currentTimeMillis()).apply();
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "markSuccessTimestamp() failed", e);
        }
    }

    private AdRequest getAdRequest(Context context) {
        return adRequest == null ? new AdRequest(context) : adRequest;
    }

    /**
     * Returns null when the ad may be shown, or else the reason it is blocked. Cap is checked
     * before pacing, and errors are logged and also give null.
     */
    static LVDOConstants.LVDOAdStatus shouldSkipAd2(final Context context, final String ssp, final AdSize adSize, final int screenPtr, final MediationResponse.CapInterval capInterval, final int impCount, final int pacing, final boolean adSkip) {

        // A false adSkip blocks the ad at once, before any cap or pacing check.
        if (!adSkip) return LVDOConstants.LVDOAdStatus.BLKED_AD_CONTROL;

        // Must be built the same way as in recordImpression2, because both methods use it to reach
        // the same preference entries.
        final String adUnitKey = ssp + adSize + screenPtr;

        try {
            // Blocks only inside an open window. With an hourly cap, impCount 3, a window that
            // opened 20 minutes ago and a stored count of 3, the result is BLKED_CAP; if the
            // window opened 61 minutes ago it has expired, so no cap block.
            if ((capInterval != null) && (impCount > 0)) {
                long capIntervalMS = capInterval == MediationResponse.CapInterval.hour ? impressionCapHourMs : impressionCapDayMs;
                long startTs = PreferenceManager.getDefaultSharedPreferences(context).getLong(adUnitKey + START_TS_SUFFIX, 0);
                boolean capDidExceed = (startTs > 0) && ((System.currentTimeMillis() - startTs) < capIntervalMS)
                        && (PreferenceManager.getDefaultSharedPreferences(context).getInt(adUnitKey + IMPR_COUNT_SUFFIX, 0) >= impCount);
                if (capDidExceed) return LVDOConstants.LVDOAdStatus.BLKED_CAP;
            }

            // When no impression has been recorded, lastTs is 0, so the gap is huge and pacing
            // never blocks.
            if (pacing > 0) {
                long lastTs = PreferenceManager.getDefaultSharedPreferences(context).getLong(adUnitKey + LAST_TS_SUFFIX, 0);
                // pacing is in minutes. For pacing 5 the limit is 300,000 ms, so a last impression
                // 2 minutes ago returns BLKED_PACING.
                boolean pacingDidExceed = (System.currentTimeMillis() - lastTs) < (pacing * 1000 * 60L);
                if (pacingDidExceed) return LVDOConstants.LVDOAdStatus.BLKED_PACING;
            }

        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "shouldSkipAd() failed", t);
        }

        return null;

    }

    /**
     * Updates the cap window and count and always updates the pacing time, so the next
     * shouldSkipAd2 call on the same key sees this impression.
     */
    static void recordImpression2(final Context context, final String ssp, final AdSize adSize, final int screenPtr, final MediationResponse.CapInterval capInterval, final int capCnt) {

        final String adUnitKey = ssp + adSize + screenPtr;

        try {

            // The same timestamp starts a new window and is stored as the pacing time, which is
            // written even when no cap is configured.
            long currentTs = System.currentTimeMillis();

            // Capping Code
            if ((capInterval != null) && (capCnt > 0)) {
                long capIntervalMS = capInterval == MediationResponse.CapInterval.hour ? impressionCapHourMs : impressionCapDayMs;
                long startTs = PreferenceManager.getDefaultSharedPreferences(context).getLong(adUnitKey + START_TS_SUFFIX, 0);
                // No window yet, or one that has expired, starts a new window at 1. For example,
                // with a daily cap and a start 25 hours ago, the start is reset to now and the
                // count to 1; inside the window the count goes up by one.
                if (startTs > 0) {
                    if ((currentTs - startTs) < capIntervalMS) {
                        int impressionCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(adUnitKey + IMPR_COUNT_SUFFIX, 0);
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(adUnitKey + IMPR_COUNT_SUFFIX, impressionCount + 1).apply();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(adUnitKey + START_TS_SUFFIX, currentTs).putInt(adUnitKey + IMPR_COUNT_SUFFIX, 1).apply();
                    }
                } else {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(adUnitKey + START_TS_SUFFIX, currentTs).putInt(adUnitKey + IMPR_COUNT_SUFFIX, 1).apply();
                }
            }

            // Pacing
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(adUnitKey + LAST_TS_SUFFIX, currentTs).apply();

        } catch (Throwable t) {
            ChocolateLogger.e(TAG, "recordImpression() failed", t);
        }
    }

}
