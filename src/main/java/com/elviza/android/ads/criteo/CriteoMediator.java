/*
 * Adapts the Criteo SDK to the mediation framework for banners, interstitials and rewarded video,
 * where loading fetches a bid and showing renders that bid. One-time SDK setup, guarded by a
 * static flag, registers ad units built either from a partner list or from V4 placements. A load
 * first looks for a bid in Cache, keyed by partner name, by ad type (or by ad size for banners)
 * and by placement. On a miss it requests a bid from Criteo and caches it for an hour, and in both
 * cases it sets the partner's yield to the bid price. A show takes the cached bid, removes it and
 * loads an interstitial or banner view from it. The rewarded flag set by loadRewardedAd decides
 * whether callbacks go to the rewarded-video listener or the interstitial listener.
 */
package com.elviza.android.ads.criteo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.criteo.publisher.Bid;
import com.criteo.publisher.BidResponseListener;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.elviza.android.ads.Cache;
import com.elviza.android.ads.ChocolateLogger;
import com.elviza.android.ads.ElviZaAds;
import com.elviza.android.ads.Mediator;
import com.elviza.android.ads.Partner;
import com.elviza.android.ads.SspInitPartnerV4;
import com.elviza.android.ads.SspPlacementV4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CriteoMediator extends Mediator {

    private static final String TAG6 = "CriteoMediator";
    /**
     * Static, so one flag serves every instance. Whichever of init or initV4 runs first wins. The
     * flag is set before the SDK call, so later calls return early even if that call threw.
     */
    private static boolean initialized;
    /**
     * Set only by loadRewardedAd and never cleared in this class. It selects the listener that
     * receives load, show and dismiss callbacks.
     */
    private boolean rewarded;

    public CriteoMediator(Partner partner, Context context) {
        super(partner, context);
    }

    public CriteoMediator(SspInitPartnerV4 initPartner, Context context) {
        super(initPartner, context);
    }

    @Override
    protected int minSDKIntVersion() {
        return 19;
    }

    @Override
    protected boolean isGDPRReady() {
        return true;
    }

    @Override
    protected void init(Context activity, List<Partner> partners) {
        if(initialized) return;
        initialized = true;
        // Becomes the first non-empty account id among the partners, or stays null when there is
        // none.
        String accountId = null;
        Map<String, AdUnit> adUnits = new HashMap<>(8);
        for (Partner partner: partners) {
            if (accountId==null && !TextUtils.isEmpty(partner.getAccountId())) {
                accountId = partner.getAccountId();
            }
            // The duplicate key joins the type, the zone id and the implied size's string form.
            // Two partners with the same type, zone and size register one unit. A type that
            // matches none of the branches below adds no unit.
            if (adUnits.containsKey(partner.getType()+partner.getZoneId()+ partner.getImpliedSize())) {
                ChocolateLogger.i(TAG6, "init. skip duplicate." +
                        " zoneId: "+ partner.getZoneId()+
                        " type: "+ partner.getType()+
                        " accountId: "+accountId+
                        " size: "+ partner.getImpliedSize());
                continue;
            }
            ChocolateLogger.i(TAG6, "init."+
                    " zoneId: "+ partner.getZoneId()+
                    " type: "+ partner.getType()+
                    " accountId: "+accountId+
                    " size: "+ partner.getImpliedSize());
            if (partner.getType().contains("banner")) {
                adUnits.put(partner.getType()+partner.getZoneId()+ partner.getImpliedSize(),
                        new BannerAdUnit(partner.getZoneId(), new AdSize(
                                partner.getImpliedSize().getWidth(),
                                partner.getImpliedSize().getHeight())));
            } else if (partner.getType().contains("rewardvideo") ||
                    partner.getType().contains("interstitial")) {
                adUnits.put(partner.getType()+partner.getZoneId()+ partner.getImpliedSize(),
                        new InterstitialAdUnit(partner.getZoneId()));
            } else if (partner.getType().contains("preroll")) {
                adUnits.put(partner.getType()+partner.getZoneId()+ partner.getImpliedSize(),
                        new BannerAdUnit(partner.getZoneId(), new AdSize(300, 250)));
            }
        }
        List<AdUnit> units = new ArrayList<>(adUnits.values());
        try {
            ChocolateLogger.i(TAG6, "attempt init. "+
                    " accountId: "+accountId+
                    " adUnits: "+units);
            // The cast needs the application context to be an Application. Any failure, including
            // a bad cast, is caught and only logged, so the caller never sees an exception from
            // setup.
            new Criteo.Builder((Application) activity.getApplicationContext(), accountId)
                    .adUnits(units).debugLogsEnabled(ElviZaAds.isTestModeEnabled()).init();
            ChocolateLogger.w(TAG6, "init success."+
                    " accountId: "+accountId+
                    " adUnits: "+units);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG6, "init failed."+
                    " accountId: "+accountId+
                    " adUnits: "+units, e);
        }
    }

    @Override
    protected void initV4(final Context activity, final SspInitPartnerV4 initPartner) {
        if(initialized) return;
        initialized = true;
        // Unlike init, no duplicates are removed here. "inview" placements become banners sized
        // from the placement width and height. Other types are skipped.
        List<AdUnit> units = new ArrayList<>(initPartner.placements.size());
        for (SspPlacementV4 placement: initPartner.placements) {
            if (placement.type.contains("banner")||
                    placement.type.contains("inview")) {
                units.add(new BannerAdUnit(placement.placementId, new AdSize(
                        placement.width,
                        placement.height)));
            } else if (placement.type.contains("rewardvideo") ||
                    placement.type.contains("interstitial")) {
                units.add(new InterstitialAdUnit(placement.placementId));
            }
        }
        try {
            ChocolateLogger.i(TAG6, "initV4. "+
                    " accountId: "+initPartner.appId+
                    " adUnits: "+units);
            new Criteo.Builder((Application) activity.getApplicationContext(), initPartner.appId)
                    .adUnits(units).debugLogsEnabled(ElviZaAds.isTestModeEnabled()).init();
            ChocolateLogger.w(TAG6, "initV4 success."+
                    " accountId: "+initPartner.appId+
                    " adUnits: "+units);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG6, "initV4 failed."+
                    " accountId: "+initPartner.appId+
                    " adUnits: "+units, e);
        }
    }

    @Override
    protected void clear() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    protected boolean isAdReadyToShow() {
        // For full-screen types, being ready means a bid sits in the cache. Banners defer to the
        // base rule.
        if ((loadAdByType().contains("interstitial")) ||
                (loadAdByType().contains("rewardvideo"))) {
            return Cache.getAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement) != null;
        } else {
            return super.isAdReadyToShow();
        }
    }

    /**
     * Returns an empty string when the partner or its type is null, so the contains checks above
     * are simply false.
     */
    private String loadAdByType() {
        String adType = "";
        if(mPartner != null){
            if(mPartner.getType() != null) {
                adType = mPartner.getType();
            }
        }
        return adType;
    }

    /**
     * Only three sizes are accepted: 300x250, 320x50 and 728x90. Any other size, for example
     * 300x50, returns false.
     */
    @Override
    protected boolean isBannerSupported()
    {
        // Check whether the specific ad unit size matches with the banner sizes supported by this ad network
        if(mAdSize.getWidth() == 300 && mAdSize.getHeight() == 250){
            return true;
        }else if(mAdSize.getWidth() == 320 && mAdSize.getHeight() == 50){
            return true;
        }else return mAdSize.getWidth() == 728 && mAdSize.getHeight() == 90;
    }

    @Override
    protected void loadInterstitialAd() {
        // A cache hit reports loaded immediately, without a network request, and refreshes the
        // yield from the cached bid's price.
        final Bid existingBid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);
        if (existingBid != null) {
            ChocolateLogger.i(TAG6, "bid found in cache. "
                    + mPartner.getType() + " zoneId:  " + mPartner.getZoneId() + " bidPrice: " + existingBid.getPrice());
            mPartner.setYield((float) existingBid.getPrice(), mPartner.getPartnerName());
            if (rewarded) {
                mMediationRewardVideoListener.onRewardedVideoLoaded(this, existingBid);
            } else {
                mInterstitialListener.onInterstitialLoaded(this, existingBid);
            }
            return;
        }
        ChocolateLogger.i(TAG6, "Requesting bid. "
                + mPartner.getType() + " zoneId: " + mPartner.getZoneId());

        // A null bid counts as no-fill and is reported with code 0 and a null message to whichever
        // listener the rewarded flag picks.
        BidResponseListener bidListener = new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if (bid == null) {
                    ChocolateLogger.i(TAG6, "bid no-fill: "
                            +mPartner.getType()+ " zoneId: "+ mPartner.getZoneId());
                    if (rewarded) {
                        mMediationRewardVideoListener.onRewardedVideoFailed(CriteoMediator.this, null, 0, null);
                    } else {
                        mInterstitialListener.onInterstitialFailed(CriteoMediator.this, null, 0, null);
                    }
                } else {
                    ChocolateLogger.i(TAG6, "bid received.  "+ mPartner.getType() + " zoneId:  " + mPartner.getZoneId() + " bidPrice: " + bid.getPrice());
                    mPartner.setYield((float) bid.getPrice(), mPartner.getPartnerName());
                    // cached bids expire after one hour
                    Cache.putAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement, bid, 1000 * 3600);
                    if (rewarded) {
                        mMediationRewardVideoListener.onRewardedVideoLoaded(CriteoMediator.this, bid);
                    } else {
                        mInterstitialListener.onInterstitialLoaded(CriteoMediator.this, bid);
                    }
                }
            }
        };
        // A fresh unit is built from the zone id for each request. It needs no link to the units
        // registered at setup, only a matching zone id.
        InterstitialAdUnit interstitialAdUnit = new InterstitialAdUnit(mPartner.getZoneId());
        Criteo.getInstance().loadBid(interstitialAdUnit, bidListener);
    }

    @Override
    protected void loadRewardedAd() {
        // The flag must be set before delegating, because the shared load path reads it to pick
        // the rewarded listener.
        rewarded = true;
        loadInterstitialAd();
    }

    @Override
    protected void showPushdownAd() {
        // not supported
    }

    @Override
    protected void showInterstitialAd() {
        // Showing depends on an earlier load having cached a bid. On a miss it logs and returns
        // without any listener callback.
        final Bid bid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);
        if (bid == null)
        {
            ChocolateLogger.e(TAG6, "show "+ mPartner.getType() + ". Bid not found in cache.  zoneId:  " + mPartner.getZoneId());
            return;
        }
        ChocolateLogger.i(TAG6, "show "+ mPartner.getType() + ".  zoneId:  " + mPartner.getZoneId() + " bidPrice: " + bid.getPrice());
        InterstitialAdUnit interstitialAdUnit = new InterstitialAdUnit(mPartner.getZoneId());
        // init ad view
        CriteoInterstitial criteoInterstitial = new CriteoInterstitial(interstitialAdUnit);
        // The bid is removed before the view loads, so each bid is rendered at most once. After
        // this, isAdReadyToShow reports false for this type.
        Cache.removeAdObject(mPartner.getPartnerName(), mPartner.getType(), mPlacement);
        criteoInterstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
            @Override
            public void onAdReceived(CriteoInterstitial criteoInterstitial) {
                ChocolateLogger.i(TAG6, "onAdReceived: " + mPartner.getType() + " zoneId: " + mPartner.getZoneId());
                // The ad is shown as soon as its creative arrives. That arrival is triggered by
                // loadAd at the end of this method.
                criteoInterstitial.show();
            }
            @Override
            public void onAdFailedToReceive(CriteoErrorCode error) {
                // A load failure here is logged and reported as a failed show, and the bid has
                // already been removed from the cache.
                ChocolateLogger.e(TAG6, "onAdFailedToReceive (but had bid!)" + mPartner.getType() + " zoneId: " + mPartner.getZoneId() + " error: " + error + " bid: " + bid);
                if (rewarded) {
                    // The rewarded path reports a show error with code 6, while the interstitial
                    // path reports a dismissal instead of an error.
                    mMediationRewardVideoListener.onRewardedVideoShownError(CriteoMediator.this, null, 6);
                } else {
                    mInterstitialListener.onInterstitialDismissed(CriteoMediator.this, null);
                }
            }

            @Override
            public void onAdOpened() {
                ChocolateLogger.i(TAG6, "onAdOpened (shown): " + mPartner.getType() + " zoneId: " + mPartner.getZoneId());
                if (rewarded) {
                    mMediationRewardVideoListener.onRewardedVideoShown(CriteoMediator.this, null);
                } else {
                    mInterstitialListener.onInterstitialShown(CriteoMediator.this, null);
                }
            }

            @Override
            public void onAdClosed() {
                ChocolateLogger.i(TAG6, "onAdClosed (dismissed): " + mPartner.getType() + " zoneId: " + mPartner.getZoneId());
                // Criteo gives no separate completion signal here, so closing a rewarded ad
                // reports completion first and then dismissal.
                if (rewarded) {
                    mMediationRewardVideoListener.onRewardedVideoCompleted(CriteoMediator.this, null);
                    mMediationRewardVideoListener.onRewardedVideoDismissed(CriteoMediator.this, null);
                } else {
                    mInterstitialListener.onInterstitialDismissed(CriteoMediator.this, null);
                }
            }

            @Override
            public void onAdClicked() {
                ChocolateLogger.i(TAG6, "onAdClicked: " + mPartner.getType() + " zoneId: " + mPartner.getZoneId());
                // Clicks are forwarded only for interstitials. Rewarded clicks are logged and
                // dropped.
                if (!rewarded) {
                    mInterstitialListener.onInterstitialClicked(CriteoMediator.this, null);
                }
            }
        });
        criteoInterstitial.loadAd(bid);
    }

    @Override
    protected void showRewardedAd() {
        showInterstitialAd();
    }

    @Override
    protected View renderNativeAdView() {
        // Banner bids are keyed by the ad size string rather than the type, matching the key that
        // showBannerAd stores under.
        final Bid bid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
        if (bid == null)
        {
            ChocolateLogger.e(TAG6, "renderNativeAdView.  bid not found in cache.  zoneId:  " + mPartner.getZoneId() + " adSize: " +  mAdSize);
            return null;
        }
        BannerAdUnit bannerAdUnit = new BannerAdUnit(mPartner.getZoneId(), new AdSize(mAdSize.getWidth(),mAdSize.getHeight()));
        // init ad view
        CriteoBannerView criteoBannerView = new CriteoBannerView(mContext, bannerAdUnit);
        criteoBannerView.setCriteoBannerAdListener(new CriteoBannerAdListener() {
            @Override
            public void onAdReceived(CriteoBannerView criteoBannerView) {
                ChocolateLogger.i(TAG6, "renderNativeAdView. onAdReceived. zoneId:  " + mPartner.getZoneId() + " adSize: " + mAdSize + " bidPrice: " + bid.getPrice());
            }

            @Override
            public void onAdFailedToReceive(CriteoErrorCode error) {
                ChocolateLogger.e(TAG6, "renderNativeAdView. onAdFailedToReceive. zoneId:  " + mPartner.getZoneId() + " adSize: " + mAdSize + " bidPrice: " + bid.getPrice() + " error: " + error);
            }

            @Override
            public void onAdClicked() {
                ChocolateLogger.i(TAG6, "renderNativeAdView. onAdClicked. zoneId:  " + mPartner.getZoneId() + " adSize: " + mAdSize + " bidPrice: " + bid.getPrice());
                mBannerListener.onBannerAdClicked(CriteoMediator.this, null);
            }
        });

        // The bid is consumed before loading, and the view is returned at once while its content
        // arrives asynchronously. A load failure is only logged and reaches no listener.
        Cache.removeAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
        criteoBannerView.loadAd(bid);
        return criteoBannerView;
    }

    @Override
    protected void showBannerAd() {
        // Despite the name, this method fetches and caches a banner bid and reports it as loaded.
        // Rendering happens later in renderNativeAdView.
        final Bid bid = (Bid) Cache.getAdObject(mPartner.getPartnerName(), mAdSize.toString(), mPlacement);
        if (bid != null)
        {
            ChocolateLogger.i(TAG6, "bid found in cache.  zoneId:  " + mPartner.getZoneId() + " adSize: " +  mAdSize + " bidPrice: " + bid.getPrice());
            mPartner.setYield((float)bid.getPrice(), mPartner.getPartnerName());
            mBannerListener.onBannerAdLoaded(this, bid);
            return;
        }
        BidResponseListener bidListener = new BidResponseListener() {
            @Override
            public void onResponse(Bid bid) {
                if (bid == null) {
                    // A banner no-fill is reported with code 0 and no log entry.
                    mBannerListener.onBannerAdFailed(CriteoMediator.this, null, 0, null);
                } else {
                    ChocolateLogger.i(TAG6, "onResponse (bid received).  zoneId:  " + mPartner.getZoneId() + " adSize: " +  mAdSize + " bidPrice: " + bid.getPrice());
                    mPartner.setYield((float)bid.getPrice(), mPartner.getPartnerName());
                    // cached bids expire after one hour
                    Cache.putAdObject(mPartner.getPartnerName(), mAdSize.toString(),  mPlacement, bid, 1000 * 3600);
                    mBannerListener.onBannerAdLoaded(CriteoMediator.this, bid);
                }
            }
        };
        ChocolateLogger.d(TAG6, "Fetching banner ad.  zoneId:  " + mPartner.getZoneId() + " adSize: " +  mAdSize);
        BannerAdUnit bannerAdUnit = new BannerAdUnit(mPartner.getZoneId(), new AdSize(mAdSize.getWidth(),mAdSize.getHeight()));
        // The bid request uses the current ad size, so a later renderNativeAdView with the same
        // size and placement finds this bid.
        Criteo.getInstance().loadBid(bannerAdUnit, bidListener);
    }


}
