/*
 * Adapts the AppLovin SDK to the ElviZa Mediator contract for banner, interstitial and rewarded
 * ads. The constructors and init/initV4 start the SDK at most once per process through a static
 * flag, then share one static SDK instance and its ad service. Banners go through an
 * AppLovinAdView that is reused from Cache when its context matches; when a load fails, the
 * remaining related partners are tried one at a time. Fullscreen ads are kept in a static
 * entryCache keyed by type, zone and optionally orientation, and the show methods look up the same
 * key and drop the entry after showing. Each load runs prepareRequest first, and the fullscreen
 * loads call updateOrientation, which sets the currentOrientation that the show and readiness keys
 * depend on.
 */
package com.elviza.android.ads.applovin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.elviza.android.ads.AdRequest;
import com.elviza.android.ads.AdSize;
import com.elviza.android.ads.Cache;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.ElviZaAds;
import com.elviza.android.ads.MediationBannerListener;
import com.elviza.android.ads.MediationInterstitialListener;
import com.elviza.android.ads.MediationRewardVideoListener;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;
import com.elviza.android.ads.SspInitPartnerV4;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class AppLovinMediator extends Mediator {
    private static final String TAG5 = "AppLovinMediator";
    /**
     * Banner view for the current request, replaced on each load by either a cached view or a new
     * one; the listener callbacks read this field rather than the view they were attached to.
     */
    private AppLovinAdView bannerView;
    private AppLovinAdService adService;
    /**
     * Set only by updateOrientation, so it stays 0 until a fullscreen load has run; the show and
     * readiness lookups build their keys with it.
     */
    private int currentOrientation;
    /**
     * Static and shared by all instances, with -1 meaning not yet captured; the first constructor
     * records the device orientation, and updateOrientation then overwrites it with each new
     * reading.
     */
    private static int initialOrientation = -1;

    /**
     * One cached fullscreen ad: interstitial entries fill ad, zoneId and interstitialAd, and
     * rewarded entries fill ad, zoneId, rewardedAd and rewardListener.
     */
    private static class Entry {
        AppLovinAd ad;
        String zoneId;
        AppLovinInterstitialAdDialog interstitialAd;
        AppLovinIncentivizedInterstitial rewardedAd;
        ApplovinRewardAdListener rewardListener;
    }

    /**
     * Static, so every mediator instance reads and writes the same entries, and an orientation
     * change clears all of them at once.
     */
    private static final Map<String, Entry> entryCache = new Hashtable<String, Entry>();

    public AppLovinMediator(Partner partner, Context context) {
        super(partner, context);

        // The flag is static and shared with init and initV4, and it is set before initializeSdk
        // runs, so later constructions skip initialization.
        if (!sdkInitialized) {//init the sdk.
            sdkInitialized = true;
            AppLovinSdk.initializeSdk(context);
        }

        ChocolateLogger.i(TAG5, "ID : " + mPartner.getSdkKey() + " PL : " + mPartner.getAdPlacement());
        // getSdk builds the shared instance on its first call from this partner's SDK key; later
        // instances get that same instance whatever their own key is.
        applyUserIdentifier(getSdk(context));
        adService = getSdk(context).getAdService();
        // Only the first mediator constructed records the starting orientation.
        if (initialOrientation == -1) {
            initialOrientation = context.getResources().getConfiguration().orientation;
        }
    }

    /**
     * Same steps as the Partner constructor without the log line; getSdk uses
     * sspInitPartnerV4.sdkKey when mPartner is null.
     */
    public AppLovinMediator(SspInitPartnerV4 partner, Context context) {
        super(partner, context);

        if (!sdkInitialized) {
            sdkInitialized = true;
            AppLovinSdk.initializeSdk(context);
        }

        applyUserIdentifier(getSdk(context));
        adService = getSdk(context).getAdService();
        if (initialOrientation == -1) {
            initialOrientation = context.getResources().getConfiguration().orientation;
        }
    }

    // BANNER AD TAG

    private View applyBannerLayout(View view) {
        // Only 320x50 gets explicit layout params, converted from dp to pixels, so at density 2.0
        // the view becomes 640x100 px; other sizes keep whatever params the view already has.
        if (this.mAdSize.equals(AdSize.BANNER_320_50)) {
            DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, metrics), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics));
            view.setLayoutParams(params);
        }

        return view;
    }

    private static boolean sdkInitialized = false;
    private static AppLovinSdk sdk;

    /**
     * The first call fixes the SDK settings, including verbose logging from test mode, for every
     * later caller, because the cached instance is returned without rebuilding.
     */
    private AppLovinSdk getSdk(Context context) {
        if (sdk != null) {
            return sdk;
        }
        AppLovinSdkSettings settings = new AppLovinSdkSettings(context);

        settings.setVerboseLogging(this.isTestModeEnabled());
        sdk = AppLovinSdk.getInstance(mPartner != null ? mPartner.getSdkKey() : sspInitPartnerV4.sdkKey, settings, context);
        return sdk;
    }

    /**
     * Any value other than portrait, undefined included, reports "landscape"; the result only goes
     * into log messages.
     */
    private String orientationName(int orientation) {
        return (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape");
    }

    /**
     * Builds the key for the fullscreen ad cache.
     *
     * Format:  "{type}/{zoneId}", followed by "/{orientation}" when the orientation cache is enabled.
     */

    private String buildCacheKey(String type, String zoneId, int orientation) {

        // Example: type "rewardvideo", zone "z1" and orientation 2 give "rewardvideo/z1", or
        // "rewardvideo/z1/2" with orientation caching on; a null zone is concatenated as the text
        // "null".
        StringBuilder fullScreenKey = new StringBuilder(type  + "/" + (zoneId));

        // If the orientation-cache check throws, the error is logged and the key is returned
        // without the orientation suffix.
        try {
            if (ElviZaAds.isOrientationCacheEnabled()) {
                fullScreenKey.append('/').append(orientation);
            }
        } catch(Throwable t) {
            ChocolateLogger.e(TAG5,"fullscreenAdKey failed",t);
        }

        return fullScreenKey.toString();
    }

    /**
     * Compares the current orientation with the last recorded one. On a change every cached
     * fullscreen entry is dropped, for all types and zones. For example, a portrait (1) load
     * followed by a landscape (2) load clears the cache and stores 2.
     */
    private void updateOrientation() {
        currentOrientation = mContext.getResources().getConfiguration().orientation;
        if (currentOrientation != initialOrientation) {
            ChocolateLogger.w(TAG5, "orientation change detected. current: " + orientationName(currentOrientation));
            entryCache.clear();
        } else {
            ChocolateLogger.w(TAG5, "orientation did not change. current: " + orientationName(currentOrientation));
        }
        initialOrientation = currentOrientation;
    }

    /**
     * Destroys the banner view once it is detached from the window.
     */

    private void observeBannerAttach() {
        // Nothing to observe until a banner has been loaded.
        if (bannerView == null) return;
        ChocolateLogger.i(TAG5,"banner addOnAttachStateChangeListener: " + bannerView);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ChocolateLogger.i(TAG5,"banner attached to window");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ChocolateLogger.i(TAG5,"banner detached from window");
                // The view that was detached is destroyed, and dropped from the cache when it is
                // the view cached there.
                if (v instanceof AppLovinAdView) {
                    // A failure in destroy or in the cache lookup is logged and swallowed, so the
                    // detach callback never throws.
                    try {
                        ((AppLovinAdView) v).destroy();
                        ChocolateLogger.i(TAG5, "appLovinAdView destroyed: " + v);
                        // Compares by identity, so a newer view cached under the same partner,
                        // size and placement key is not evicted.
                        if (Cache.getView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement) == v) {
                            Cache.removeView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
                        }
                    } catch (Throwable t) {
                        ChocolateLogger.e(TAG5,"appLovinAdView.destroy failed: " + t);
                    }
                }
            }
        });
    }

    /**
     * Passes the ElviZa user id, if any, to the AppLovin SDK.
     */

    private void applyUserIdentifier(AppLovinSdk appLovinSdk) {
        // A null or empty user id leaves the SDK identifier unchanged; any exception is logged.
        try {
            if (!TextUtils.isEmpty(ElviZaAds.getUserId(mContext))) {
                appLovinSdk.setUserIdentifier(ElviZaAds.getUserId(mContext));
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG5,"",t);
        }
    }

    /**
     * Returns null for error code 204, otherwise the code as text.
     */

    static String errorCodeToString(int errorCode) {
        // Used as the message argument of onBannerAdFailed, so code 204 arrives with a null
        // message and any other code, for example 500, arrives as "500".
        switch(errorCode) {
            case 204:
                return null;
            default:
                return "" + errorCode;
        }
    }

    /**
     * When a GDPR status is set and is not 0, AppLovin is told there is no consent; a null or 0
     * status leaves consent untouched, since this method never sets it to true.
     */
    private void applyPrivacySettings(Context context) {
        if (ElviZaAds.getGDPRStatus() != null) {
            if (ElviZaAds.getGDPRStatus() != 0) {
                AppLovinPrivacySettings.setHasUserConsent(false, context);
            }
        }

        // Age restriction follows the COPPA flag of the current request, and only when a request
        // exists.
        if (mLvdoAdRequest != null) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(mLvdoAdRequest.isCOPPAEnabled(), context);
        }
    }

    /**
     * Returns "" when the partner or its type is missing, so the substring checks below yield
     * false instead of throwing.
     */
    private String getPartnerType() {
        String type = "";
        if (mPartner != null && mPartner.getType() != null) {
            type = mPartner.getType();
        }
        return type;
    }

    private boolean isInterstitialType() {
        // Substring match: any type containing "interstitial" counts.
        return this.getPartnerType().contains("interstitial");
    }

    private boolean isRewardedType() {
        return this.getPartnerType().contains("rewardvideo");
    }

    /**
     * The banner callbacks forward events only when the banner view was created with this
     * mediator's context; a null or different context makes a received ad count as invalid.
     */
    private boolean isBannerForCurrentContext() {
        boolean ret = false;

        if (mContext != null && bannerView != null && bannerView.getContext() != null && bannerView.getContext().equals(mContext)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Tries the banner cache first and otherwise creates a view and loads it; on failure it
     * recurses with the next related partner until the list is empty, then reports the failure.
     */
    private void loadBanner() {
        ChocolateLogger.i(TAG5, "applovin load banner: AdSize: " + this.mAdSize.toString());
        // Ensures the shared SDK exists before any view is created; the returned instance is not
        // used here.
        this.getSdk(mContext);
        this.applyPrivacySettings(mContext);

        AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

                ChocolateLogger.i(TAG5, "applovin banner adReceived() applovin adSize: " + appLovinAd.getSize().toString() + " " + appLovinAd.getSize().getWidth() + "x" + appLovinAd.getSize().getHeight());
                // An ad whose view does not match the current context is routed to
                // failedToReceiveAd with code 0, which starts the partner fallback.
                if (mBannerListener != null && isBannerForCurrentContext()) {
                    ChocolateLogger.i(TAG5, "applovin banner adReceived() is valid: " + appLovinAd.getSize().toString());
                    // Cached under partner name, size text and placement, so a later loadBanner
                    // with the same key and context reuses the view without a network load.
                    Cache.putView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement, bannerView);//cache for later use.
                    mBannerListener.onBannerAdLoaded(AppLovinMediator.this, applyBannerLayout(bannerView));
                } else {
                    ChocolateLogger.i(TAG5, "applovin banner adReceived() is not valid");

                    // this is the anonymous load listener, so the invalid ad takes the same
                    // fallback path as a real load failure.
                    this.failedToReceiveAd(0);
                }

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                ChocolateLogger.i(TAG5, "applovin banner failedToReceiveAd() errorCode: " + errorCode);
                // Each fallback step reports a no-fill with the latency since prepareRequest, then
                // reloads with the next partner. With two related partners left, two more loads
                // run before onBannerAdFailed is called.
                final int relatedPartnerSize = getRelatedPartners().size();
                if (relatedPartnerSize > 0) {
                    long latency = System.currentTimeMillis() - startTime;
                    sendNoFillTracker(mContext, AppLovinMediator.this, mPartner, (int) latency);

                    // mPartner is replaced, so later cache keys, logs and placements use the next
                    // partner.
                    mPartner = getRelatedPartners().removeFirst();

                    ChocolateLogger.i(TAG5, "banner failed; will make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    loadBanner();
                } else {
                    if (mBannerListener != null) {
                        // The final failure passes the last error code; the message is null for
                        // code 204.
                        mBannerListener.onBannerAdFailed(AppLovinMediator.this, null, errorCode, errorCodeToString(errorCode));
                    }

                }
            }
        };

        AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                ChocolateLogger.i(TAG5, "applovin banner adClicked()");
                if (mBannerListener != null && isBannerForCurrentContext()) {
                    mBannerListener.onBannerAdClicked(AppLovinMediator.this, bannerView);
                }
            }
        };

        AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                ChocolateLogger.i(TAG5, "applovin banner adDisplayed()");

                // The detach listener is added each time an ad is displayed, so the view is
                // destroyed and removed from the cache when it leaves the window. A later request
                // then loads a new view.
                observeBannerAttach();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                // Closed events are forwarded only for the view tied to the current context.
                ChocolateLogger.i(TAG5, "applovin banner adHidden()");
                if (mBannerListener != null && isBannerForCurrentContext()) {
                    mBannerListener.onBannerAdClosed(AppLovinMediator.this, bannerView);
                }
            }
        };

        try {
            //check the cache to see if we have an instance
            View cachedConvertView = Cache.getView(this.mPartner.getPartnerName(), this.mAdSize.toString(), this.mPlacement);
            // On a hit with a matching context, the click and display listeners are rebound but
            // not the load listener, because no load takes place, and loaded is reported at once.
            // The method returns even when no banner listener is set; in that case bannerView is
            // left unassigned.
            if (cachedConvertView != null) {
                if (cachedConvertView.getContext() != null && cachedConvertView.getContext().equals(mContext)) {
                    ChocolateLogger.i(TAG5, "BannerCache. found banner view in cache: " + cachedConvertView + " for key: " + this.mPartner.getPartnerName());
                    if (mBannerListener != null) {
                        bannerView = (AppLovinAdView) cachedConvertView;
                        bannerView.setAdClickListener(appLovinAdClickListener);
                        bannerView.setAdDisplayListener(appLovinAdDisplayListener);
                        mBannerListener.onBannerAdLoaded(AppLovinMediator.this, applyBannerLayout(bannerView));
                        ChocolateLogger.i(TAG5, "banner onAdLoaded()");
                    }
                    return;
                } else {
                    ChocolateLogger.i(TAG5, "BannerCache. found banner view in cache, but different original context.  view context: " + cachedConvertView.getContext() + " current: " + mContext + " for key: " + this.mPartner.getPartnerName());
                    //clear cache.
                    Cache.removeView(this.mPartner.getPartnerName(), mAdSize.toString(), this.mPlacement);
                }
            }
        } catch (Throwable t) {
            // Any exception from the cache lookup, such as a failed cast, is logged and falls
            // through to creating a fresh view.
            ChocolateLogger.e(TAG5, "cached banner ad failed: " + t);
        }
        ChocolateLogger.i(TAG5, "applovin load banner: " + this.mAdSize.toString() + " placement: " + mPartner.getAdPlacement());
        // A non-empty placement selects the zone-specific view; getBannerAdSize maps the
        // leaderboard size to LEADER and every other size to BANNER.
        if (!TextUtils.isEmpty(mPartner.getAdPlacement())) {
            bannerView = new AppLovinAdView(this.getBannerAdSize(), mPartner.getAdPlacement(), mContext);
        } else {
            bannerView = new AppLovinAdView(this.getBannerAdSize(), mContext);
        }
        bannerView.setAdLoadListener(appLovinAdLoadListener);
        bannerView.setAdClickListener(appLovinAdClickListener);
        bannerView.setAdDisplayListener(appLovinAdDisplayListener);
        // The result arrives later through adReceived or failedToReceiveAd on the load listener.
        bannerView.loadNextAd();
    }

    private void prepareRequest() {
        // Starts the latency clock that the no-fill tracker reads.
        startTime = System.currentTimeMillis();
        // The current partner joins the related partners, and after sorting by partnerComparator
        // the first one becomes mPartner; the rest stay queued as the banner fallback order.
        getRelatedPartners().add(mPartner);
        Collections.sort(getRelatedPartners(), partnerComparator);
        mPartner = getRelatedPartners().removeFirst();
    }

    void cacheInterstitialAd(AppLovinAd ad, AppLovinInterstitialAdDialog dialog, String zoneId, String key) {
        Entry entry = new Entry();
        entry.ad = ad;
        entry.interstitialAd = dialog;
        entry.zoneId = zoneId;

        // The key uses currentOrientation at the moment of caching, and a later put under the same
        // key replaces the earlier entry.
        String appKey = buildCacheKey(key, zoneId, currentOrientation);
        entryCache.put(appKey, entry);
    }

    void loadInterstitialInstances() {

        // Runs first so the lookup key, and any entry cached once this load finishes, use the
        // current orientation.
        updateOrientation();
        AppLovinInterstitialAdListener interstitialAdListener =  new AppLovinInterstitialAdListener(this, mPartner, mInterstitialListener);

        //check the cache.
        String appKey = buildCacheKey(mPartner.getType(),mPartner.getAdPlacement(), currentOrientation);

        Entry entry = entryCache.get(appKey);

        AppLovinInterstitialAdDialog dialog = null;
        AppLovinAd ad = null;

        if (entry != null) {
            dialog = entry.interstitialAd;
            ad = entry.ad;
        }

        // Both the dialog and the ad are needed for a cache hit; an entry that is missing either
        // one leads to a fresh load.
        if (dialog != null && ad != null) {
            ChocolateLogger.i(TAG5,"loadInterstitialInstances found cached");
            interstitialAdListener.setPlacement(mPartner.getType());
            interstitialAdListener.setDialog(dialog);
            interstitialAdListener.setZoneId(mPartner.getAdPlacement());

            dialog.setAdDisplayListener(interstitialAdListener);
            dialog.setAdClickListener(interstitialAdListener);
            dialog.setAdVideoPlaybackListener(interstitialAdListener);

            // Drives the listener as if a load had just finished, so a cached ad goes through the
            // same callback path as a fresh one; the entry stays cached until it is shown.
            interstitialAdListener.adReceived(ad);
            ChocolateLogger.i(TAG5,"loadInterstitialInstances.  cached ad found.");
        } else {
            // A new dialog is created for every uncached request and handed to the listener before
            // loading starts.
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(getSdk(mContext), mContext);

            interstitialAd.setAdDisplayListener(interstitialAdListener);
            interstitialAd.setAdClickListener(interstitialAdListener);
            interstitialAd.setAdVideoPlaybackListener(interstitialAdListener);

            interstitialAdListener.setPlacement(mPartner.getType());
            interstitialAdListener.setDialog(interstitialAd);
            interstitialAdListener.setZoneId(mPartner.getAdPlacement());

            if (TextUtils.isEmpty(mPartner.getAdPlacement())) {
                // An empty placement loads a generic interstitial-sized ad; otherwise the ad is
                // loaded for the partner's zone.
                this.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, interstitialAdListener);
                ChocolateLogger.i(TAG5, "loadInterstitialInstances.  loadNextAd.");

            } else {
                ChocolateLogger.i(TAG5, "loadInterstitialInstances interstitialPlacementId: " + mPartner.getAdPlacement());
                this.adService.loadNextAdForZoneId(mPartner.getAdPlacement(), interstitialAdListener);
                ChocolateLogger.i(TAG5, "loadInterstitialInstances.  loadNextAdForZoneId.");
            }
        }
    }

    /**
     * Stores the loaded ad together with its rewarded wrapper and listener, so showRewardedAd can
     * later pass that same listener to show.
     */
    void cacheRewardedAd(AppLovinAd adLoaded, AppLovinIncentivizedInterstitial adToBeReceived, ApplovinRewardAdListener rewardAdListener, String zoneId, String key) {
        Entry entry = new Entry();
        entry.rewardedAd = adToBeReceived;
        entry.ad = adLoaded;
        entry.zoneId = zoneId;
        entry.rewardListener = rewardAdListener;

        String appKey = buildCacheKey(key, zoneId, currentOrientation);
        entryCache.put(appKey, entry);
    }

    void loadRewardedInstances() {

        updateOrientation();
        ApplovinRewardAdListener rewardAdListener = new ApplovinRewardAdListener(this, mPartner, mMediationRewardVideoListener);

        //check for a cached ad.
        String appKey = buildCacheKey(mPartner.getType(),mPartner.getAdPlacement(), currentOrientation);

        Entry entry = entryCache.get(appKey);

        AppLovinIncentivizedInterstitial rewardedAd = null;
        AppLovinAd ad = null;

        if (entry != null) {
            rewardedAd = entry.rewardedAd;
            ad = entry.ad;
        }

        // Besides the ad and its wrapper, a cache hit needs the SDK to report the ad as ready;
        // otherwise a new preload runs and the old entry stays until a put replaces it.
        if (rewardedAd != null && ad != null && rewardedAd.isAdReadyToDisplay()) {
            rewardAdListener.setPlacementId(mPartner.getType());
            rewardAdListener.setIncentivizedInterstitial(rewardedAd);
            rewardAdListener.setZoneId(mPartner.getAdPlacement());
            rewardAdListener.adReceived(ad);
            ChocolateLogger.i(TAG5, "loadRewardedInstances.  cached ad found.");
        } else {
            AppLovinIncentivizedInterstitial adToBeReceived;

            // Without a placement the rewarded ad is created without a zone; otherwise it is tied
            // to the partner's placement as its zone.
            if (TextUtils.isEmpty(mPartner.getAdPlacement()))
                adToBeReceived = AppLovinIncentivizedInterstitial.create(getSdk(mContext));
            else
                adToBeReceived = AppLovinIncentivizedInterstitial.create(mPartner.getAdPlacement(), getSdk(mContext));

            rewardAdListener.setZoneId(mPartner.getAdPlacement());
            rewardAdListener.setIncentivizedInterstitial(adToBeReceived);
            rewardAdListener.setPlacementId(mPartner.getType());
            // The preload result is delivered to rewardAdListener, which already holds the new
            // wrapper, zone and placement type.
            adToBeReceived.preload(rewardAdListener);

            ChocolateLogger.i(TAG5, "loadRewardedInstances preload");
        }
    }

    @Override
    protected void pause() {
        // Only the current banner view is paused; exceptions are logged.
        if (bannerView != null) {
            try {
                bannerView.pause();
            } catch (Throwable t) {
                ChocolateLogger.e(TAG5, "pause() : " + t);
            }
        }
    }

    @Override
    protected void resume() {
        // Only the current banner view is resumed; exceptions are logged.
        if (bannerView != null) {
            try {
                bannerView.resume();
            } catch (Throwable t) {
                ChocolateLogger.e(TAG5, "resume() : " + t);
            }
        }
    }

    @Override
    protected void showBannerAd() {
        // Partner selection must run before the load, because loadBanner reads mPartner.
        this.prepareRequest();
        this.loadBanner();
    }

    @Override
    protected void loadInterstitialAd() {
        // With orientation caching on, a prefetch request is refused at once with code 9 and
        // nothing is loaded.
        if (ElviZaAds.isOrientationCacheEnabled() && this.isPrefetch()) {
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(this,null, 9, null);
            }
        } else {

            // Privacy flags are applied before the partner is selected and the load begins.
            this.applyPrivacySettings(mContext);
            this.prepareRequest();
            this.loadInterstitialInstances();
        }
    }

    @Override
    protected void loadRewardedAd() {
        // With orientation caching on, a prefetch request is refused at once with code 9 and
        // nothing is loaded.
        if (ElviZaAds.isOrientationCacheEnabled() && this.isPrefetch()) {
            if (mMediationRewardVideoListener != null) {
                mMediationRewardVideoListener.onRewardedVideoFailed(this,null, 9, null);
            }
        } else {
            this.applyPrivacySettings(mContext);
            this.prepareRequest();
            this.loadRewardedInstances();
        }
    }

    @Override
    protected void showInterstitialAd() {
        ChocolateLogger.i(TAG5,"showInterstitialAd ");
        // The key uses currentOrientation from the last fullscreen load, because this method does
        // not re-read the orientation.
        String appKey = buildCacheKey(mPartner.getType(),mPartner.getAdPlacement(), currentOrientation);
        final Entry entry = entryCache.get(appKey);

        if (entry != null && entry.interstitialAd != null && entry.ad != null) {
            AppLovinInterstitialAdDialog dialog = entry.interstitialAd;
            AppLovinAd ad = entry.ad;
            // The entry is removed once showAndRender returns, so a second show for the same key
            // fails with code 3 until a new load caches an ad.
            dialog.showAndRender(ad);
            //removing from cache if successful.
            entryCache.remove(appKey);
        } else {
            ChocolateLogger.i(TAG5,"showInterstitialAd failed");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(this,null, 3, null);
            }
        }
    }

    @Override
    protected void showRewardedAd() {
        String appKey = buildCacheKey(mPartner.getType(),mPartner.getAdPlacement(), currentOrientation);
        final Entry entry = entryCache.get(appKey);

        // The same listener object fills every listener argument of show.
        if (entry != null && entry.rewardedAd != null && entry.ad != null && entry.rewardListener != null) {
            entry.rewardedAd.show(
                mContext,
                entry.rewardListener,
                entry.rewardListener,
                entry.rewardListener,
                entry.rewardListener
            );
            //removing from cache if successful.
            entryCache.remove(appKey);
        } else {
            if (mMediationRewardVideoListener != null) {
                // A missing or incomplete entry is reported as a show error with code 3.
                mMediationRewardVideoListener.onRewardedVideoShownError(this,null, 3);
            }
        }
    }

    @Override
    protected void showPushdownAd() {
    }

    @Override
    protected boolean isConcurrentRequestAllowed(String type) {
        boolean ret = false;
        // Only the exact type "banner" gets concurrent requests; every other type defers to
        // Mediator.
        if (type.equals("banner")) {
            ret = true; //we support concurrent banner request;
        } else {
            ret = super.isConcurrentRequestAllowed(type);
        }
        return ret;
    }

    @Override
    protected boolean isBannerSupported() {
        // Only 320x50 and 728x90 banners are supported; other sizes report false.
        return mAdSize.equals(AdSize.BANNER_320_50) || mAdSize.equals(AdSize.LEADERBOARD_728_90);
    }

    @Override
    protected void init(Context context, List<Partner> partners) {

        // On devices below minSDKIntVersion nothing runs, not even the family-policy flag.
        if (Build.VERSION.SDK_INT < minSDKIntVersion()) {
            ChocolateLogger.e(TAG5,"Skipping init on partner: " + mPartner.getPartnerName() + " min sdk not met: " + this.minSDKIntVersion() +" device: "+ Build.VERSION.SDK_INT);
            return;
        }

        try {
            // The family-policy flag runs on every init call, including calls after the SDK is
            // already initialized.
            if (ElviZaAds.getGoogleFamilyPolicyMode() != ElviZaAds.GoogleFamilyPolicyMode.none) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG5,"init.  google family policy failed: " + t);
        }

        // Init returns early if either constructor already initialized the SDK, so the user id is
        // not applied again here.
        if (sdkInitialized) {
            return;
        }

        sdkInitialized = true;

        AppLovinSdk.initializeSdk(context);
        ChocolateLogger.i(TAG5,"mediator init. ID : "+ mPartner.getSdkKey() + " PL : "+ mPartner.getAdPlacement());
        // Builds the shared SDK, applies the user id and binds the ad service, the same as the
        // constructors on first use.
        applyUserIdentifier(getSdk(context));
        adService = getSdk(context).getAdService();
    }

    @Override
    protected void initV4(Context context, SspInitPartnerV4 partner) {

        // On devices below minSDKIntVersion nothing runs, not even the family-policy flag.
        if (Build.VERSION.SDK_INT < minSDKIntVersion()) {
            ChocolateLogger.e(TAG5,"Skipping init on partner: " + partner.partnerName + " min sdk not met: " + this.minSDKIntVersion() +" device: "+ Build.VERSION.SDK_INT);
            return;
        }

        try {
            // Runs on every initV4 call, before the already-initialized check.
            if (ElviZaAds.getGoogleFamilyPolicyMode() != ElviZaAds.GoogleFamilyPolicyMode.none) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
            }
        } catch (Throwable t) {
            ChocolateLogger.e(TAG5,"initV4.  google family policy failed: " + t);
        }

        // Returns early when a constructor or init has already initialized the SDK.
        if (sdkInitialized) {
            return;
        }

        sdkInitialized = true;

        AppLovinSdk.initializeSdk(context);
        ChocolateLogger.i(TAG5,"initV4. sdkKey " + partner.sdkKey + " placementId : "+ partner.placementId);
        applyUserIdentifier(getSdk(context));
        adService = getSdk(context).getAdService();
    }


    @Override
    protected boolean isAdReadyToShow() {
        boolean ret = false;

        // Uses the same key as the show methods, so readiness matches what a show would find.
        String appKey = buildCacheKey(mPartner.getType(),mPartner.getAdPlacement(), currentOrientation);
        Entry entry = entryCache.get(appKey);

        if (this.isInterstitialType()) {
             ret = entry != null && (entry.interstitialAd != null && entry.ad != null);
        } else if (this.isRewardedType()) {

            // Rewarded readiness also requires the SDK to report the ad ready to display; types
            // that are neither interstitial nor rewarded defer to Mediator.
            ret = entry != null && (entry.rewardedAd != null && entry.ad != null) && entry.rewardedAd.isAdReadyToDisplay();

        } else {
            ret = super.isAdReadyToShow();
        }

        return ret;
    }

    @Override
    protected boolean isGDPRReady() {
        // Always reports ready, with no GDPR check done here.
        return true;
    }

    @Override
    protected void clear() {
        // Nothing to do
    }

    protected AppLovinAdSize getBannerAdSize() {
        // 728x90 maps to the AppLovin leader size; every other size maps to the standard banner.
        if (mAdSize.equals(AdSize.LEADERBOARD_728_90)) {
            return AppLovinAdSize.LEADER;
        }
        return AppLovinAdSize.BANNER;
    }

    @Override
    protected int minSDKIntVersion() {
        // init and initV4 compare the device API level with this value and skip setup when it is
        // lower.
        return Build.VERSION_CODES.LOLLIPOP;
    }
}
