/*
 * Connects one ad partner to the mediation base class. Each load method sets a cached WebView user
 * agent on the request, builds an ad URL with ChocolateAdUrlBuilder and fetches it, then keeps the
 * resulting banner, preroll or full-screen ad in a field. The show methods use that field, so a
 * load must have succeeded first. Banner and full-screen loads report code 4 when the partner's ad
 * URL is not secure and code 3 on exceptions. Full-screen loads also copy the parsed price and
 * priority into the partner.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

class ChocolateMediator extends Mediator implements CPMBidderListener {

    private final static String LOG_TAG = "ChocolateMediator";
    /**
     * Fetched instead of the built ad URL when ElvizaInternal.debugLogging is set; this one is
     * used for preroll loads.
     */
    static final String testVast4InExtension = "test vast 4 in extension";
    /**
     * Debug fetch target for rewarded loads.
     */
    static final String testVast2 = "test vast 2";
    /**
     * Debug fetch target for interstitial loads.
     */
    static final String testVastVpaid = "test vast vpaid";
    static final String testVast4 = "test vast 4";
    /**
     * Each ad field holds the last ad of its kind and is replaced by every successful load;
     * clear() destroys its view but does not null the field.
     */
    private ChocolateBannerAd bannerAd;
    /**
     * Null until the first load calls getUserAgent.
     */
    private static String userAgent;
    private ChocolatePrerollAd prerollAd;
    private ChocolateFullScreenAd fullScreenAd;

    ChocolateMediator(Partner partner, Context context) {
        super(partner, context);
        ChocolateLogger.d("medlogs", partner.getPartnerName() + " has been initialized");
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected boolean isGDPRReady() {
        return true;
    }

    @Override
    protected void showPushdownAd() {

    }

    @Override
    protected void loadPreRollAd() {
        // The request may be null, in which case the URL is still built without a user agent.
        if (this.mLvdoAdRequest != null) {
            this.mLvdoAdRequest.setUserAgent(getUserAgent());
        }

        // Preroll always uses the fixed PREROLL_320_480 size, not mAdSize.
        String AdTagURL = ChocolateAdUrlBuilder.buildAdUrl(this.mContext, mAdUnitID,
                this.mLvdoAdRequest, AdSize.PREROLL_320_480, mPartner.getAdURLSecure());
        ChocolateAdFetcherTask fetcherTask = new ChocolateAdFetcherTask(this.mContext, "preroll" + AdSize.PREROLL_320_480.toString(), new ChocolateAdFetcherTask.VastXmlParserListener() {
            @Override
            public void onComplete(VASTXmlParser vastParser) {
                // A fresh preroll ad replaces any earlier one on each successful parse.
                prerollAd = new ChocolatePrerollAd(ChocolateMediator.this);
                prerollAd.loadAd(vastParser);
            }

            @Override
            public void onFailed(int reason) {
                // The fetcher's failure reason is forwarded unchanged; this path does not check
                // isAdURLSecure.
                mPrerollVideoListener.onPrerollAdFailed(ChocolateMediator.this, null, reason, null);
            }
        });
        fetcherTask.fetch(ElvizaInternal.debugLogging ? testVast4InExtension : AdTagURL);
    }

    @Override
    protected boolean isAdReadyToShow() {

        // The first non-null field decides, in the order full-screen, banner, preroll. For
        // example, if both an interstitial and a banner are held, only the interstitial's
        // readiness is returned. The base class answers only when no ad was created.
        if (fullScreenAd != null) {
            return fullScreenAd.isReady();
        } else if (bannerAd != null) {
            return bannerAd.isReady();
        } else if (prerollAd != null) {
            return prerollAd.isReady();
        } else {
            return super.isAdReadyToShow();
        }

    }

    @Override
    protected void showPreRollAd(ViewGroup parent) {
        // Needs a completed preroll load, since prerollAd is only assigned in the fetch callback.
        prerollAd.showAd(parent);
    }

    @Override
    protected boolean isConcurrentRequestAllowed(String adType) {
        // Any ad type whose name contains "banner" may load concurrently; all others defer to the
        // base rule.
        if (adType.contains("banner")) {
            return true;
        } else {
            return super.isConcurrentRequestAllowed(adType);
        }
    }

    @Override
    protected void loadInterstitialAd() {
        this.loadFullScreenAd(false);
    }

    @Override
    protected void showBannerAd() {
        ChocolateLogger.d(LOG_TAG, "showNativeAd");

        // A non-secure partner URL stops the banner before any request and reports code 4.
        if (!mPartner.isAdURLSecure()) {
            if (mBannerListener != null) {
                mBannerListener.onBannerAdFailed(ChocolateMediator.this, null, 4, null);
            }
            return;
        }

        if (this.mLvdoAdRequest != null) {
            this.mLvdoAdRequest.setUserAgent(getUserAgent());
        }
        // Anything thrown while building the URL or creating the banner is logged and reported as
        // code 3.
        try {
            String adUrl = ChocolateAdUrlBuilder.buildAdUrl(this.mContext, mAdUnitID,
                    this.mLvdoAdRequest, mAdSize, mPartner.getAdURLSecure());
            ChocolateLogger.d(LOG_TAG, "CHOC AD URL = " + adUrl);

            bannerAd = new ChocolateBannerAd(mContext, mAdSize, mPlacement);
            ChocoalteNativeAdListener nativeAdListener =
                    new ChocoalteNativeAdListener(ChocolateMediator.this, mPartner, mBannerListener);

            // Passes this mediator as the CPMBidderListener, so its onPriceCPMUpdated and
            // onPriorityLevelUpdated are reachable from the banner.
            bannerAd.loadAd(adUrl, nativeAdListener, this);

        } catch (Throwable e) {
            if (this.mBannerListener != null) {
                this.mBannerListener.onBannerAdFailed(ChocolateMediator.this,
                        null, 3, null);
            }
            ChocolateLogger.e(LOG_TAG, "failed: ", e);

        }

    }


    @Override
    protected void showInterstitialAd() {
        // Needs a completed interstitial load, since fullScreenAd is only assigned in the fetch
        // callback.
        fullScreenAd.show();
    }

    @Override
    protected void loadRewardedAd() {
        this.loadFullScreenAd(true);
    }

    @Override
    protected void showRewardedAd() {
        fullScreenAd.show();

    }


    /**
     * Shared by interstitial and rewarded loads; isRewarded picks the failure listener, the fetch
     * tag, the debug URL and the ad's listener.
     */
    private void loadFullScreenAd(boolean isRewarded) {

        // Reports code 4 to the matching listener and returns without fetching.
        if (!mPartner.isAdURLSecure()) {
            if (isRewarded) {
                mMediationRewardVideoListener.onRewardedVideoFailed(ChocolateMediator.this, null, 4, null);
            } else {
                mInterstitialListener.onInterstitialFailed(ChocolateMediator.this, null, 4, null);
            }
            return;
        }
        if (this.mLvdoAdRequest != null) {
            this.mLvdoAdRequest.setUserAgent(getUserAgent());
        }

        // Only an Activity context fetches; any other context fails immediately with code 3.
        if (this.mContext instanceof Activity) {
            String AdTagURL = ChocolateAdUrlBuilder.buildAdUrl(this.mContext, mAdUnitID,
                    this.mLvdoAdRequest, mAdSize, mPartner.getAdURLSecure());
            ChocolateLogger.d(LOG_TAG, "CHOC AD URL = " + AdTagURL);
            ChocolateAdFetcherTask fetcherTask = new ChocolateAdFetcherTask(this.mContext, isRewarded ? "rewardvideo" : "interstitial", new ChocolateAdFetcherTask.VastXmlParserListener() {
                @Override
                public void onComplete(VASTXmlParser vastParser) {

                    try {
                        // Price and priority reach the partner before the ad is built, so they
                        // stay updated even if creating or loading the ad then throws.
                        onPriceCPMUpdated(vastParser.getPriceCPM());
                        onPriorityLevelUpdated(vastParser.getPriorityLevel());
                        fullScreenAd = new ChocolateFullScreenAd(mContext, isRewarded, mPlacement);
                        ChocolateFullScreenAdListener fullScreenAdListener = isRewarded ?
                                new ChocolateFullScreenAdListener(ChocolateMediator.this, mPartner, mMediationRewardVideoListener) :
                                new ChocolateFullScreenAdListener(ChocolateMediator.this, mPartner, mInterstitialListener);
                        fullScreenAd.setAdListener(fullScreenAdListener);
                        fullScreenAd.loadAd(vastParser);

                    } catch (Throwable e) {
                        // Failures in the price update, ad construction or loadAd all map to code
                        // 3.
                        ChocolateLogger.e(LOG_TAG, "failed:", e);
                        if (isRewarded) {
                            mMediationRewardVideoListener.onRewardedVideoFailed(ChocolateMediator.this, null, 3, null);
                        } else {
                            mInterstitialListener.onInterstitialFailed(ChocolateMediator.this, null, 3, null);
                        }
                    }
                }

                @Override
                public void onFailed(int reason) {
                    // The fetcher's failure reason is forwarded unchanged to the matching
                    // listener.
                    if (isRewarded) {
                        mMediationRewardVideoListener.onRewardedVideoFailed(ChocolateMediator.this, null, reason, null);
                    } else {
                        mInterstitialListener.onInterstitialFailed(ChocolateMediator.this, null, reason, null);
                    }
                }
            });
            String adTagUrl;
            if (ElvizaInternal.debugLogging) {
                adTagUrl = isRewarded ? testVast2 : testVastVpaid;
            } else {
                /* Normal Request */
                adTagUrl = AdTagURL;
            }

            fetcherTask.fetch(adTagUrl);
        } else {
            if (isRewarded) {
                mMediationRewardVideoListener.onRewardedVideoFailed(ChocolateMediator.this, null, 3, null);
            } else {
                mInterstitialListener.onInterstitialFailed(ChocolateMediator.this, null, 3, null);
            }
        }
    }

    // The WebView user agent is looked up once and cached for all instances.
    private String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        // The first call creates a WebView from mContext only to read its default user agent
        // string.
        userAgent = new WebView(this.mContext).getSettings().getUserAgentString();
        return userAgent;
    }

    @Override
    protected void clear() {
        ChocolateLogger.e(LOG_TAG, "clear ");
        // Views are destroyed but the fields keep their objects, so isAdReadyToShow still consults
        // them afterwards.
        if (fullScreenAd != null) {
            fullScreenAd.destroyView();
        }
        if (bannerAd != null) {
            bannerAd.destroyView();
        }
        if (prerollAd != null) {
            prerollAd.destroyView();
        }
    }


    @Override
    void pauseMediator() {
        ChocolateLogger.e(LOG_TAG, "onPause");
        try {
            // At most one ad is paused, and preroll takes precedence over banner; full-screen ads
            // are not paused here.
            if (prerollAd != null) {
                prerollAd.pause();
            } else if (bannerAd != null) {
                bannerAd.pause();
            }

        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "onPause", e);
        }
    }

    @Override
    void resumeMediator() {
        ChocolateLogger.e(LOG_TAG, "onResume");
        try {
            // Uses the same precedence as pauseMediator, so the ad that was paused is the one
            // resumed.
            if (prerollAd != null) {
                prerollAd.resume();
            } else if (bannerAd != null) {
                bannerAd.resume();
            }
        } catch (Exception e) {
            ChocolateLogger.e(LOG_TAG, "onResume", e);
        }
    }


    @Override
    public void onPriceCPMUpdated(float priorityCpm) {
        {
            float priorityEff = mPartner.getEfficiency();
            ChocolateLogger.d(LOG_TAG, "CPM : " + priorityCpm + "EFF : " + priorityEff);
            {
                // Yield is CPM times efficiency. For example, CPM 2.0 with efficiency 0.5 gives
                // 1.0. A negative efficiency leaves the CPM unscaled, and a negative CPM skips
                // setYield entirely.
                if (priorityCpm >= 0) {
                    if (priorityEff >= 0) {
                        priorityCpm = priorityCpm * priorityEff;
                    }
                    ChocolateLogger.v(LOG_TAG, "Final Yield Value In ChocolateMediator  : " + priorityCpm);
                    mPartner.setYield(priorityCpm);
                }
            }
        }
    }

    @Override
    public void onPriorityLevelUpdated(int priority) {
        ChocolateLogger.d(LOG_TAG, "Priority In ChocolateMediator : " + priority);
        // Only positive priorities are stored; zero or negative values leave the partner's
        // priority unchanged.
        if (priority > 0) {
            mPartner.setPriority(priority);
        }
    }
}
