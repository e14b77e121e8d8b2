/*
 * Adapts Google Mobile Ads (Ad Manager) loading and showing to the Mediator base class for banner,
 * interstitial, app open, native, rewarded and pre-roll video formats. Each load entry point first
 * calls prepareRelatedPartners to pick the highest-ranked partner, then a load*Instances method
 * requests from it. When a load fails and partners remain, the method sends a no-fill tracker,
 * takes the next partner and calls itself again, so the listener sees only the last failure.
 * Loaded interstitial and rewarded ads sit in a static cache shared by all instances and keyed by
 * getCacheKey, while banner views and native ads go through the Cache class. Revenue reporting
 * runs through paidEventListener3, which is attached to every loaded ad, and paidEventSent lets
 * only the first of the SDK callback or the delayed sendPaidEvent fallback report.
 */
package com.elviza.android.ads.google;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides mediator implementations for Google Ad Manager.
 */
public class GAMMediator extends Mediator {
   private static final String TAG7 = "GAMMediator";
   /**
    * Static, so every GAMMediator instance reads and writes the same map. It holds at most one
    * loaded interstitial or rewarded ad per getCacheKey value. The load callbacks put ads in, and
    * the show methods remove the entry before showing, so the next show needs a new load.
    * Hashtable synchronizes each single get, put and remove.
    */
   private static final Map<String, Object> adCache = new Hashtable<>();
   /**
    * Static and shared across instances. It is set in loadAppOpenAd's onAdLoaded and set back to
    * null when the ad is dismissed or fails to show, so the next loadAppOpenAd fetches a new ad.
    */
   private static AppOpenAd appOpenAd;
   /**
    * Once-only guard for revenue reporting. Whichever of the SDK onPaidEvent callback or the
    * delayed runnable in sendPaidEvent wins compareAndSet(false, true) calls the base
    * sendPaidEvent, and the other only logs.
    */
   private final AtomicBoolean paidEventSent = new AtomicBoolean(false);
   private TemplateViewHelper templateHelper;
   private AdManagerAdView bannerView;
   /**
    * Built in setOnPaidEventListener and attached to every banner, interstitial, rewarded, native
    * and app open ad this class loads or takes from a cache. It stays null for preroll types and
    * until a non-null listener is passed in.
    */
   private OnPaidEventListener paidEventListener3;
   /**
    * Created only in loadPreRollAd's main-thread runnable. showPreRollAd, pause, resume and clear
    * act on it only when it is non-null.
    */
   private GoogleVideoController videoController;
   /**
    * Wall-clock milliseconds of the last app open load, read by isAppOpenAdValid. It starts at 0.
    */
   private static long appOpenAdLoadTime;
   /**
    * Set in the constructors from the request. loadPreRollAd reads it to append tfcd=1 to the ad
    * URL.
    */
   private boolean coppaEnabled;
   /**
    * Configuration orientation value, written in loadRewardedInstances. getCacheKey appends it
    * when orientation caching is enabled, and it is 0 until first written.
    */
   private int orientation;
   /**
    * Makes onBannerAdClicked reach the listener only for the first click seen by this mediator
    * instance.
    */
   private boolean bannerClicked;
   private boolean rewardEarned; //we need make sure each ad impression only receive one reward completed cb

   /**
    * Both constructors differ only in the partner type handed to the base class. Each sets
    * coppaEnabled when mLvdoAdRequest, which this class does not assign itself, is non-null and
    * reports COPPA.
    */
   public GAMMediator(Partner partner, Context context) {
      super(partner, context);
      ChocolateLogger.i(TAG7, "GAMMediator(parter, context)");
      if (mLvdoAdRequest != null && mLvdoAdRequest.isCOPPAEnabled()) {
         coppaEnabled = true;
      }
   }

   public GAMMediator(SspInitPartnerV4 partner, Context context) {
      super(partner, context);
      ChocolateLogger.i(TAG7, "GAMMediator(parter, context)");
      if (mLvdoAdRequest != null && mLvdoAdRequest.isCOPPAEnabled()) {
         coppaEnabled = true;
      }
   }

   /**
    * Looks up the shared cache under the current key and returns the entry only when its runtime
    * type matches the requested format. No entry, or an entry of the other format under the same
    * key, yields null, so the casts in getInterstitialAd and getRewardedAd cannot throw.
    */
   private Object getCachedAd(boolean rewarded) {
      Object ad = adCache.get(getCacheKey());
      if (rewarded && ad instanceof RewardedAd) {
         return ad;
      } else if (!rewarded && ad instanceof AdManagerInterstitialAd) {
         return ad;
      } else {
         return null;
      }
   }

   /**
    * Supplies the text argument of the failure callbacks: the decimal error code for every code
    * except 3, which yields null. Example: code 0 gives "0", code 2 gives "2", code 3 gives null.
    */
   static String getErrorCodeString(LoadAdError error) {
      if (error.getCode() != 3) {
         return error.getCode() + "";
      } else {
         return null;
      }
   }

   /**
    * Check if ad was loaded less than numHours hours ago.
    */
   private boolean isAppOpenAdValid(long numHours) {
      // Example with numHours 4: the limit is 3,600,000 × 4 = 14,400,000 ms. An ad loaded 3 hours
      // ago gives 10,800,000, which is below the limit, so it is valid. If appOpenAdLoadTime is
      // still 0, the difference is the whole epoch time and the check fails.
      long dateDifference = (new Date()).getTime() - appOpenAdLoadTime;
      long numMilliSecondsPerHour = 3600000;
      return dateDifference < (numMilliSecondsPerHour * numHours);
   }

