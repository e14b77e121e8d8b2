/*
 * Static helpers shared by the ad classes: device and app facts (identifiers, connectivity,
 * charging, memory, version), tracking calls that pass mediator data to TrackingHelper, thread
 * dispatch between the main looper and worker threads, and a cached API key. Several methods cache
 * into static fields (apiKey, appVersionCode, LVDOConstants.adIdentifier), so later calls skip the
 * lookup. fetchAdIdentifier fills the id that getAdIdentifier prefers, and fetchApiKey, loadApiKey
 * or saveApiKey fill the key that getApiKey returns. markExpiredMediators, fireTrackEvent2 and
 * fireTrackEvent3 all lock on the class, so their tracking calls never interleave with each other.
 * Most lookups catch their own exceptions and return a default value instead of throwing.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class LVDOAdUtil {
    private static final String TAG = "LVDOAdUtil";
    /**
     * Key under which loadApiKey and saveApiKey keep the API key in the default SharedPreferences.
     */
    private static final String API_KEY_PREF_NAME = "com.vdopia.ads.lw.API_KEY";
    /**
     * Percent of the maximum heap; isLowMemory reports low memory when the remaining share drops
     * below this.
     */
    private static final float LOW_MEMORY_THRESHOLD = 1.5f;

    static final String SHOWN_ERROR_EVENT = "ShownError";
    static final String LOAD_EVENT = "Load";
    static final String FAIL_EVENT = "Fail";
    static final String CLOSE_EVENT = "Close";
    static final String CLICK_EVENT = "Click";
    static final String LOCAL_BROADCAST_ACTION = "ChocolateLocalBroadcastMessage";
    /**
     * Process-wide cache shared by fetchApiKey, loadApiKey, saveApiKey and getApiKey; null means
     * loadApiKey must go to preferences.
     */
    private static String apiKey;

    /**
     * Shared by formatNow; the static block pins it to GMT so timestamps do not follow the device
     * time zone.
     */
    final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Cached result of getAppVersionCode; stays null until a lookup succeeds, so failed lookups
     * are retried.
     */
    private static Long appVersionCode;

    // Constructor:
    private LVDOAdUtil() {
    }

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Returns the advertising id once fetchAdIdentifier has stored it, otherwise the device's
     * ANDROID_ID, so early calls and later calls can return different ids.
     */
    static String getAdIdentifier(Context context) {
        try {
            // Prefer the cached advertising id:
            String adIdentifier = LVDOConstants.adIdentifier;
            if (adIdentifier != null) {
                return adIdentifier;
            }
            return Settings.Secure
                    .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getAdIdentifier failed", e);
            // A failed lookup returns this fixed marker instead of throwing.
            return "fallback-error";
        }
    }

    /**
     * Settles mediators still pending when an ad unit's wait ends. A mediator with an ad ready
     * becomes LOST; one with no status yet becomes TIMEOUT, or RESPONSE_EMPTY if its response time
     * is under the limit. Both kinds get their in-progress flag cleared for this ad unit and are
     * reported in one batch. Mediators with any other status are left untouched and are not
     * reported. The limit is 35000 ms when useDefaultTimeout is set, otherwise timeoutMs.
     */
    static synchronized void markExpiredMediators(List<Mediator> mediators, boolean useDefaultTimeout, String adUnitId, int timeoutMs) {
        List<Mediator> trackedMediators = new ArrayList<>(16);
        for (int i = 0; i < mediators.size(); i++) {
            Mediator mediator = mediators.get(i);
            if (mediator.getAdStatus() == LVDOConstants.LVDOAdStatus.AD_AVAILABLE) {
                mediator.setAdStatus(LVDOConstants.LVDOAdStatus.LOST);
                MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adUnitId, false);
                trackedMediators.add(mediator);
            } else if (mediator.getAdStatus() == null) {
                mediator.setAdStatus(LVDOConstants.LVDOAdStatus.TIMEOUT);
                MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adUnitId, false);
                // answered before the timeout: report as empty response
                if (useDefaultTimeout) {
                    // Example: with the default limit, a response time of 12000 ms gives
                    // RESPONSE_EMPTY, while 40000 ms keeps TIMEOUT.
                    if (mediator.getResponseTime() < 35000) {
                        mediator.setAdStatus(LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY);
                    }
                } else {
                    if (mediator.getResponseTime() < timeoutMs) {
                        mediator.setAdStatus(LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY);
                    }
                }
                trackedMediators.add(mediator);
            }
        }
        // Called even when no mediator qualified, in which case the batch list is empty.
        TrackingHelper.trackEventSendImmediate(ElvizaMainInternal.getAppContext(), trackedMediators);
    }

    /**
     * Returns 0 for null, non-numeric or out-of-range input. For example "42" gives 42, while "4x"
     * and "3000000000" both give 0, so a real 0 cannot be told apart from a failure.
     */
    static int parseIntSafe(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Reads the whole asset into a String in 4096-byte chunks; a missing asset surfaces as
     * IOException from open.
     */
    static String readAssetFile(Context context, String assetFileName) throws IOException {
        InputStream is = context.getAssets().open(assetFileName);
        StringBuilder buff = new StringBuilder();
        byte[] scratch = new byte[4096];
        int size;
        while ((size = is.read(scratch)) != -1) {
            buff.append(new String(scratch, 0, size));
        }
        is.close();
        return buff.toString();
    }

    /**
     * Same chunked read as readAssetFile, but from a raw resource id.
     */
    static String readRawResource(Context context, int resId) throws IOException {
        InputStream is = context.getResources().openRawResource(resId);
        StringBuilder buff = new StringBuilder();
        byte[] scratch = new byte[4096];
        int size;
        while ((size = is.read(scratch)) != -1) {
            buff.append(new String(scratch, 0, size));
        }
        is.close();
        return buff.toString();
    }

    /**
     * Holds the class lock used by markExpiredMediators and fireTrackEvent3, so per-mediator
     * tracking is serialized with batch tracking. A null mediator is logged and dropped.
     */
    static void fireTrackEvent2(Mediator mediator) {
        synchronized (LVDOAdUtil.class) {
            if (mediator == null) { // really shouldn't happen
                ChocolateLogger.e("trklogs", "fireTrackEvent(mediator == null) please investigate!");
                return;
            }

            TrackingHelper.trackMediatorEvent(ElvizaMainInternal.getAppContext(), mediator);
        }
    }

    /**
     * Like fireTrackEvent2, but passes an extra event tag under the same class lock.
     */
    static void fireTrackEvent3(Mediator mediator, String eventType) {
        synchronized (LVDOAdUtil.class) {
            if (mediator == null) { // really shouldn't happen
                ChocolateLogger.e("trklogs", "fireTrackEvent(mediator == null) please investigate!");
                return;
            }

            TrackingHelper.trackMediatorEventWithTag(ElvizaMainInternal.getAppContext(), mediator, eventType);
        }
    }

    /**
     * Sends a full tracking event with the VIEW_IMPRESSION measure. It does not take the class
     * lock.
     */
    static void fireImmediateImpression(Mediator mediator) {
        if (mediator == null) {
            ChocolateLogger.d("trklogs", "fireImpressionTrackingEventImmediately() failed. mediator null. " +
                    " please investigate. " + " measure: vi");
            return;
        }
        // Yield is rounded to at most three decimals, e.g. 0.12345 becomes "0.123" in a locale
        // that uses a dot.
        String yield = LVDOAdUtil.formatFloat(mediator.mPartner.getYield());
        ChocolateLogger.d("trklogs", "fireImpressionTrackingEventImmediately. yield: " + yield);
        TrackingHelper.trackFullEvent(ElvizaMainInternal.getAppContext(),
                mediator.getAuctionId(),
                LVDOConstants.LVDOAdStatus.VIEW_IMPRESSION.getMeasure(),
                mediator.mPartner.getPartnerId(),
                yield,
                mediator.mPartner.getBidder(),
                "" + mediator.mPartner.getPriority(),
                "" + mediator.getResponseTime(),
                mediator.getRequestId(),
                mediator.getImpressionUrl());
    }

    /**
     * Same event fields as fireImmediateImpression, but the caller chooses the measure, such as an
     * impression or click.
     */
    static void fireImpressionOrClickTrack2(Mediator mediator, String measure) {
        if (mediator == null) {
            ChocolateLogger.d("trklogs", "fireImpressionOrClickTrack() failed. mediator null. " +
                    " please investigate. " + " measure: " + measure);
            return;
        }
        String yield = LVDOAdUtil.formatFloat(mediator.mPartner.getYield());
        TrackingHelper.trackFullEvent(ElvizaMainInternal.getAppContext(),
                mediator.getAuctionId(),
                measure,
                mediator.mPartner.getPartnerId(),
                yield,
                mediator.mPartner.getBidder(),
                "" + mediator.mPartner.getPriority(),
                "" + mediator.getResponseTime(),
                mediator.getRequestId(),
                mediator.getImpressionUrl());

    }

    /**
     * Builds the reward-complete URL from the mediator and its auction id, then hands it to
     * executeHttpGet; a null mediator is only logged.
     */
    static void fireRewardAdCompleteTrack2(Mediator mediator, String adUnitId, String rewardedUserId, String rewardedName, String rewardedAmount, boolean isS2SEnabled) {

        if (mediator == null) {
            ChocolateLogger.e("trklogs", "fireRewardAdCompleteTrack() failed. uuuuuu. mediator: " + mediator +
                    " rewardedUserId: " + rewardedUserId + " rewardedName: " + rewardedName + " rewardedAmount: "
                    + rewardedAmount + " isS2SEnabled: " + isS2SEnabled);
            return;
        }

        String urlStr = mediator.buildRewardAdTrackingUrl(adUnitId, rewardedUserId, rewardedName, rewardedAmount,
                mediator.getAuctionId(), isS2SEnabled);

        ChocolateLogger.i(TAG, "fireRewardAdCompleteTrack. uuuuu. isS2SEnabled: " + isS2SEnabled + " final url: " + urlStr);
        executeHttpGet(urlStr, MediatorUtils.getPartnerName(mediator), "reward complete");
    }

    /**
     * Only enqueues an HttpGetRunnable on the shared WorkQueueManager, so the request runs later
     * and this returns at once with no result.
     */
    static void executeHttpGet(final String urlStr, String partnerName, String errorDescription) {
        ChocolateLogger.i(TAG, "executeHttpGet uuuuu. url: " + urlStr);
        WorkQueueManager wqm = WorkQueueManager.getInstance();
        wqm.enqueue(new HttpGetRunnable(wqm, urlStr, "insecure"));
    }

    /**
     * Normal-priority form of runOnWorkerThread.
     */
    static Thread runInBackground(Runnable runnable) {
        return runOnWorkerThread(runnable, Thread.NORM_PRIORITY);
    }

    /**
     * On the main thread the runnable runs inline, before this returns; from any other thread it
     * is posted to the main looper and runs later. Failures are logged on both paths rather than
     * thrown.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            try {
                runnable.run();
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "runOnUiThread failed", t);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(wrapRunnable(runnable));
        }
    }

    /**
     * From a worker thread the task runs synchronously on the caller's thread, which is returned;
     * only from the main thread is a new thread started with the given priority. Callers therefore
     * cannot assume a separate thread or that the task is still running.
     */
    static Thread runOnWorkerThread(final Runnable task, int priority) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // already on background thread, don't run in another:
            try {
                task.run();
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "runOnWorkerThread failed:", e);
            }
            return Thread.currentThread();
        }
        // need to dispatch to background thread:
        Thread thread = new Thread(wrapRunnable(task));
        thread.setPriority(priority);
        thread.start();
        return thread;
    }

    /**
     * Always posts to the main looper, even when called from the main thread, so the runnable
     * never runs inline.
     */
    public static void postDelayed(final Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(wrapRunnable(runnable), delayMs);
    }

    /**
     * Catches Throwable so a failing task is logged instead of crashing the looper or worker
     * thread that runs it.
     */
    private static Runnable wrapRunnable(final Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (Throwable t) {
                ChocolateLogger.e(TAG, "wrapped runnable failed:", t);
            }
        };
    }

    /**
     * Loads the key off the caller's path, then reports it through the callback. A stored key
     * leads to onFoundApiKey; no stored key leads to onApiKeyNotFound.
     */
    static void fetchApiKey(final Context context, final ApiKeyCallback callback) {
        new AsyncTask<Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return loadApiKey(context);
            }

            @Override
            protected void onPostExecute(String result) {
                // The static cache is set before the callback fires, so getApiKey already returns
                // the key inside onFoundApiKey.
                apiKey = result;
                if (apiKey != null) {
                    callback.onFoundApiKey(apiKey);
                } else {
                    callback.onApiKeyNotFound();
                }
            }
        }.execute();
    }

    interface ApiKeyCallback {
        void onFoundApiKey(String apiKey);

        void onApiKeyNotFound();
    }

    /**
     * Returns the cached key if present, otherwise reads preferences and caches what it finds. A
     * missing key is not cached, so each call reads preferences again until one is saved.
     */
    static String loadApiKey(Context context) {
        if (apiKey != null) {
            return apiKey;
        }
        try {
            SharedPreferences defaultSharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            apiKey = defaultSharedPreferences.getString(API_KEY_PREF_NAME, null);
            return apiKey;
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getApiKey() failed", e);
        }
        // Reached only when the preferences read throws.
        return null;
    }


    /**
     * The cache is updated first and the preference write goes through apply, which writes
     * asynchronously, so the new key is visible in memory at once even if the write fails.
     */
    public static void saveApiKey(Context context, String apiKey) {
        try {
            LVDOAdUtil.apiKey = apiKey;
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString(API_KEY_PREF_NAME, apiKey)
                    .apply();
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "saveApiKey() failed", e);
        }
    }

    public static int getAdSoundResource() {
        return R.raw.ad_bg_sound;
    }

    /**
     * Null context counts as a phone, because isTablet returns false.
     */
    static String getDeviceType(Context context) {
        return isTablet(context) ? "tablet" : "phone";
    }

    /**
     * Returns "wifi" for Wi-Fi, the subtype name for mobile data (e.g. "LTE"), and "unknown" for
     * any other connected type. Returns null when nothing is connected or the lookup throws.
     */
    static String getConnectionType(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                ChocolateLogger.i(TAG, "getType: " + activeNetwork.getType()
                        + " getExtraInfo: " + activeNetwork.getExtraInfo()
                        + " getSubtypeName: " + activeNetwork.getSubtypeName()
                        + " getState: " + activeNetwork.getState()
                        + " getTypeName: " + activeNetwork.getTypeName());

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Concatenating with "" turns a null subtype name into the string "null".
                    return activeNetwork.getSubtypeName() + "";
                } else {
                    return "unknown";
                }
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getInternetConnectionTypeString failed: ", e);
            return null;
        }

        return null;
    }

    /**
     * BatteryManager.isCharging exists only from API 23, so older devices always report not
     * charging.
     */
    static boolean isCharging2(Context context) {
        int version = Build.VERSION.SDK_INT;
        boolean batteryIsCharging = false;
        if (version < 23) {
            return false;
        }
        BatteryManager batteryService = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        batteryIsCharging = batteryService.isCharging();
        return batteryIsCharging;
    }

    static boolean isAdTrackingRestricted(Context context) {
        return false;
    }

    /**
     * Uses the boolean resource R.bool.isTablet; a null context or a missing resource gives false.
     */
    static boolean isTablet(Context context) {

        if (context == null) {
            return false;
        }
        try {
            return context.getResources().getBoolean(R.bool.isTablet);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Resources.NotFoundException isTablet : " + e);
        }

        return false;
    }

    /**
     * Fetches the advertising id via Google Play services and stores it in
     * LVDOConstants.adIdentifier for getAdIdentifier. The lookup blocks, which is why it goes
     * through runInBackground. It is skipped when an id is already stored, and failures leave the
     * field unchanged.
     */
    static void fetchAdIdentifier(final Context context) {
        runInBackground(() -> {
            if (TextUtils.isEmpty(LVDOConstants.adIdentifier)) { // do not fetch if we already have one
                try {
                    AdvertisingIdClient.Info adInfo =
                            AdvertisingIdClient.getAdvertisingIdInfo(context);
                    LVDOConstants.adIdentifier =
                            adInfo.getId();
                    ChocolateLogger.d(TAG, "ADIDENTIFIER : " + LVDOConstants.adIdentifier);
                } catch (Throwable e) {
                    ChocolateLogger.e(TAG, "Error getting Google Play Services AD ID: " + e);
                }
            }
        });
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss" in GMT.
     */
    static String formatNow() {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * Percent of the view's area that is visible, truncated to an int; 0 when no part is visible.
     * The two doubles hold areas, not heights. Example: a 200x100 view with a 100x50 visible
     * region gives 5000 / 20000 * 100 = 25.
     */
    public static int getViewDisplayPercentage(View v, View parent) {
        Rect scrollBounds = new Rect();
        if (parent != null) {
            parent.getHitRect(scrollBounds);
        }
        if (v.getLocalVisibleRect(scrollBounds)) {
            double viewMeasuredHeight = v.getHeight() * v.getWidth();
            double displayedHeight = scrollBounds.height() * scrollBounds.width();
            int percentageOfvisible =
                    (int) (displayedHeight / viewMeasuredHeight * 100);

            return percentageOfvisible;
        }

        return 0;
    }

    /**
     * The cast needs the parent to be a View; otherwise it throws ClassCastException.
     */
    public static View getViewParent(View v) {
        View p = (View)v.getParent();
        return p;
    }

    /**
     * Null messages are dropped rather than logged.
     */
    public static void log(String tag, String message) {
        if (message != null) {
            ChocolateLogger.d(tag, message);
        }
    }

    /**
     * Compares the heap the runtime has already reserved (totalMemory) with its ceiling
     * (maxMemory), so it measures room left for the heap to grow, not free bytes. Errors give
     * false.
     */
    static boolean isLowMemory() {
        try {
            long allocatedMemSize = Runtime.getRuntime().totalMemory();
            long maxMem = Runtime.getRuntime().maxMemory();
            // Example: max 256 MB and total 253 MB give (1 - 0.988) * 100 ≈ 1.17, which is below
            // 1.5, so memory is low.
            float availPercent = (1f - (float) allocatedMemSize / (float) maxMem) * 100;
            boolean isLowMemory = availPercent < LOW_MEMORY_THRESHOLD;
            ChocolateLogger.i(TAG, "memstat. avail: " + maxMem + " used: " + allocatedMemSize +
                    " avail%: " + availPercent + " isLow: " + isLowMemory);
            return isLowMemory;
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "isLowMemory failed ", e);
        }
        return false;
    }

    /**
     * Unlike getAdIdentifier, this has no try/catch and no advertising-id preference.
     */
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null context gives "", otherwise the application's package name.
     */
    static String getAppBundleId(Context context) {
        if (context == null) {
            return "";
        }
        String appBundle = context.getApplicationContext().getPackageName();
        ChocolateLogger.v("medlogs", "app bundle is .." + appBundle);
        return appBundle;
    }

    static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        // Resolves the label through its string resource id, labelRes.
        String appName = context.getString(context.getApplicationInfo().labelRes);
        ChocolateLogger.v("medlogs", "app name is .." + appName);
        return appName;
    }

    public static String getApiKey() {
        return apiKey;
    }

    /**
     * Null context gives ""; a package-manager lookup failure gives "Unknown".
     */
    static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager pManager = context.getPackageManager();
        String appVersion;
        try {
            appVersion = pManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ChocolateLogger.info(TAG, e);
            appVersion = "Unknown";
        }
        return appVersion;
    }

    private static String getAdvertisingId(Context context) throws Throwable {
        // Looks up the advertising id via reflection.
        Method getAdvertisingIdInfoMethod = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient").getMethod("getAdvertisingIdInfo", Context.class);
        getAdvertisingIdInfoMethod.setAccessible(true);
        Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(null, context);

        Method idMethod = advertisingIdInfo.getClass().getMethod("getId");
        return (String) idMethod.invoke(advertisingIdInfo);
    }

    /**
     * Appends "geoType=N" straight onto the request's URL parameters, with no separator added. N
     * is 1 when a location is set, 3 when only a geo value is set, and 2 otherwise. Example:
     * params "a=1&" with a location give "a=1&geoType=1". A null request gives "".
     */
    static String appendGeoType(AdRequest request, Context mcontext) {
        String url = "";
        if (request != null) {
            url = request.getUrlParams();
            int geoGroup = 2;

            if (request.getLocation() != null) {
                geoGroup = 1;
            } else if (request.getGeo() != null) {
                geoGroup = 3;
            } else {
                geoGroup = 2;
            }

            try {

                url = url + "geoType=" + geoGroup;
            } catch (Exception e) {
                ChocolateLogger.e(TAG, e + "");
            }
        }

        return url;
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes, always 64 characters. Throws on null input.
     */
    static String sha256Hex(String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(data.getBytes("UTF-8"));

        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(digest[i] & 0xFF);
            // Pads single-digit bytes, e.g. 0x0A becomes "0a" instead of "a", which keeps two
            // characters per byte.
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    // Upper-case MD5 hex of the value, or "" for null/empty input.
    private static String md5Hex(String value) {
        String result;
        if (value != null && value.length() > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(value.getBytes(), 0, value.length());
                result = String.format(Locale.US, "%032X", new BigInteger(1, md.digest()));
            } catch (NoSuchAlgorithmException e) {
                ChocolateLogger.info(TAG, e);
                result = value.substring(0, 32);
            }
        } else {
            result = "";
        }
        return result;
    }

    private static String formatTag(String tag) {
        return tag == null ? "" : " TAG: " + tag;
    }

    /**
     * Uses the default locale's DecimalFormat with grouping, keeping at most three fraction
     * digits. Example: 1234.5678f becomes "1,234.568" in a US locale.
     */
    static String formatFloat(float val) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(3);
        String result = df.format((float) val);
        return result;
    }

    /**
     * True only when a network is active and connected. A null context or a lookup error gives
     * false.
     */
    static boolean isInternetAvailable(Context context) {
        if (context == null) {
            ChocolateLogger.w(TAG, "context is null");
            return false;
        }
        boolean status = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                status = true;
            }
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "isInternetAvailable failed: ", e);
        }
        return status;
    }

    /**
     * Clears each mediator on the UI thread, inline if already there. Each clear has its own
     * try/catch, so one failure does not stop the rest. A null list does nothing.
     */
    static void clearResources2(final List<Mediator> mediators) {
        runOnUiThread(() -> {
            if (mediators == null) {
                return;
            }
            for (int i = 0; i < mediators.size(); i++) {
                try {
                    mediators.get(i).clear();
                } catch (Exception e) {
                    ChocolateLogger.e(TAG, "clearResources() failed", e);
                }
            }
        });
    }

    /**
     * Maps a numeric code to an ad status: 1 gives MALFORMED_RESPONSE; 0, 2 and 3 give
     * RESPONSE_EMPTY; any other value, including negatives, gives NON_SECURE.
     */
    static LVDOConstants.LVDOAdStatus statusFromCode(int code) {
        LVDOConstants.LVDOAdStatus status;
        switch (code) {
            case 0:
                status = LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY;
                break;
            case 1:
                status = LVDOConstants.LVDOAdStatus.MALFORMED_RESPONSE;
                break;
            case 2:
                status = LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY;
                break;
            case 3:
                status = LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY;
                break;
            default:
                status = LVDOConstants.LVDOAdStatus.NON_SECURE;
        }
        return status;
    }

    /**
     * Computes the version code once from the application context and caches it. A failure returns
     * 0 without caching, so the next call tries again.
     */
    static long getAppVersionCode() {
        if (appVersionCode != null) {
            return appVersionCode;
        }
        try {
            Context context = ElvizaMainInternal.getAppContext();
            PackageInfo pinfo =
                    ElvizaMainInternal.getAppContext()
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
           // From API 28 the long version code is used, which can be larger than the int
           // versionCode used on older versions.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = pinfo.getLongVersionCode();
            } else {
                appVersionCode = (long) pinfo.versionCode;
            }
           return appVersionCode;
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getAppVersionCode failed: " + e);
        }
        return 0;
    }
}
