/*
 * Adapts the Google Mobile Ads SDK to the Mediator contract, loading and showing banner,
 * interstitial, rewarded, native and app open ads for a partner. Each non-app-open load first
 * calls rotatePartners to pick the top partner, then a private loader (isHasAd, isWon,
 * resumeMediator or pauseMediator) requests that ad unit. On each load failure the loader sends a
 * no-fill tracker, takes the next related partner and calls itself again, and only when the list
 * is empty does the failure reach the listener. Loaded interstitial and rewarded ads live in the
 * static adCache keyed by getRequestId and are removed when shown; banners and native ads go
 * through Cache, and one app open ad is held in static fields for four hours. Every ad gets
 * paidEventListener2, and paidEventSent lets only one paid event per instance reach the
 * superclass, whether it comes from the SDK callback or the delayed sendPaidEvent.
 */
package com.elviza.android.ads.admob;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.elviza.android.ads.Cache;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.ElviZaAds;
import com.elviza.android.ads.ElvizaStateData;
import com.elviza.android.ads.LVDOAdUtil;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;
import com.elviza.android.ads.SspInitPartnerV4;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobMediator extends Mediator {
    /**
     * Static, so it is shared by every AdmobMediator instance: an interstitial or rewarded ad
     * loaded by one instance can be found and shown by another whose getRequestId gives the same
     * key. Hashtable synchronizes each single get, put and remove.
     */
    private static final Map<String, Object> adCache = new Hashtable<>();
    private static final String LOG_TAG = "AdmobMediator";
    /**
     * Set by renderNativeAdView and released by destroyNative; it stays null until a native view
     * has been rendered.
     */
    private TemplateViewHelper templateHelper;
    /**
     * The banner that isHasAd loaded or took from Cache; isAdaptiveBannerAd and getAdId read its
     * size.
     */
    private AdView bannerView;
    /**
     * Lets onBannerAdClicked reach the listener only once per instance; nothing in this class sets
     * it back to false.
     */
    private boolean bannerClicked;
    /**
     * SDK-side paid listener, built by setOnPaidEventListener and attached to every loaded or
     * shown ad. It stays null until a non-null listener has been passed there, and a later null
     * listener leaves the old one in place.
     */
    private OnPaidEventListener paidEventListener2;

    /**
     * Gate shared by the SDK onPaidEvent callback and the delayed sendPaidEvent. Whichever calls
     * compareAndSet(false, true) first forwards the paid event, and any later call only logs. The
     * flag is never reset, so one instance sends at most one paid event.
     */
    private final AtomicBoolean paidEventSent = new AtomicBoolean(false);

    /**
     * Guards onRewardedVideoCompleted so that a second onUserEarnedReward on this instance is not
     * forwarded.
     */
    private boolean rewardEarned;
    /**
     * Configuration orientation, captured by pauseMediator before a rewarded lookup; getRequestId
     * appends it to the cache key only when orientation caching is enabled.
     */
    private int orientation;

    //App Open Ad
    private static AppOpenAd appOpenAd = null;
    /**
     * Epoch milliseconds when the static appOpenAd was loaded; isAppOpenAdFresh measures the ad's
     * age from this value.
     */
    private static long appOpenAdLoadTime;

    /**
     * Both constructors only hand the partner and context to Mediator; the SDK itself is set up
     * later in init.
     */
    public AdmobMediator(Partner partner, Context context) {
        super(partner, context);
    }

    public AdmobMediator(SspInitPartnerV4 partner, Context context) {
        super(partner, context);
    }

    /**
     * Looks up the shared adCache under this instance's current key and returns the entry only if
     * its runtime type matches the requested kind. A rewarded lookup therefore never hands back an
     * InterstitialAd, and the other way round. A missing key or a wrong type gives null.
     */
    private Object getCachedAd(boolean rewarded) {
        Object ad = adCache.get(getRequestId());
        if (rewarded && ad instanceof RewardedAd) {
            return ad;
        } else if (!rewarded && ad instanceof InterstitialAd) {
            return ad;
        }

        return null;
    }

    /**
     * Turns the SDK error code into the error text passed to the listeners: code 3 gives null, and
     * any other code gives its decimal form, e.g. 0 becomes "0".
     */
    static String getErrorCodeString(LoadAdError loadAdError) {
        String result = null;
        int errorCode = loadAdError.getCode();

        // 3 No fill .
        if (errorCode != 3) {
            result = errorCode + "";
        }

        return result;
    }

    /**
     * True while the app open ad is younger than numHours. With numHours 4 the limit is 3,600,000
     * × 4 = 14,400,000 ms, so an ad loaded 3 h 59 min ago is fresh and one loaded 4 h ago is not.
     * While appOpenAdLoadTime is still 0 the difference is the whole epoch time, so the result is
     * false.
     */
    private boolean isAppOpenAdFresh(long numHours) {
        long dateDifference = (new Date()).getTime() - appOpenAdLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Reports whether a full-screen ad of the requested kind is waiting in adCache under the
     * current key, checked through getRewardAdCompleteUrl or getResponseTime; isAdReadyToShow uses
     * it for interstitial and rewarded partners.
     */
    private boolean setHasAd(boolean rewarded) {
        boolean isAdCached;

        if (rewarded) {
            isAdCached = getRewardAdCompleteUrl() != null;
        } else {
            isAdCached = getResponseTime() != null;
        }

        return isAdCached;
    }

    /**
     * Builds the adCache key from the partner type, "/", the ad unit id and, optionally, "/" plus
     * the orientation; e.g. type rewardvideo, unit u1 and orientation 1 give "rewardvideo/u1/1".
     * Loading stores under this key and showing removes under it, so mPartner and orientation must
     * match at both points or the ad is not found. If the settings check throws, the key is the
     * one without orientation.
     */
    private String getRequestId() {
        StringBuilder result = new StringBuilder(mPartner.getType() + "/" + mPartner.getAdUnitId());

        try {
            if (ElviZaAds.isOrientationCacheEnabled()) {
                result.append('/').append(orientation);
            }
        } catch (Throwable e) {
            ChocolateLogger.e(LOG_TAG, "fullscreenAdKey failed", e);
        }

        return result.toString();
    }

    /**
     * Every load in this class uses a fresh default AdRequest, built here with no extras.
     */
    private AdRequest isReady() {
        return new AdRequest.Builder().build();
    }

    /**
     * For example, widthPixels 1080 at density 2.625 gives 1080 / 2.625 = 411 dp, and the int cast
     * drops any fraction. The SDK then picks the anchored adaptive height for that width in the
     * current orientation.
     */
    private com.google.android.gms.ads.AdSize getAdStatus() {
        // Get the ad size with screen width.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels / mContext.getResources().getDisplayMetrics().density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, width);
    }

    /**
     * Maps the device configuration to the app open orientation constant passed to AppOpenAd.load;
     * any value other than portrait, including undefined, maps to landscape.
     */
    private int getMediaController() {
        int result;

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            result = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        } else {
            result = AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
        }

        return result;
    }

    // Get google adview width height.
    private String getAdId() {
        // Returns the banner's AdSize as "width/height", e.g. "320/50", or null until bannerView
        // exists and has a size.
        String result = null;

        if (bannerView != null && bannerView.getAdSize() != null) {
            result = (bannerView.getAdSize().getWidth() + "/" + bannerView.getAdSize().getHeight());
            ChocolateLogger.i(LOG_TAG, "getGoogleAdSizeString: " + result);
        }

        return result;
    }

    /**
     * Cached InterstitialAd for the current key, or null. The cast cannot fail, because
     * getCachedAd(false) only returns InterstitialAd instances.
     */
    private InterstitialAd getResponseTime() {
        return (InterstitialAd) getCachedAd(false);
    }

    /**
     * The same lookup for RewardedAd, through getCachedAd(true).
     */
    private RewardedAd getRewardAdCompleteUrl() {
        return (RewardedAd) getCachedAd(true);
    }

    /**
     * The app open ad counts as ready only when the static ad exists and was loaded less than 4
     * hours ago. A stale ad is not cleared here; the next load simply replaces it.
     */
    private boolean getImpressionUrl() {
        return appOpenAd != null && isAppOpenAdFresh(4);
    }

    /**
     * Calls getActivity three times, so each check reads the value current at that moment; all
     * three conditions must hold before showAppOpenAd calls show.
     */
    private boolean getClickUrl() {
        // The current activity must be valid to show the App Open Ad.
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed();
    }

    // Banner Implementation

    private void isHasAd() {
        // Banner loader for mPartner. Each failure with related partners left advances mPartner
        // and recurses, so the attempts walk the list that rotatePartners left behind. The
        // listener's failure callback fires only once, for the last partner.
        ChocolateLogger.i(LOG_TAG, "loadBannerAdInstances() number of instances: " + getRelatedPartners().size());
        // One listener object serves both the cached-view path and the fresh-load path. Because
        // each retry creates a new one, its callbacks read whatever mPartner is current when they
        // run.
        final AdListener bannerAdListener = new AdListener() {
            @Override
            public void onAdClicked() {
                if (mBannerListener != null && !bannerClicked) {
                    bannerClicked = true;
                    mBannerListener.onBannerAdClicked(AdmobMediator.this, bannerView);
                    ChocolateLogger.i(LOG_TAG, "banner onAdClicked()");
                }
            }

            @Override
            public void onAdClosed() {
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdClosed(AdmobMediator.this, bannerView);
                    ChocolateLogger.i(LOG_TAG, "banner onAdClosed()");
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ChocolateLogger.i(LOG_TAG, "banner ad failed: " + loadAdError + " adUnitId: " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId() + " size: " + mAdSize);
                // The elapsed time passed to the tracker is measured from startTime, which
                // rotatePartners sets once, so later attempts report the total time since the load
                // began.
                if (getRelatedPartners().size() > 0) {
                    // Call no fill tracker.
                    sendNoFillTracker(mContext, AdmobMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                    // sendNoFillTracker must run before this advance so that it reports the
                    // partner that failed; the recursive isHasAd then builds its request from the
                    // new mPartner.
                    mPartner = getRelatedPartners().removeFirst();
                    ChocolateLogger.i(LOG_TAG, "banner failed; will make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    isHasAd();
                } else {
                    // For code 3 the error text is null, through getErrorCodeString.
                    if (mBannerListener != null) {
                        mBannerListener.onBannerAdFailed(AdmobMediator.this, bannerView, loadAdError.getCode(), getErrorCodeString(loadAdError));
                        ChocolateLogger.i(LOG_TAG, "banner failed.  no more instances left.");
                    }
                }
            }

            @Override
            public void onAdImpression() {
                ChocolateLogger.i(LOG_TAG, "banner onAdImpression()");
            }

            @Override
            public void onAdLoaded() {
                ChocolateLogger.i(LOG_TAG, "banner onAdLoaded()");
                // Stores the view under partner name, size and placement, so a later isHasAd with
                // the same three values and context can reuse it without a network request.
                Cache.putView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement, bannerView);
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdLoaded(AdmobMediator.this, bannerView);
                }
            }

            @Override
            public void onAdOpened() {
                ChocolateLogger.i(LOG_TAG, "banner onAdOpened()");
            }
        };

        try {
            // A cached view whose Context is null or differs from mContext is removed, and a new
            // banner is loaded. A matching view gets the current listeners and reports loaded
            // straight away.
            View view = Cache.getView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);

            if (view != null) {
                if (view.getContext() == null || !view.getContext().equals(mContext)) {
                    ChocolateLogger.w(LOG_TAG, "BannerCache. found banner view in cache, but different original context.  view context: " + view.getContext() + " current: " + mContext + " for key: " + mPartner.getPartnerName());
                    Cache.removeView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
                } else {
                    ChocolateLogger.i(LOG_TAG, "BannerCache. found banner view in cache: " + view + " for key: " + mPartner.getPartnerName());
                    bannerView = (AdView) view;
                    bannerView.setAdListener(bannerAdListener);
                    bannerView.setOnPaidEventListener(paidEventListener2);
                    // Calling onAdLoaded directly puts the view into Cache again and notifies the
                    // banner listener, exactly as a real load would.
                    bannerAdListener.onAdLoaded();
                    return;
                }
            }
        } catch (Throwable e) {
            // Any exception in the cache path is logged, and the code falls through to a fresh
            // load.
            ChocolateLogger.e(LOG_TAG, "cached native ad failed: " + e);
        }

        bannerView = new AdView(mContext);
        bannerView.setOnPaidEventListener(paidEventListener2);

        com.google.android.gms.ads.AdSize adaptiveAdSize = getBannerAdSize();

        // For 320x50 the flag chooses between the adaptive size and the fixed BANNER.
        // getBannerAdSize already applies the same flag for this size, so both branches end with
        // the same size. Other sizes use getBannerAdSize, e.g. MEDIUM_RECTANGLE for 300x250.
        if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50)) {
            if (ElviZaAds.isShowAdaptiveBannerAdsWhenAvailable()) {
                bannerView.setAdSize(adaptiveAdSize);
                ChocolateLogger.i(LOG_TAG, "isShowAdaptiveBannerAdsWhenAvailable true");
            } else {
                bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                ChocolateLogger.i(LOG_TAG, "isShowAdaptiveBannerAdsWhenAvailable false");
            }
        } else {
            bannerView.setAdSize(adaptiveAdSize);
        }

        // Ad unit, listener and paid listener are all set before loadAd, so the SDK reports this
        // request's events to them.
        bannerView.setAdUnitId(mPartner.getAdUnitId());
        bannerView.setAdListener(bannerAdListener);
        bannerView.loadAd(isReady());
    }

    // Interstitial Implementation

    private void isWon() {
        // Interstitial loader with the same retry chain as the banner loader. On success the ad is
        // stored in adCache under getRequestId, where getResponseTime, isAdReadyToShow and
        // showInterstitialAd find it.
        ChocolateLogger.i(LOG_TAG, "loadInterstitialInstances #instances: " + getRelatedPartners().size());
        InterstitialAdLoadCallback interstitialListener = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ChocolateLogger.i(LOG_TAG, "loadInterstitialInstances onAdFailedToLoad error: " + loadAdError + " adUnitId: " + mPartner.getAdUnitId());
                if (getRelatedPartners().size() > 0) {
                    ChocolateLogger.i(LOG_TAG, "loadInterstitialInstances onAdFailedToLoad sent no-fill for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId() + " error: " + loadAdError);
                    // Call no fill tracker.
                    sendNoFillTracker(mContext, AdmobMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                    mPartner = getRelatedPartners().removeFirst();
                    ChocolateLogger.i(LOG_TAG, "loadInterstitialInstances onAdFailedToLoad make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    isWon();
                } else {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialFailed(AdmobMediator.this, null, loadAdError.getCode(), getErrorCodeString(loadAdError));
                    }
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                ChocolateLogger.i(LOG_TAG, "loadInterstitialInstances onAdLoaded");
                // The key is computed at callback time from the mPartner then in effect, which
                // after retries is the partner that filled.
                adCache.put(getRequestId(), ad);
                ad.setOnPaidEventListener(paidEventListener2);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialLoaded(AdmobMediator.this, ad);
                }
            }
        };
        // A cached interstitial under the current key skips the network request and is reported as
        // loaded immediately.
        InterstitialAd cachedInterstitialAd = getResponseTime();

        try {
            String logMessage;
            if (cachedInterstitialAd != null) {
                logMessage = "loadInterstitialInstances: has cached interstitial ad";
                cachedInterstitialAd.setOnPaidEventListener(paidEventListener2);
                mInterstitialListener.onInterstitialLoaded(this, cachedInterstitialAd);
            } else {
                logMessage = "loadInterstitialInstances adUnitId: " + mPartner.getAdUnitId();
                InterstitialAd.load(mContext, mPartner.getAdUnitId(), isReady(), interstitialListener);
            }

            ChocolateLogger.i(LOG_TAG, logMessage);
        } catch (Throwable e) {
            // A throw from the listener or from InterstitialAd.load ends the chain here with code
            // 3 and no error text, and no other partners are tried.
            ChocolateLogger.e(LOG_TAG, "loadInterstitialInstances failed:", e);
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialFailed(AdmobMediator.this, null, 3, null);
            }
        }
    }

    // Native implementation

    private void resumeMediator() {
        // Native loader. Native ads are cached in Cache under partner name, NATIVE plus the
        // template, and placement, so the same partner and placement with a different template do
        // not share an ad. A cache hit reports loaded without making a request.
        Object cachedAd = Cache.getAdObject(mPartner.getPartnerName(), com.elviza.android.ads.AdSize.NATIVE.toString() + template, mPlacement);
        if (cachedAd != null) {
            ChocolateLogger.i(LOG_TAG, "loadNativeAd found in cache. " + mPartner.getPartnerName() + " template: " + template + " placement: " + mPlacement);
            ((NativeAd) cachedAd).setOnPaidEventListener(paidEventListener2);
            nativeAdListener.onNativeAdLoaded(AdmobMediator.this, cachedAd);
            return;
        }

        // The builder pairs the native-ad callback, which receives the ad, with an AdListener that
        // handles clicks, close and load failures, including the partner retry chain.
        AdLoader adLoader = new AdLoader.Builder(mContext, mPartner.getAdUnitId())
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // Cache the native ad and notify the listener.
                        try {
                            // Any exception here, including one thrown by the listener, is caught
                            // and logged. The ad stays cached if putAdObject itself succeeded.
                            Cache.putAdObject(mPartner.getPartnerName(), com.elviza.android.ads.AdSize.NATIVE.toString() + template, mPlacement, nativeAd);
                            nativeAd.setOnPaidEventListener(paidEventListener2);
                            nativeAdListener.onNativeAdLoaded(AdmobMediator.this, nativeAd);
                            ChocolateLogger.i(LOG_TAG, "onNativeAdLoaded");
                        } catch (Throwable e) {
                            ChocolateLogger.e(LOG_TAG, "onNativeAdLoaded", e);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        try {
                            nativeAdListener.onNativeAdClicked(AdmobMediator.this);
                            ChocolateLogger.w(LOG_TAG, "native onAdClicked");
                        } catch (Throwable e) {
                            ChocolateLogger.e(LOG_TAG, "native onAdClicked", e);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // On close, the ad held by getNativeAdObject is destroyed; a failed cast
                        // or a null there is caught and logged.
                        try {
                            ((NativeAd) getNativeAdObject()).destroy();
                            ChocolateLogger.i(LOG_TAG, "native onAdClosed  native ad destroyed");
                        } catch (Throwable e) {
                            ChocolateLogger.e(LOG_TAG, "native onAdClosed", e);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        ChocolateLogger.i(LOG_TAG, "native ad failed: " + loadAdError + " adUnitId: " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                        // Same fallback as the banner path: no-fill tracker, next partner, then a
                        // recursive resumeMediator, which checks Cache again for the new partner
                        // before making a request.
                        if (getRelatedPartners().size() > 0) {
                            sendNoFillTracker(mContext, AdmobMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                            mPartner = getRelatedPartners().removeFirst();
                            ChocolateLogger.i(LOG_TAG, "native ad failed; will make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                            resumeMediator();
                        } else {
                            if (nativeAdListener != null) {
                                try {
                                    nativeAdListener.onNativeAdFailed(AdmobMediator.this, loadAdError.getCode(), getErrorCodeString(loadAdError));
                                    ChocolateLogger.w(LOG_TAG, "native ad failed. no more attempts left.");
                                } catch (Throwable e) {
                                    ChocolateLogger.w(LOG_TAG, "native ad failed. no more attempts left.", e);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        ChocolateLogger.i(LOG_TAG, "native onAdImpression");
                    }

                    @Override
                    public void onAdLoaded() {
                        ChocolateLogger.i(LOG_TAG, "native onAdLoaded");
                    }

                    @Override
                    public void onAdOpened() {
                        ChocolateLogger.i(LOG_TAG, "native onAdOpened");
                    }
                }).build();

        ChocolateLogger.i(LOG_TAG, "loadNativeAd. " + mPartner.getPartnerName() + " template: " + template + " placement: " + mPlacement);
        // Each call starts exactly one request, and only after the loader is built.
        adLoader.loadAd(isReady());
    }

    private void pauseMediator() {
        // Rewarded loader with the same retry chain as isWon; successful loads go into adCache
        // under getRequestId.
        ChocolateLogger.i(LOG_TAG, "loadRewardedInstances # instances: " + getRelatedPartners().size());
        RewardedAdLoadCallback rewardVideoListener = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                ChocolateLogger.i(LOG_TAG, "loadRewardedInstances onRewardedVideoAdLoaded");
                adCache.put(getRequestId(), ad);
                ad.setOnPaidEventListener(paidEventListener2);
                if (mMediationRewardVideoListener!=null) {
                    mMediationRewardVideoListener.onRewardedVideoLoaded(AdmobMediator.this, ad);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                ChocolateLogger.i(LOG_TAG, "loadRewardedInstances onAdFailedToLoad error: " + loadAdError + " adUnitId: " + mPartner.getAdUnitId());
                if (getRelatedPartners().size() > 0) {
                    ChocolateLogger.i(LOG_TAG, "loadRewardedInstances onRewardedVideoAdFailedToLoad sent no-fill for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    // Call no fill tracker.
                    sendNoFillTracker(mContext, AdmobMediator.this, mPartner, (int) (System.currentTimeMillis() - startTime));
                    mPartner = getRelatedPartners().removeFirst();
                    ChocolateLogger.i(LOG_TAG, "loadRewardedInstances onRewardedVideoAdFailedToLoad make another attempt for " + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                    pauseMediator();
                } else {
                    if (mMediationRewardVideoListener!=null) {
                        mMediationRewardVideoListener.onRewardedVideoFailed(AdmobMediator.this, null,  loadAdError.getCode(), getErrorCodeString(loadAdError));
                    }
                }
            }
        };

        // The orientation is captured before the cache lookup, so getRequestId includes it. With
        // orientation caching on, an ad loaded in portrait is not found after rotating to
        // landscape.
        orientation = mContext.getResources().getConfiguration().orientation;
        RewardedAd cachedRewardedAd = getRewardAdCompleteUrl();

        try {
            if (cachedRewardedAd != null) {
                cachedRewardedAd.setOnPaidEventListener(paidEventListener2);
                if (mMediationRewardVideoListener!=null) {
                    mMediationRewardVideoListener.onRewardedVideoLoaded(this, cachedRewardedAd);
                }
                ChocolateLogger.i(LOG_TAG, "loadRewardedInstances ad already loaded; use it.");
            } else {
                ChocolateLogger.i(LOG_TAG, "loadRewardedInstances: " + mPartner.getAdUnitId());
                RewardedAd.load(mContext, mPartner.getAdUnitId(), isReady(), rewardVideoListener);
            }
        } catch (Exception e) {
            // This catches Exception, whereas isWon catches Throwable; the failure is reported
            // with code 3 and no error text.
            ChocolateLogger.e(LOG_TAG, "loadRewardedInstances failed:", e);
            if (mMediationRewardVideoListener!=null) {
                mMediationRewardVideoListener.onRewardedVideoFailed(AdmobMediator.this, null, 3, null);
            }
        }
    }

    /**
     * Sets startTime, puts the current mPartner back into the related list, sorts the list with
     * Mediator.partnerComparator and takes the first entry as mPartner; the rest stay as the
     * fallback order for the failure handlers. For example, current A with related [B, C] becomes
     * [B, C, A], the comparator reorders it, and the first becomes mPartner while two remain.
     * Banner, interstitial, native and rewarded loads call this first; app open loads do not.
     */
    private void rotatePartners() {
        startTime = System.currentTimeMillis();
        getRelatedPartners().add(mPartner);
        Collections.sort(getRelatedPartners(), Mediator.partnerComparator);
        mPartner = getRelatedPartners().removeFirst();
    }

    @Override
    protected void clear() {

    }

    @Override
    protected void destroyNative() {
        // Releases the helper that renderNativeAdView created. It does nothing when no native view
        // was rendered, and exceptions are logged.
        try {
            if (templateHelper != null) {
                templateHelper.destroy();
                ChocolateLogger.i(LOG_TAG, "destroyNative-2. " + mPartner.getPartnerName() + " placement: " + mPlacement + " template: " + template);
            }
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "destroyNative: ", e);
        }
    }

    // Determines the AdMob banner size to load ads with, based on the ad size requested.
    protected com.google.android.gms.ads.AdSize getBannerAdSize() {
        // Maps 300x250 to MEDIUM_RECTANGLE and 728x90 to LEADERBOARD. Any other size gets the
        // width-based adaptive size from getAdStatus when adaptive banners are enabled, and the
        // fixed BANNER otherwise.
        com.google.android.gms.ads.AdSize result;

        if (mAdSize.equals(com.elviza.android.ads.AdSize.MEDIUM_RECTANGLE_300_250)) {
            result = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
        } else if (mAdSize.equals(com.elviza.android.ads.AdSize.LEADERBOARD_728_90)) {
            result = com.google.android.gms.ads.AdSize.LEADERBOARD;
        } else {
            if (ElviZaAds.isShowAdaptiveBannerAdsWhenAvailable()) {
                result = getAdStatus();
                ChocolateLogger.i(LOG_TAG, "getBannerAdSize: " + result);
            } else {
                result = com.google.android.gms.ads.AdSize.BANNER;
                ChocolateLogger.i(LOG_TAG, "getBannerAdSize: " + result);
            }
        }

        return result;
    }

    @Override
    protected void init(Context context, List<Partner> partners) {
        // The family policy settings are merged into the SDK's global request configuration before
        // the SDK starts, so later requests carry the child-directed tag and the G content rating.
        // If this step fails, the failure is logged and initialization still goes ahead.
        try {
            if (ElviZaAds.getGoogleFamilyPolicyMode() != ElviZaAds.GoogleFamilyPolicyMode.none) {
                MobileAds.setRequestConfiguration(
                        MobileAds.getRequestConfiguration()
                                .toBuilder()
                                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                                .build());
            }
        } catch (Throwable e) {
            ChocolateLogger.e(LOG_TAG, "init. family policy mode", e);
        }

        // Runs whether or not the family configuration step threw.
        MobileAds.initialize(context);
    }

    @Override
    protected void initV4(Context context, SspInitPartnerV4 partner) {
        // Delegates to init with no partner list.
        ChocolateLogger.i(LOG_TAG, "initV4");
        init(context, null);
    }

    @Override
    protected boolean isAdReadyToShow() {
        // Readiness depends on the request kind. App open requests need a fresh static ad.
        // Otherwise the partner type is matched by substring, with "interstitial" tested before
        // "rewardvideo", and any other type uses the superclass rule. When mLvdoAdRequest is null,
        // the check falls through to the type tests.
        boolean result;

        if (mLvdoAdRequest != null && mLvdoAdRequest.isAppOpenAdRequest()) {
            result = getImpressionUrl();
        } else {
            if (mPartner.getType().contains("interstitial")) {
                result = setHasAd(false);
            } else if (mPartner.getType().contains("rewardvideo")) {
                result = setHasAd(true);
            } else {
                result = super.isAdReadyToShow();
            }
        }

        return result;
    }

    @Override
    protected boolean isAdaptiveBannerAd() {
        // True only for a requested 320x50 banner whose loaded width is not 320 and whose loaded
        // height is not 50. For example, an adaptive 411x64 size gives true, and the fixed 320x50
        // BANNER gives false.
        if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50) &&
                bannerView != null &&
                bannerView.getAdSize() != null &&
                (bannerView.getAdSize().getWidth() != 320 && bannerView.getAdSize().getHeight() != 50)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isBannerSupported() {
        // Exactly three banner sizes are supported; any other AdSize gives false.
        if (mAdSize.equals(com.elviza.android.ads.AdSize.MEDIUM_RECTANGLE_300_250)) {
            return true;
        } else if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50)) {
            return true;
        } else if (mAdSize.equals(com.elviza.android.ads.AdSize.LEADERBOARD_728_90)) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean isConcurrentRequestAllowed(String adType) {
        // Returns true for every adType.
        return true;
    }

    @Override
    protected boolean isGDPRReady() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    protected void loadAppOpenAd() {
        // Uses the process-wide listener from ElvizaStateData and rebuilds paidEventListener2
        // before either the cached ad or the new ad receives it.
        setOnPaidEventListener(ElvizaStateData.getOnPaidEventListener());

        // Reuse path: a static ad less than 4 hours old is reported loaded at once, even if
        // another instance loaded it.
        if (getImpressionUrl()) {
            ChocolateLogger.i(LOG_TAG, "loadAppOpenAd.  found cached App Open Ad. placement: " + mPlacement + " adUnitId: " + mPartner.getAdUnitId() + " onPaidEventListener: " + paidEventListener2);
            appOpenAd.setOnPaidEventListener(paidEventListener2);
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialLoaded(this, appOpenAd);
            }
        } else {
            AppOpenAd.AppOpenAdLoadCallback adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ChocolateLogger.i(LOG_TAG, "loadAppOpenAd. onAdFailedToLoad " + loadAdError);
                    if (mInterstitialListener != null) {
                        // This path passes error code 0 and puts the SDK code in the text, unlike
                        // the other loaders.
                        mInterstitialListener.onInterstitialFailed(AdmobMediator.this, null, 0, "" + loadAdError.getCode());
                    }
                }

                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    ChocolateLogger.i(LOG_TAG, "loadAppOpenAd. onAdLoaded. onPaidEventListener: " + paidEventListener2);
                    // Stores the ad and its load time in static fields, so every instance shares
                    // one app open ad and its 4-hour freshness window.
                    AdmobMediator.appOpenAd = ad;
                    AdmobMediator.appOpenAdLoadTime = (new Date()).getTime();
                    AdmobMediator.appOpenAd.setOnPaidEventListener(paidEventListener2);
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialLoaded(AdmobMediator.this, AdmobMediator.appOpenAd);
                    }
                }
            };

            ChocolateLogger.i(LOG_TAG, "loadAppOpenAd.  App Open Ad not in cache; fetch now. adUnitId: " + mPartner.getAdUnitId());
            AdRequest request = isReady();
            // Loads with the application context and the orientation from getMediaController; no
            // partner rotation or retry applies to this request.
            AppOpenAd.load(mContext.getApplicationContext(), mPartner.getAdUnitId(), request, getMediaController(), adLoadCallback);
        }
    }

    @Override
    protected void loadInterstitialAd() {
        ChocolateLogger.i(LOG_TAG, "loadInterstitialAd " + mPlacement + " App Open Ad: " + mLvdoAdRequest.isAppOpenAdRequest());
        // mLvdoAdRequest must be set before this call, because it is dereferenced here without a
        // null check; app open requests skip rotatePartners.
        if (mLvdoAdRequest.isAppOpenAdRequest()) {
            loadAppOpenAd();
        } else {
            rotatePartners();
            isWon();
        }
    }

    @Override
    protected void loadNativeAd() {
        // Rotation must come before the loader so that mPartner and startTime are set for the
        // first attempt.
        rotatePartners();
        resumeMediator();
    }

    @Override
    protected void loadRewardedAd() {
        // Same order as loadNativeAd: rotatePartners sets mPartner and startTime before
        // pauseMediator reads them.
        rotatePartners();
        pauseMediator();
    }

    @Override
    protected void pause() {

    }

    @Override
    protected View renderNativeAdView() {
        // Builds the template view from template and customTemplateResourceId and binds the
        // current native ad; the helper is kept so that destroyNative can release it.
        templateHelper = new TemplateViewHelper(mContext, template, customTemplateResourceId);
        templateHelper.bindNativeAd((NativeAd) getNativeAdObject());
        return templateHelper.getNativeAdView();
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void sendPaidEvent() {
        // Fallback paid event: after a delay of 512, it sends the paid event with status "NA"
        // unless the SDK's onPaidEvent has already sent one. Both paths use compareAndSet on
        // paidEventSent, so only the first of them reaches super.sendPaidEvent.
        LVDOAdUtil.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (paidEventSent.compareAndSet(false, true)) {
                    // The status is set only on this path; the SDK path instead sets the partner
                    // yield before sending.
                    onPaidEventStatus = "NA";
                    AdmobMediator.super.sendPaidEvent();
                } else {
                    ChocolateLogger.i(LOG_TAG, "onPaidEvent (fs triggered) already sent: " + mPartner.getType() + " " +  mAdSize);
                }
            }
        }, 512);
    }

    @Override
    protected void setOnPaidEventListener(com.elviza.android.ads.OnPaidEventListener listener) {
        super.setOnPaidEventListener(listener);

        // A null listener leaves paidEventListener2 as it was.
        if (listener != null) {
            paidEventListener2 = new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // Converts micros to currency units, e.g. 2500 micros / 1,000,000 = 0.0025,
                    // and stores the result as the partner yield before the event is sent.
                    float yield = ((float) adValue.getValueMicros()) / 1000000;
                    mPartner.setYield(yield);
                    ChocolateLogger.i(LOG_TAG, mPartner.getType() + " onPaidEvent: [" + yield + "] adValue: " + adValue + " adValue Micros: " + adValue.getValueMicros() + " " + adValue.getCurrencyCode() + " " + adValue.getPrecisionType() + " Sent already?: " + paidEventSent.get());

                    if (paidEventSent.compareAndSet(false, true)) {
                        AdmobMediator.super.sendPaidEvent();
                    } else {
                        ChocolateLogger.i(LOG_TAG, "onPaidEvent (google triggered) already sent: " + mPartner.getType() + " " +  mAdSize);
                    }
                }
            };
        }
    }

    @Override
    protected void showAppOpenAd() {
        ChocolateLogger.i(LOG_TAG, "showAppOpenAd " + mPlacement + " adUnitId: " + mPartner.getAdUnitId());

        // With no usable activity, the request is closed with onInterstitialDismissed rather than
        // a failure, so the caller receives the same end signal it gets after a shown ad.
        if (!getClickUrl()) {
            ChocolateLogger.w(LOG_TAG, "showAppOpenAd " + mPlacement + " Cannot show App Open Ad. Invalid Current Activity.");
            if (mInterstitialListener != null) {
                mInterstitialListener.onInterstitialDismissed(this, mPlacement);
            }
        } else {
            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the static ad after dismissal makes the next loadAppOpenAd fetch a
                    // new one, whichever instance calls it.
                    AdmobMediator.appOpenAd = null;
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialDismissed(AdmobMediator.this, mPlacement);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialShown(AdmobMediator.this, mPlacement);
                    }
                }
            };

            // The listeners are attached again just before show, because another instance may have
            // loaded the static ad with its own paid listener.
            appOpenAd.setOnPaidEventListener(paidEventListener2);
            appOpenAd.setFullScreenContentCallback(callback);
            appOpenAd.setImmersiveMode(true);
            appOpenAd.show(getActivity());
        }
    }

    @Override
    protected void showBannerAd() {
        rotatePartners();
        isHasAd();
    }

    @Override
    protected void showInterstitialAd() {
        if (mLvdoAdRequest.isAppOpenAdRequest()) {
            showAppOpenAd();
        } else {
            // Interstitial show: when no cached ad exists, code 1 is reported. Otherwise the ad is
            // removed from adCache before anything else, so it can be shown only once. The removal
            // also happens when no activity is available, in which case code 10 is reported.
            final InterstitialAd interstitialAd = getResponseTime();
            if (interstitialAd == null) {
                ChocolateLogger.e(LOG_TAG, "show interstitial ad. interstitial ad is null. key: " + getRequestId());
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialFailed(AdmobMediator.this, null, 1, null);
                }
            } else {
                adCache.remove(getRequestId());
                if (getActivity() != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            ChocolateLogger.i(LOG_TAG, "loadInterstitialAd onAdDismissedFullScreenContent()");
                            if (mInterstitialListener != null)
                                mInterstitialListener.onInterstitialDismissed(AdmobMediator.this, interstitialAd);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ChocolateLogger.i(LOG_TAG, "show interstitial ad. onAdFailedToShowFullScreenContent. adError: " + adError);
                            if (mInterstitialListener != null) {
                                // A failure to show is reported as a dismissal with a null ad.
                                mInterstitialListener.onInterstitialDismissed(AdmobMediator.this, null);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            ChocolateLogger.i(LOG_TAG, "show interstitial ad. onAdShowedFullScreenContent()");
                            if (mInterstitialListener != null)
                                mInterstitialListener.onInterstitialShown(AdmobMediator.this, interstitialAd);
                        }

                        @Override
                        public void onAdImpression() {
                            ChocolateLogger.i(LOG_TAG, "show interstitial ad. onAdImpression()");
                        }
                    });

                    interstitialAd.setOnPaidEventListener(paidEventListener2);
                    interstitialAd.show(getActivity());
                } else {
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialFailed(AdmobMediator.this, null, 10, null);
                    }
                }
            }
        }
    }

    @Override
    protected void showPushdownAd() {

    }

    @Override
    protected void showRewardedAd() {
        // Same order as showInterstitialAd: a missing ad gives code 1; otherwise the ad is removed
        // from adCache and then shown, or code 10 is reported when there is no activity. The
        // full-screen callback is set before the activity check.
        final RewardedAd rewardedAd = getRewardAdCompleteUrl();
        if (rewardedAd == null) {
            ChocolateLogger.e(LOG_TAG, "show interstitial ad. interstitial ad is null. key: " + getRequestId());
            if (mMediationRewardVideoListener!=null) {
                mMediationRewardVideoListener.onRewardedVideoFailed(AdmobMediator.this, null, 1, null);
            }
        } else {
            ChocolateLogger.i(LOG_TAG, " showRewardedAd");
            adCache.remove(getRequestId());

            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    ChocolateLogger.i(LOG_TAG, "showRewardedAd onRewardedVideoAdClosed");
                    if (mMediationRewardVideoListener!=null) {
                        mMediationRewardVideoListener.onRewardedVideoDismissed(AdmobMediator.this, rewardedAd);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ChocolateLogger.i(LOG_TAG, " showRewardedAd"
                            + " onAdFailedToShowFullScreenContent error: " + adError
                    );
                    if (mMediationRewardVideoListener!=null) {
                        // Errors while showing go to onRewardedVideoShownError with code 6.
                        mMediationRewardVideoListener.onRewardedVideoShownError(AdmobMediator.this, null, 6);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ChocolateLogger.i(LOG_TAG, "showRewardedAd onAdShowedFullScreenContent");
                    if (mMediationRewardVideoListener!=null) {
                        mMediationRewardVideoListener.onRewardedVideoShown(AdmobMediator.this, rewardedAd);
                    }
                }

                @Override
                public void onAdImpression() {
                    ChocolateLogger.i(LOG_TAG, "showRewardedAd onAdImpression");
                }
            });

            if (getActivity() != null) {
                rewardedAd.setImmersiveMode(true);
                rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        ChocolateLogger.i(LOG_TAG, "showRewardedAd onUserEarnedReward rewardItem: " + rewardItem + " mMediationRewardVideoListener: " + mMediationRewardVideoListener);

                        // Completion is sent once per instance, on the first reward, and only when
                        // a listener is set; rewardEarned is not reset in this class.
                        if (mMediationRewardVideoListener!=null && !rewardEarned) {
                            rewardEarned = true;
                            mMediationRewardVideoListener.onRewardedVideoCompleted(AdmobMediator.this, null);
                        }
                    }
                });
            } else {
                if (mMediationRewardVideoListener!=null) {
                    mMediationRewardVideoListener.onRewardedVideoShownError(AdmobMediator.this, null, 10);
                }
            }
        }
    }
}