   /**
    * Reports readiness only from the shared cache under the current key. A load still in flight
    * counts as not ready.
    */
   private boolean hasCachedAd(boolean rewarded) {
      if (rewarded) {
         return getRewardedAd() != null;
      } else {
         return getInterstitialAd() != null;
      }
   }

   /**
    * Key is type/adUnitId, with /orientation added when orientation caching is on. Example: type
    * "rewardvideo", unit "u1" in portrait (1) gives "rewardvideo/u1/1". If the flag check throws,
    * the error is logged and the key without orientation is returned. A cached ad is then found
    * only if the orientation matches.
    */
   private String getCacheKey() {
      StringBuilder key = new StringBuilder(mPartner.getType() + "/" + mPartner.getAdUnitId());
      try {
         if (ElviZaAds.isOrientationCacheEnabled()) {
            key.append('/').append(orientation);
         }
      } catch (Throwable e) {
         ChocolateLogger.e(TAG7, "fullscreenAdKey failed", e);
      }
      return key.toString();
   }

   /**
    * Copies each custom targeting key whose optString value is non-null into the request, and
    * skips keys that map to null. An exception stops the copying, but the builder is still built.
    * A request is therefore always returned, carrying whatever pairs were added before the
    * failure.
    */
   private AdManagerAdRequest buildAdRequest() {
      AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
      // add custom targeting
      try {
         if (mLvdoAdRequest.getCustomTargeting() != null && mLvdoAdRequest.getCustomTargeting().length() > 0) {
            Iterator<String> keys = mLvdoAdRequest.getCustomTargeting().keys();
            while (keys.hasNext()) {
               String key = keys.next();
               String value = mLvdoAdRequest.getCustomTargeting().optString(key, null);
               if (value != null) {
                  builder.addCustomTargeting(key, value);
                  ChocolateLogger.i(TAG7, "addCustomTargeting: " + key + "=" + value);
               }
            }
         }
      } catch(Exception e) {
         ChocolateLogger.e(TAG7, "getAdRequest: ", e);
      }

      return builder.build();
   }

   private AdSize getAdaptiveBannerSize() {
      // The SDK's adaptive size takes a width in dp, so screen pixels are divided by density.
      // Example: 1080 px / 2.625 = 411.43, and the int cast gives 411 dp.
      Resources resources = mContext.getResources();
      var adWidthPixels = resources.getDisplayMetrics().widthPixels;
      var density = resources.getDisplayMetrics().density;
      int adWidth = (int) (adWidthPixels / density);
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
   }

   private int getScreenOrientation() {
      // Reduces the configuration to the two values passed to AppOpenAd.load: portrait gives 1,
      // and landscape, square or undefined give 2.
      int result = mContext.getResources().getConfiguration().orientation;
      if (result == Configuration.ORIENTATION_PORTRAIT) {
         return 1;
      } else {
         return 2;
      }
   }

   private String getGoogleAdSizeString() {
      // Returns the loaded banner size as "width/height", for example "320/50". It returns null
      // before bannerView exists or while it has no size.
      if (bannerView != null && bannerView.getAdSize() != null) {
         String sizeName = bannerView.getAdSize().getWidth() + "/"
               + bannerView.getAdSize().getHeight();
         ChocolateLogger.i(TAG7, "getGoogleAdSizeString: " + sizeName);
         return sizeName;
      } else {
         return null;
      }
   }

   private AdManagerInterstitialAd getInterstitialAd() {
      return (AdManagerInterstitialAd) getCachedAd(false);
   }

   private RewardedAd getRewardedAd() {
      return (RewardedAd) getCachedAd(true);
   }

   private boolean isAppOpenAdCached() {
      // An app open ad counts as cached only if it exists and was loaded less than 4 hours ago.
      return appOpenAd != null && isAppOpenAdValid(4);
   }

   private boolean isActivityValid() {
      // All three checks must pass before an app open ad is shown.
      return getActivity() != null && !getActivity().isFinishing()
            && !getActivity().isDestroyed();
   }

   /**
    * Runs one waterfall step for banners: reuse a cached view made with the same Context, or build
    * and load a new AdManagerAdView for mPartner. A new listener is created on each call. It reads
    * mPartner and bannerView as fields, so after a retry it sees the new partner and view.
    */
   private void loadBannerInstances() {
      ChocolateLogger.i(TAG7, "loadBannerAdInstances() number of instances: "
            + getRelatedPartners().size());

      final AdListener adListener = new AdListener() {
         @Override
         public void onAdClicked() {
            if (mBannerListener != null && !bannerClicked) {
               bannerClicked = true;
               mBannerListener.onBannerAdClicked(GAMMediator.this, bannerView);
               ChocolateLogger.i(TAG7, "banner onAdClicked()");
            }
         }

         @Override
         public void onAdClosed() {
            if (mBannerListener != null) {
               mBannerListener.onBannerAdClosed(GAMMediator.this, bannerView);
               ChocolateLogger.i(TAG7, "banner onAdClosed()");
            }
         }

         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            ChocolateLogger.i(TAG7, "banner ad failed: " + loadAdError + " adUnitId: " + mPartner.getAdUnitId()
                  + " ad network id: " + mPartner.getAdNetworkId()
                  + " size: " + mAdSize);
            // Partners remain, so this one's no-fill is tracked with the elapsed milliseconds
            // since prepareRelatedPartners set startTime. Time therefore accumulates across
            // retries: startTime 1000 and a failure at 1850 gives 850. The next partner then
            // becomes mPartner, and the recursive call builds a fresh view for it.
            if (getRelatedPartners().size() > 0) {
               sendNoFillTracker(mContext, GAMMediator.this, mPartner,
                     (int)(System.currentTimeMillis() - startTime));
               mPartner = getRelatedPartners().removeFirst();
               ChocolateLogger.i(TAG7, "banner failed; will make another attempt for "
                     + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
               loadBannerInstances();
            } else {
               if (mBannerListener != null) {
                  // Only when the related list is empty does the banner listener see the failure,
                  // with the SDK code and its getErrorCodeString text.
                  mBannerListener.onBannerAdFailed(GAMMediator.this, bannerView, loadAdError.getCode(),
                        getErrorCodeString(loadAdError));
                  ChocolateLogger.i(TAG7, "banner failed.  no more instances left.");
               }
            }
         }

         @Override
         public void onAdImpression() {
            ChocolateLogger.i(TAG7, "banner onAdImpression()");
         }

         @Override
         public void onAdLoaded() {
            ChocolateLogger.i(TAG7, "banner onAdLoaded() " + bannerView.getWidth() + "/" + bannerView.getHeight());
            // Stores the view under partner name, size and placement so a later load can reuse it.
            // This also runs on cache hits, because the reuse path calls onAdLoaded directly.
            Cache.putView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement, bannerView);
            // Attaches the current paidEventListener3. setOnPaidEventListener replaces that field,
            // so a listener set after the view was created would otherwise be missed.
            bannerView.setOnPaidEventListener(paidEventListener3);
            if (mBannerListener != null) {
               mBannerListener.onBannerAdLoaded(GAMMediator.this, bannerView);
            }
         }

         @Override
         public void onAdOpened() {
            ChocolateLogger.i(TAG7, "banner onAdOpened()");
         }
      };
      try {
         View adView = Cache.getView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
         if (adView != null) {
            // A view keeps the Context it was made with. One created under a different Context is
            // dropped from the cache, and control falls through to a fresh load.
            if (adView.getContext() != null && adView.getContext().equals(mContext)) {
               ChocolateLogger.i(TAG7, "BannerCache. found banner view in cache: "
                     + adView + " for key: " + mPartner.getPartnerName());
               bannerView = (AdManagerAdView)adView;
               bannerView.setAdListener(adListener);
               bannerView.setOnPaidEventListener(paidEventListener3);
               // Calling the listener directly makes a cache hit take the same steps as a fresh
               // load: re-cache, attach the paid listener and notify onBannerAdLoaded.
               adListener.onAdLoaded();
               return;
            } else {
               ChocolateLogger.w(TAG7, "BannerCache. found banner view in cache, but different original context.  view context: "
                     + adView.getContext() + " current: " + mContext + " for key: " + mPartner.getPartnerName());
               Cache.removeView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
            }
         }
      } catch (Throwable e) {
         // Any Throwable in the reuse path, including a failed cast, is logged, and a new view is
         // loaded below.
         ChocolateLogger.e(TAG7, "cached native ad failed: " + e);
      }

      bannerView = new AdManagerAdView(mContext);
      bannerView.setOnPaidEventListener(paidEventListener3);
      AdSize adSize = getBannerAdSize();
      // For a 320x50 request with adaptive banners on, both the adaptive size and standard BANNER
      // are offered, so the SDK may fill either. Other sizes get exactly what getBannerAdSize
      // returns.
      if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50)) {
         if (ElviZaAds.isShowAdaptiveBannerAdsWhenAvailable()) {
            bannerView.setAdSizes(adSize, AdSize.BANNER);
         } else {
            bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
         }
      } else {
         bannerView.setAdSize(adSize);
      }
      bannerView.setAdUnitId(mPartner.getAdUnitId());
      // Video in the banner starts muted before the request is sent.
      bannerView.getVideoController().mute(true);
      bannerView.setAdListener(adListener);
      AdManagerAdRequest request = buildAdRequest();
      bannerView.loadAd(request);
   }

   /**
    * Runs one waterfall step for interstitials. A cached ad under the current key is reported
    * loaded at once. Otherwise the SDK load runs, and its callback retries through the remaining
    * partners the same way the banner path does.
    */
   private void loadInterstitialInstances() {
      ChocolateLogger.i(TAG7, "loadInterstitialInstances #instances: " + getRelatedPartners().size());
      final AdManagerInterstitialAdLoadCallback adLoadCallback =
            new AdManagerInterstitialAdLoadCallback() {
               @Override
               public void onAdFailedToLoad(LoadAdError loadAdError) {
                  ChocolateLogger.i(TAG7, "loadInterstitialInstances onAdFailedToLoad error: "
                        + loadAdError + " adUnitId: " + mPartner.getAdUnitId());
                  if (getRelatedPartners().size() > 0) {
                     ChocolateLogger.i(TAG7, "loadInterstitialInstances onAdFailedToLoad sent no-fill for "
                           + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId()
                           + " error: " + loadAdError);
                     sendNoFillTracker(mContext, GAMMediator.this, mPartner,
                           (int)(System.currentTimeMillis() - startTime));
                     mPartner = getRelatedPartners().removeFirst();
                     ChocolateLogger.i(TAG7, "loadInterstitialInstances onAdFailedToLoad make another attempt for "
                           + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                     loadInterstitialInstances();
                  } else {
                     if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialFailed(GAMMediator.this, null,
                              loadAdError.getCode(), getErrorCodeString(loadAdError));
                     }
                  }
               }

               @Override
               public void onAdLoaded(AdManagerInterstitialAd ad) {
                  ChocolateLogger.i(TAG7, "loadInterstitialInstances onAdLoaded");
                  // Caches under the key at callback time. showInterstitialAd and isAdReadyToShow
                  // read this entry, and showInterstitialAd removes it.
                  adCache.put(getCacheKey(), ad);
                  ad.setOnPaidEventListener(paidEventListener3);
                  if (mInterstitialListener != null) {
                     mInterstitialListener.onInterstitialLoaded(GAMMediator.this, ad);
                  }
               }
            };

      // The cache lookup sits outside the try. Only notifying the listener and starting the load
      // are covered, and a Throwable there reports code 3 with null text.
      AdManagerInterstitialAd adManagerInterstitialAd = getInterstitialAd();
      try {
         String status;
         if (adManagerInterstitialAd != null) {
            // A cached ad is handed to the listener but left in the cache, so it stays available
            // until showInterstitialAd removes it.
            mInterstitialListener.onInterstitialLoaded(this, adManagerInterstitialAd);
            adManagerInterstitialAd.setOnPaidEventListener(paidEventListener3);
            status = "loadInterstitialInstances: has cached interstitial ad";
         } else {
            AdManagerInterstitialAd.load(mContext, mPartner.getAdUnitId(), buildAdRequest(), adLoadCallback);
            status = "loadInterstitialInstances adUnitId: " + mPartner.getAdUnitId();
         }
         ChocolateLogger.i(TAG7, status);
      } catch (Throwable e) {
         ChocolateLogger.e(TAG7, "loadInterstitialInstances failed:", e);
         if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialFailed(this, null, 3, null);
         }
      }
   }

   private void loadNativeInstances() {
      // The Cache size key is the NATIVE size string joined with template, so each template gets
      // its own slot per partner and placement. A hit attaches the paid listener and notifies at
      // once. A miss builds an AdLoader with a native-ad listener and a general ad listener.
      Object wrapper = Cache.getAdObject(mPartner.getPartnerName(),
            com.elviza.android.ads.AdSize.NATIVE.toString() + template, mPlacement);
      if (wrapper != null) {
         ChocolateLogger.i(TAG7, "loadNativeAd found in cache: " + mPartner.getPartnerName()
               + " placement: " + mPlacement + " template: " + template);
         ((NativeAd) wrapper).setOnPaidEventListener(paidEventListener3);
         nativeAdListener.onNativeAdLoaded(this, wrapper);
      } else {
         AdLoader.Builder builder = new AdLoader.Builder(mContext, mPartner.getAdUnitId());
         builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
               try {
                  // Caches the native ad so a later load with the same partner, template and
                  // placement skips the network. A Throwable from caching or from the listener is
                  // logged and not passed back to the SDK.
                  Cache.putAdObject(mPartner.getPartnerName(),
                        com.elviza.android.ads.AdSize.NATIVE.toString() + template,
                        mPlacement, nativeAd);

                  nativeAdListener.onNativeAdLoaded(GAMMediator.this, nativeAd);
                  nativeAd.setOnPaidEventListener(paidEventListener3);
                  ChocolateLogger.i(TAG7, "onNativeAdLoaded");
               } catch (Throwable e) {
                  ChocolateLogger.e(TAG7, "onNativeAdLoaded", e);
               }
            }
         }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
               try {
                  nativeAdListener.onNativeAdClicked(GAMMediator.this);
                  ChocolateLogger.w(TAG7, "onAdClicked");
               } catch (Throwable e) {
                  ChocolateLogger.e(TAG7, "onAdClicked", e);
               }
            }

            @Override
            public void onAdClosed() {
               try {
                  ((NativeAd)getNativeAdObject()).destroy();
                  ChocolateLogger.w(TAG7, "onAdClosed  native ad destroyed");
               } catch (Throwable e) {
                  ChocolateLogger.e(TAG7, "onAdClosed", e);
               }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
               ChocolateLogger.i(TAG7, "native ad failed: " + loadAdError
                     + " adUnitId: " + mPartner.getAdUnitId()
                     + " ad network id: " + mPartner.getAdNetworkId());
               // Same waterfall step as for banners: track the no-fill with cumulative time, take
               // the next partner and rebuild the AdLoader for it.
               if (getRelatedPartners().size() > 0) {
                  sendNoFillTracker(mContext, GAMMediator.this, mPartner,
                        (int)(System.currentTimeMillis() - startTime));
                  mPartner = getRelatedPartners().removeFirst();
                  ChocolateLogger.i(TAG7, "native ad failed; will make another attempt for "
                        + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
                  loadNativeInstances();
               } else {
                  // Exceptions from the final failure callback are caught and logged.
                  if (nativeAdListener != null) {
                     try {
                        nativeAdListener.onNativeAdFailed(GAMMediator.this,
                              loadAdError.getCode(), GAMMediator.getErrorCodeString(loadAdError));
                        ChocolateLogger.w(TAG7, "native ad failed. no more attempts left.");
                     } catch (Throwable e) {
                        ChocolateLogger.w(TAG7, "native ad failed. no more attempts left.", e);
                     }
                  }
               }
            }

            @Override
            public void onAdImpression() {
               ChocolateLogger.i(TAG7, "native onAdImpression");
            }

            @Override
            public void onAdLoaded() {
               ChocolateLogger.i(TAG7, "native onAdLoaded");
            }

            @Override
            public void onAdOpened() {
               ChocolateLogger.i(TAG7, "native onAdOpened");
            }
         });

         AdLoader adLoader = builder.build();
         ChocolateLogger.i(TAG7, "loadNativeAd. " + mPartner.getPartnerName()
               + " placement: " + mPlacement + " template: " + template);
         adLoader.loadAd(buildAdRequest());
      }
   }

   /**
    * Runs one waterfall step for rewarded ads. A cached ad is reported loaded and left in the
    * cache until shown. Otherwise RewardedAd.load runs, and failures retry through the remaining
    * partners.
    */
   private void loadRewardedInstances() {
      ChocolateLogger.i(TAG7, "loadRewardedInstances # instances: " + getRelatedPartners().size());
      final RewardedAdLoadCallback rewardedAdLoadCallback;
      rewardedAdLoadCallback = new RewardedAdLoadCallback() {
         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            ChocolateLogger.i(TAG7, "loadRewardedInstances onAdFailedToLoad error: "
                  + loadAdError + " adUnitId: "
                  + mPartner.getAdUnitId());
            if (getRelatedPartners().size() > 0) {
               ChocolateLogger.i(TAG7, "loadRewardedInstances onRewardedVideoAdFailedToLoad sent no-fill for "
                     + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
               sendNoFillTracker(mContext, GAMMediator.this, mPartner,
                     (int)(System.currentTimeMillis() - startTime));
               mPartner = getRelatedPartners().removeFirst();
               ChocolateLogger.i(TAG7, "loadRewardedInstances onRewardedVideoAdFailedToLoad make another attempt for "
                     + mPartner.getAdUnitId() + " ad network id: " + mPartner.getAdNetworkId());
               loadRewardedInstances();
            } else {
               if (mMediationRewardVideoListener != null) {
                  mMediationRewardVideoListener.onRewardedVideoFailed(GAMMediator.this, null,
                        loadAdError.getCode(), GAMMediator.getErrorCodeString(loadAdError));
               }
            }
         }

         @Override
         public void onAdLoaded(RewardedAd ad) {
            ChocolateLogger.i(TAG7, "loadRewardedInstances onRewardedVideoAdLoaded");
            adCache.put(getCacheKey(), ad);
            ad.setOnPaidEventListener(paidEventListener3);
            if (mMediationRewardVideoListener != null) {
               mMediationRewardVideoListener.onRewardedVideoLoaded(GAMMediator.this, ad);
            }
         }
      };

      // Orientation is recorded before getRewardedAd so the cache key carries it when orientation
      // caching is on. With the flag on, an ad cached in portrait is not found after rotating to
      // landscape.
      orientation = mContext.getResources().getConfiguration().orientation;
      RewardedAd ad = getRewardedAd();
      try {
         if (ad != null) {
            ad.setOnPaidEventListener(paidEventListener3);
            if (mMediationRewardVideoListener != null) {
               mMediationRewardVideoListener.onRewardedVideoLoaded(this, ad);
            }
            ChocolateLogger.i(TAG7, "loadRewardedInstances ad already loaded; use it.");
         } else {
            ChocolateLogger.i(TAG7, "loadRewardedInstances: " + mPartner.getAdUnitId());
            RewardedAd.load(mContext, mPartner.getAdUnitId(), buildAdRequest(), rewardedAdLoadCallback);
         }
      } catch (Exception e) {
         ChocolateLogger.e(TAG7, "loadRewardedInstances failed:", e);
         if (mMediationRewardVideoListener != null) {
            mMediationRewardVideoListener.onRewardedVideoFailed(this, null,
                  3, null);
         }
      }
   }

   /**
    * Adds the current partner to the related list, sorts it with partnerComparator and pops the
    * first entry as the one to request. Example: mPartner C with related [A, B], sorted to [B, C,
    * A], gives mPartner B with [C, A] left for retries. It also resets startTime. Entry points
    * call it once per chain, and retries skip it because a second call would put the current
    * partner back into the list.
    */
   private void prepareRelatedPartners() {
      startTime = System.currentTimeMillis();
      getRelatedPartners().add(mPartner);
      Collections.sort(getRelatedPartners(), Mediator.partnerComparator);
      mPartner = getRelatedPartners().removeFirst();
   }

   private void logRelatedPartners() {
      // Logs each partner left in the related list without changing the list.
      for (Partner partner : getRelatedPartners()) {
         ChocolateLogger.i(TAG7, "loadRewardedAd. instance: " + partner.getType()
               + " " + partner.getPartnerName() + " " + partner.getPartnerId()
               + " " + partner.getAdNetworkId());
      }
   }

   @Override
   protected void clear() {
      // Releases the pre-roll player only. Other formats hold nothing that this method frees.
      if (videoController != null) {
         videoController.releasePlayer();
      }
   }

   @Override
   protected void destroyNative() {
      // templateHelper exists only after renderNativeAdView. Exceptions from destroying its ads
      // are logged.
      try {
         if (templateHelper != null) {
            templateHelper.destroyAds();
            ChocolateLogger.i(TAG7, "destroyNative-2. " + mPartner.getPartnerName()
                  + " placement: " + mPlacement + " template: " + template);
         }
      } catch (Exception e) {
         ChocolateLogger.e(TAG7, "destroyNative: ", e);
      }
   }

   /**
    * Maps Elviza sizes to Google sizes; anything other than 300x250 or 728x90 becomes adaptive
    * or standard BANNER depending on the global flag.
    */
   protected AdSize getBannerAdSize() {
      if (mAdSize.equals(com.elviza.android.ads.AdSize.MEDIUM_RECTANGLE_300_250)) {
         return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
      } else if (mAdSize.equals(com.elviza.android.ads.AdSize.LEADERBOARD_728_90)) {
         return com.google.android.gms.ads.AdSize.LEADERBOARD;
      } else {
         // The adaptive size depends on the current screen width and orientation, so repeated
         // calls can return different sizes.
         if (ElviZaAds.isShowAdaptiveBannerAdsWhenAvailable()) {
            var adSize = getAdaptiveBannerSize();
            ChocolateLogger.i(TAG7, "getBannerAdSize: " + adSize);
            return adSize;
         } else {
            ChocolateLogger.i(TAG7, "getBannerAdSize: " + AdSize.BANNER);
            return AdSize.BANNER;
         }
      }
   }

   @Override
   protected void init(Context context, List<Partner> inits) {

   }

   @Override
   protected void initV4(Context context, SspInitPartnerV4 partnerInit) {
      ChocolateLogger.i(TAG7, "initV4");
      init(context, null);

   }

   @Override
   protected boolean isAdReadyToShow() {
      // App open requests are checked first, against the static app open ad. After that the
      // partner type decides: "interstitial" is tested before "rewardvideo", so a type containing
      // both counts as interstitial. Any other type defers to the base class.
      if (mLvdoAdRequest != null && mLvdoAdRequest.isAppOpenAdRequest()) {
         return isAppOpenAdCached();
      }
      boolean rewarded;
      if (mPartner.getType().contains("interstitial")) {
         rewarded = false;
      } else if (mPartner.getType().contains("rewardvideo")) {
         rewarded = true;
      } else {
         return super.isAdReadyToShow();
      }
      return hasCachedAd(rewarded);
   }

   @Override
   protected boolean isAdaptiveBannerAd() {
      // True only for a 320x50 request whose loaded view has a width other than 320 and a height
      // other than 50. Example: 411x64 gives true, 320x50 gives false, and no view or no size
      // gives false.
      if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50)) {
         return bannerView != null && bannerView.getAdSize() != null
               && bannerView.getAdSize().getWidth() != 320
               && bannerView.getAdSize().getHeight() != 50;
      } else {
         return false;
      }
   }

   @Override
   protected boolean isBannerSupported() {
      // Only these three sizes may be requested as banners here. Every other size gives false.
      if (mAdSize.equals(com.elviza.android.ads.AdSize.MEDIUM_RECTANGLE_300_250)) {
         return true;
      } else if (mAdSize.equals(com.elviza.android.ads.AdSize.BANNER_320_50)) {
         return true;
      } else if (mAdSize.equals(com.elviza.android.ads.AdSize.LEADERBOARD_728_90)) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected boolean isConcurrentRequestAllowed(String type) {
      // Returns true for every type, including null.
      return true;
   }

   @Override
   protected boolean isGDPRReady() {
      return true;
   }

   @Override
   protected boolean isSkipButtonOverlayEnabled() {
      return false;
   }

   @Override
   protected void loadAppOpenAd() {
      // Builds paidEventListener3 from the global listener first so it is ready before being
      // attached. A valid cached app open ad is reported loaded and reused. Otherwise a new ad is
      // loaded with the application context and the orientation from getScreenOrientation.
      setOnPaidEventListener(ElvizaStateData.getOnPaidEventListener());
      if (isAppOpenAdCached()) {
         ChocolateLogger.i(TAG7, "loadAppOpenAd.  found cached App Open Ad. placement: " + mPlacement
               + " adUnitId: " + mPartner.getAdUnitId() + " onPaidEventListener: " + paidEventListener3);
         appOpenAd.setOnPaidEventListener(paidEventListener3);
         if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialLoaded(this, appOpenAd);
         }
         return;
      }

      var loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
         @Override
         public void onAdFailedToLoad(LoadAdError loadAdError) {
            ChocolateLogger.i(TAG7, "loadAppOpenAd. onAdFailedToLoad " + loadAdError);
            if (mInterstitialListener != null) {
               // App open failures do not retry through related partners. The listener receives
               // code 0 and the SDK error code as text.
               mInterstitialListener.onInterstitialFailed(GAMMediator.this, null,
                     0, loadAdError.getCode() + "");
            }
         }

         @Override
         public void onAdLoaded(AppOpenAd ad) {
            ChocolateLogger.i(TAG7, "loadAppOpenAd. onAdLoaded. onPaidEventListener: " + paidEventListener3);

            // Stored statically with a timestamp, so any instance can reuse the ad for up to 4
            // hours.
            appOpenAd = ad;
            appOpenAdLoadTime = (new Date()).getTime();
            appOpenAd.setOnPaidEventListener(paidEventListener3);
            if (mInterstitialListener != null) {
               mInterstitialListener.onInterstitialLoaded(GAMMediator.this, appOpenAd);
            }
         }
      };

      ChocolateLogger.i(TAG7, "loadAppOpenAd.  App Open Ad not in cache; fetch now. adUnitId: " + mPartner.getAdUnitId());
      com.google.android.gms.ads.AdRequest request = buildAdRequest();
      AppOpenAd.load(mContext.getApplicationContext(),
            mPartner.getAdUnitId(), request, getScreenOrientation(), loadCallback);
   }

   @Override
   protected void loadInterstitialAd() {
      // App open requests skip the partner waterfall. Other interstitials first reorder the
      // partners and then load.
      ChocolateLogger.i(TAG7, "loadInterstitialAd " + mPlacement
            + " App Open Ad: " + mLvdoAdRequest.isAppOpenAdRequest());
      if (mLvdoAdRequest.isAppOpenAdRequest()) {
         loadAppOpenAd();
      } else {
         prepareRelatedPartners();
         loadInterstitialInstances();
      }
   }

   @Override
   protected void loadNativeAd() {
      // Native loads reorder the partners first, so a failure can fall back to the next one.
      prepareRelatedPartners();
      loadNativeInstances();
   }

   @Override
   protected void loadPreRollAd() {
      // SDK level 23 or lower fails at once with code 0. A partner without a secure ad URL fails
      // with code 4. Otherwise the controller is built on the main looper, because showPreRollAd
      // adds it to a ViewGroup as a view.
      if (Build.VERSION.SDK_INT <= 23) {
         mPrerollVideoListener.onPrerollAdFailed(GAMMediator.this, getAdView(),
               0, null);
      } else if (mPartner.isAdURLSecure()) {
         ChocolateLogger.i(TAG7, "Preroll Google AD URL: " + mPartner.getAdUnitId());
         String url = mPartner.getAdURLSecure();
         if (coppaEnabled) {
            url += "&tfcd=1";
         }
         // The anonymous Runnable needs an effectively final copy of the URL, which may have had
         // the COPPA parameter appended.
         final String finalUrl = url;
         Handler preRollHandler = new Handler(Looper.getMainLooper());
         preRollHandler.post(new Runnable() {
            @Override
            public void run() {
               try {
                  GooglePrerollAdListener vastAdListener = new GooglePrerollAdListener(GAMMediator.this,
                        mPartner, mPrerollVideoListener);
                  videoController = new GoogleVideoController(mContext, finalUrl, mPlacement,
                        vastAdListener, mLvdoAdRequest);
                  // A failure while building or initializing the player is reported with code 3.
                  // videoController may by then already point at the new controller.
                  videoController.initPlayer();
               } catch (Exception e) {
                  ChocolateLogger.e(TAG7, "loadPreRollAd failed:", e);
                  mPrerollVideoListener.onPrerollAdFailed(GAMMediator.this, getAdView(),
                        3, null);
               }
            }
         });
      } else {
         mPrerollVideoListener.onPrerollAdFailed(GAMMediator.this, getAdView(), 4, null);
      }
   }

   @Override
   protected void loadRewardedAd() {
      // Same order as the other formats: pick the top partner, then load.
      prepareRelatedPartners();
      loadRewardedInstances();
   }

   @Override
   protected void pause() {
      if (videoController != null) {
         videoController.pausePlayer();
      }
   }

   @Override
   protected View renderNativeAdView() {
      // Each call creates a new helper populated with the current native ad object. destroyNative
      // later uses the latest helper.
      templateHelper = new TemplateViewHelper(mContext, template, customTemplateResourceId);
      templateHelper.populateNativeAd((NativeAd) getNativeAdObject());
      return templateHelper.getAdView();
   }

   @Override
   protected void resume() {
      if (videoController != null) {
         videoController.resumePlayer();
      }
   }

   @Override
   protected void sendPaidEvent() {
      // Preroll types report at once. For other types a runnable is scheduled through
      // LVDOAdUtil.postDelayed for 512 ms as a fallback. If the SDK's onPaidEvent already flipped
      // paidEventSent in that window, the runnable only logs. Otherwise it marks onPaidEventStatus
      // "NA" and reports through the base.
      if (mPartner.getType().toLowerCase().contains("preroll")) {
         super.sendPaidEvent();
      } else {
         LVDOAdUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (paidEventSent.compareAndSet(false, true)) {
                  onPaidEventStatus = "NA";
                  GAMMediator.super.sendPaidEvent();
               } else {
                  ChocolateLogger.i(TAG7, "onPaidEvent (fs triggered) already sent: "
                        + mPartner.getType() + " " + mAdSize);
               }
            }
         }, 512L);
      }
   }

   @Override
   protected void setOnPaidEventListener(com.elviza.android.ads.OnPaidEventListener 
        FSListener) {
      // The base class always receives the listener, and preroll types stop there. A null argument
      // leaves any previous paidEventListener3 in place.
      super.setOnPaidEventListener(FSListener);
      if (mPartner.getType().toLowerCase().contains("preroll")) {
         return;
      }
      if (FSListener != null) {
         paidEventListener3 = new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
               // Converts micros to currency units. Example: 1,250,000 micros gives 1.25, which is
               // stored as the partner yield before the once-only report.
               float yield = adValue.getValueMicros() / 1000000f;
               mPartner.setYield(yield);
               ChocolateLogger.i(TAG7, mPartner.getType() + " onPaidEvent: [" + yield
                     + "] adValue: " + adValue + " adValue Micros: "
                     + adValue.getValueMicros() + " "
                     + adValue.getCurrencyCode() + " "
                     + adValue.getPrecisionType()
                     + " Sent already?: " + paidEventSent.get());
               if (paidEventSent.compareAndSet(false, true)) {
                  GAMMediator.super.sendPaidEvent();
               } else {
                  ChocolateLogger.i(TAG7, "onPaidEvent (google triggered) already sent: "
                        + mPartner.getType() + " " + mAdSize);
               }
            }
         };
      }
   }

   @Override
   protected void showAppOpenAd() {
      ChocolateLogger.i(TAG7, "showAppOpenAd " + mPlacement + " adUnitId: " + mPartner.getAdUnitId());
      // If there is no usable Activity, the listener gets onInterstitialDismissed rather than a
      // failure, and the ad stays cached for a later show.
      if (!isActivityValid()) {
         ChocolateLogger.w(TAG7, "showAppOpenAd " + mPlacement + " Cannot show App Open Ad. Invalid Current Activity.");
         if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialDismissed(this, mPlacement);
         }
         return;
      }

      FullScreenContentCallback fullScreenAdListener = new FullScreenContentCallback() {
         @Override
         public void onAdDismissedFullScreenContent() {
            // Clearing the static ad on dismiss and on show failure makes the next loadAppOpenAd
            // fetch a fresh one.
            appOpenAd = null;
            if (mInterstitialListener != null) {
               mInterstitialListener.onInterstitialDismissed(GAMMediator.this, mPlacement);
            }
         }

         @Override
         public void onAdFailedToShowFullScreenContent(AdError adError) {
            ChocolateLogger.i(TAG7, "showAppOpenAd onAdFailedToShowFullScreenContent. adError: " + adError);
            appOpenAd = null;
            if (mInterstitialListener != null) {
               mInterstitialListener.onInterstitialDismissed(GAMMediator.this, mPlacement);
            }
         }

         @Override
         public void onAdShowedFullScreenContent() {
            if (mInterstitialListener != null) {
               mInterstitialListener.onInterstitialShown(GAMMediator.this, mPlacement);
            }
         }
      };

      // Expects appOpenAd to have been loaded. The callback must be set before show so that
      // dismissal clears the static field.
      appOpenAd.setFullScreenContentCallback(fullScreenAdListener);
      appOpenAd.setImmersiveMode(true);
      appOpenAd.show(getActivity());
   }

   @Override
   protected void showBannerAd() {
      prepareRelatedPartners();
      loadBannerInstances();
   }

   @Override
   protected void showInterstitialAd() {
      // App open requests go to showAppOpenAd. Otherwise a cache miss reports code 1, and a
      // missing Activity reports code 10 after the ad has already been removed from the cache.
      if (mLvdoAdRequest.isAppOpenAdRequest()) {
         showAppOpenAd();
         return;
      }
      AdManagerInterstitialAd ad = getInterstitialAd();
      if (ad == null) {
         ChocolateLogger.e(TAG7, "show interstitial ad. interstitial ad is null. key: " + getCacheKey());
         if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialFailed(this, null, 1, null);
         }
         return;
      }

      // Removed before showing, so the cache slot is freed whether or not the show succeeds.
      adCache.remove(getCacheKey());
      if (getActivity() != null) {
         ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
               ChocolateLogger.i(TAG7, "loadInterstitialAd onAdDismissedFullScreenContent()");
               if (mInterstitialListener != null) {
                  mInterstitialListener.onInterstitialDismissed(GAMMediator.this, ad);
               }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
               ChocolateLogger.i(TAG7, "show interstitial ad. onAdFailedToShowFullScreenContent. adError: " + adError);
               if (mInterstitialListener != null) {
                  // A show failure is reported as a dismissal with a null ad, not as a load
                  // failure.
                  mInterstitialListener.onInterstitialDismissed(GAMMediator.this, null);
               }
            }

            @Override
            public void onAdImpression() {
               ChocolateLogger.i(TAG7, "show interstitial ad. onAdImpression()");
            }

            @Override
            public void onAdShowedFullScreenContent() {
               ChocolateLogger.i(TAG7, "show interstitial ad. onAdShowedFullScreenContent()");
               if (mInterstitialListener != null) {
                  mInterstitialListener.onInterstitialShown(GAMMediator.this, ad);
               }
            }
         });
         ad.show(getActivity());
      } else {
         if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialFailed(this, null, 10, null);
         }
      }
   }

   @Override
   protected void showPreRollAd(ViewGroup videoParentLayout) {
      // Clears the parent, attaches the prepared controller and starts playback. A null parent or
      // a missing controller ends in failure code 3.
      if (videoParentLayout != null) {
         videoParentLayout.removeAllViews();
         if (videoController != null) {
            videoParentLayout.addView(videoController);
            videoController.playAd();
            return;
         } else {
            ChocolateLogger.i(TAG7, "Google Video Controller is not available to play ad...");
         }
      }
      mPrerollVideoListener.onPrerollAdFailed(GAMMediator.this, getAdView(),
            3, null);
   }

   @Override
   protected void showPushdownAd() {

   }

   @Override
   protected void showRewardedAd() {
      // A cache miss reports code 1. The ad is removed from the cache before the callbacks are
      // set, so a later missing Activity (code 10) or show failure (code 6) still leaves the slot
      // empty.
      final RewardedAd rewardedAd = getRewardedAd();
      if (rewardedAd == null) {
         ChocolateLogger.e(TAG7, "show interstitial ad. interstitial ad is null. key: " + getCacheKey());
         if (mMediationRewardVideoListener != null) {
            mMediationRewardVideoListener.onRewardedVideoFailed(this, null,
                  1, null);
         }
         return;
      }
      ChocolateLogger.i(TAG7, " showRewardedAd");
      adCache.remove(getCacheKey());
      rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
         @Override
         public void onAdDismissedFullScreenContent() {
            ChocolateLogger.i(TAG7, "showRewardedAd onRewardedVideoAdClosed");
            if (mMediationRewardVideoListener != null) {
               mMediationRewardVideoListener.onRewardedVideoDismissed(GAMMediator.this, rewardedAd);
            }
         }

         @Override
         public void onAdFailedToShowFullScreenContent(AdError adError) {
            ChocolateLogger.i(TAG7, " showRewardedAd onAdFailedToShowFullScreenContent error: " + adError);
            if (mMediationRewardVideoListener != null) {
               mMediationRewardVideoListener.onRewardedVideoShownError(GAMMediator.this, null,
                     6);
            }
         }

         @Override
         public void onAdImpression() {
            ChocolateLogger.i(TAG7, "showRewardedAd onAdImpression");
         }

         @Override
         public void onAdShowedFullScreenContent() {
            ChocolateLogger.i(TAG7, "showRewardedAd onAdShowedFullScreenContent");
            if (mMediationRewardVideoListener != null) {
               mMediationRewardVideoListener.onRewardedVideoShown(GAMMediator.this, rewardedAd);
            }
         }
      });

      if (getActivity() != null) {
         rewardedAd.setImmersiveMode(true);
         rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
               ChocolateLogger.i(TAG7, "showRewardedAd onUserEarnedReward rewardItem: "
                     + rewardItem + " mMediationRewardVideoListener: " + mMediationRewardVideoListener);
               // onRewardedVideoCompleted is passed null, not the SDK's rewardItem. rewardEarned
               // is set before the call and nothing shown here sets it back to false.
               if (mMediationRewardVideoListener != null && !rewardEarned) {
                  rewardEarned = true;
                  mMediationRewardVideoListener.onRewardedVideoCompleted(GAMMediator.this, null);
               }
            }
         });
      } else {
         if (mMediationRewardVideoListener != null) {
            mMediationRewardVideoListener.onRewardedVideoShownError(GAMMediator.this, null,
                  10);
         }
      }
   }
}
