/*
 * Wraps one ad partner for mediation. It holds the partner's settings, a listener for each ad
 * format, and the auction state (status, hasAd, ready, response time, ids), which its
 * package-private setters write and its getters read back. loadAd routes a request by the
 * partner's type string to a format-specific method. Most of those methods are empty, and clear,
 * pause, resume, showBannerAd, showInterstitialAd, showPushdownAd and loadInterstitialAd are
 * abstract. Losing, paid and no-fill outcomes go through removeAdFromCache, sendPaidEvent and
 * sendNoFillTracker. buildRewardAdTrackingUrl fills the tokens of the reward completion URL.
 */
package com.elviza.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class Mediator {
    private static final String TAG = "Mediator";

    /**
     * buildRewardAdTrackingUrl swaps this token for the partner id; it swaps the private tokens
     * below for URL-encoded values, the current time or a digest.
     */
    static final String PARTNER_ID_PLACEHOLDER = "PARTNER_ID";
    static final String STATUS_KEY = "STATUS";
    static final String MEASURE_KEY = "MEASURE";
    static final String RESPONSE_TIME_KEY = "RESPONSE_TIME";
    static final String YIELD_KEY = "YIELD";

    private static final String USER_ID_PLACEHOLDER = "USER_ID";
    private static final String NAME_PLACEHOLDER = "NAME";
    private static final String AMOUNT_PLACEHOLDER = "AMOUNT";
    private static final String TIMESTAMP_PLACEHOLDER = "TIMESTAMP";
    private static final String DIGEST_PLACEHOLDER = "DIGEST";
    public long startTime;
    public Partner mPartner;
    public SspInitPartnerV4 sspInitPartnerV4;
    public Context mContext;
    protected String mPlacement;
    protected String mAdUnitID;
    protected AdRequest mLvdoAdRequest;
    protected AdSize mAdSize;
    protected int template;
    protected MediationNativeAdListener nativeAdListener;
    protected MediationBannerListener mBannerListener;
    public MediationInterstitialListener mInterstitialListener;
    public MediationRewardVideoListener mMediationRewardVideoListener;
    protected Integer customTemplateResourceId;
    protected MediationPrerollVideoListener mPrerollVideoListener;
    protected String onPaidEventStatus;
    public MediationThumbnailAdListener thumbnailAdListener;
    private MediaController mediaController;
    /**
     * addRelatedPartner fills this list, and getRelatedPartners returns the same object rather
     * than a copy, so a caller's changes show up here.
     */
    private final LinkedList<Partner> relatedPartners = new LinkedList<>();
    private String impressionUrl;
    private String clickUrl;
    private String rewardAdCompleteUrl;
    /**
     * hasAd and ready start false and change only through setHasAd and setReady; the MediatorUtils
     * pickers skip or choose mediators by hasAd.
     */
    private boolean hasAd;
    private boolean prefetch;
    private long responseTime;
    private boolean ready;
    private String auctionId;
    private String requestId;
    private String adId;
    private View adView;
    private Object nativeAdObject;
    /**
     * Stays null until setAdStatus is called; isWon, and so the default isAdReadyToShow, is true
     * only when this is WON.
     */
    private LVDOConstants.LVDOAdStatus adStatus;
    private int errorCode;
    /**
     * sendNoFillTracker compares this limit with the response time for requests that are not
     * prefetched, in the same unit as that time; the prefetch path ignores it.
     */
    private int auctionTimeout = 6000;
    private OnPaidEventListener paidEventListener;
    /**
     * Orders partners by explicit order (when both have one), then by yield and ad network id, highest first.
     */
    protected static final Comparator<Partner> partnerComparator = new Comparator<Partner>() {
        @Override
        public int compare(Partner partner1, Partner partner2) {
            // Order decides only when both partners have a nonzero order. If either is 0, or both
            // orders are equal, yield and then ad network id decide, larger first. Example: orders
            // 0 and 3 with yields 1.2 and 0.9 skip the order test, and yield puts the first
            // partner ahead.
            if (partner1.getOrder() != 0 && partner2.getOrder() != 0) {
                if (partner1.getOrder() < partner2.getOrder()) {
                    return -1;
                } else if (partner1.getOrder() > partner2.getOrder()) {
                    return 1;
                }
            }
            if (partner1.getYield() > partner2.getYield()) {
                return -1;
            } else if (partner1.getYield() < partner2.getYield()) {
                return 1;
            }
            if (partner1.getAdNetworkId() > partner2.getAdNetworkId()) {
                return -1;
            } else if (partner1.getAdNetworkId() < partner2.getAdNetworkId()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Auction-partner form; sspInitPartnerV4 stays null. loadAd, buildPaidEvent and
     * removeAdFromCache read mPartner, so they need an instance built this way.
     */
    public Mediator(Partner partner, Context context) {
        mPartner = partner;
        mContext = context;
    }

    /**
     * Init-data form; mPartner stays null. Methods that read mPartner, loadAd among them, must not
     * be called on such an instance, while the MediatorUtils getters return their defaults for it.
     */
    public Mediator(SspInitPartnerV4 partnerV4Argument, Context context) {
        sspInitPartnerV4 = partnerV4Argument;
        mContext = context;
    }

    /**
     * The type string is matched by substring in this order, and the first hit wins, so a type
     * containing both "banner" and "native" goes to showBannerAd. A type that matches none of
     * these words triggers nothing and calls no listener.
     */
    final void loadAd() {
        if (mPartner.getType().contains("banner")) {
            showBannerAd();
        } else if (mPartner.getType().contains("interstitial")) {
            loadInterstitialAd();
        } else if (mPartner.getType().contains("preroll")) {
            loadPreRollAd();
        } else if (mPartner.getType().contains("rewardvideo")) {
            loadRewardedAd();
        } else if (mPartner.getType().contains("native")) {
            loadNativeAd();
        } else if (mPartner.getType().contains("thumbnail")) {
            loadThumbnailAd();
        }
    }

    protected void addRelatedPartner(Partner relatedPartner) {
        relatedPartners.add(relatedPartner);
    }

    void setAdUnitID(String mAdUnitID) {
        this.mAdUnitID = mAdUnitID;
    }

    protected abstract void clear();

    protected void destroyNative() {
    }

    protected void fireMediatorImpressionEvent() {

    }

    /**
     * The size is turned into a string, so an unset mAdSize becomes "null". The template is passed
     * only when the type contains "native" in any letter case; otherwise null is passed.
     */
    protected PaidEvent buildPaidEvent() {
        return new PaidEvent.PaidEventBuilder()
                .setAdType(mPartner.getType())
                .setAdSize("" + mAdSize)
                .setCpm(mPartner.getYield())
                .setPlacement(mPlacement)
                .setUserId(ElviZaAds.getUserId(mContext))
                .setWinningPartner(mPartner.getPartnerName())
                .setWinningBidder(mPartner.getBidder())
                .setIfa(LVDOAdUtil.getAdIdentifier(mContext))
                .setStatus(onPaidEventStatus)
                .setNativeAdTemplate(mPartner.getType().toLowerCase().contains("native") ? template : null)
                .build();
    }


    void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    void setAdId(String adId) {
        this.adId = adId;
    }

    void setPlacement2(String placement) {
        mPlacement = placement;
    }

    public View getAdView() {
        return adView;
    }

    protected String getCountry() {
        return ElvizaInternal.getInstance().country;
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    protected void init(Context context, List<Partner> list) {
    }

    protected void initV4(Context context, SspInitPartnerV4 sspPartner4) {
    }

    /**
     * By default, readiness is exactly having won the auction.
     */
    protected boolean isAdReadyToShow() {
        return isWon();
    }

    protected boolean isAdaptiveBannerAd() {
        return false;
    }

    /**
     * By default only 300x250 counts as supported, so 320x50 returns false; mAdSize must be set
     * through setAdSize first.
     */
    protected boolean isBannerSupported() {
        if ((mAdSize.getWidth() == 300) && (mAdSize.getHeight() == 250)) {
            return true;
        } else return false;
    }

    protected boolean isConcurrentRequestAllowed(String type) {
        return false;
    }

    protected boolean isGDPRReady() {
        return false;
    }

    protected boolean isPrefetch() {
        return prefetch;
    }

    protected boolean isSkipButtonOverlayEnabled() {
        return true;
    }

    protected boolean isTestModeEnabled() {
        return ElviZaAds.isTestModeEnabled();
    }

    String getImpressionUrl() {
        return impressionUrl;
    }

    String getClickUrl() {
        return clickUrl;
    }

    boolean isHasAd() {
        return hasAd;
    }

    /**
     * By default app-open ads fail at once with code 1, reported to the interstitial listener when
     * one is set; nothing is loaded.
     */
    protected void loadAppOpenAd() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onInterstitialFailed(this, null, 1, null);
        }
    }


    protected abstract void loadInterstitialAd();

    protected void loadNativeAd() {
    }

    protected void loadPreRollAd() {
    }

    protected void loadRewardedAd() {
    }

    protected void loadThumbnailAd() {
    }

    boolean isWon() {
        return adStatus != null && adStatus == LVDOConstants.LVDOAdStatus.WON;
    }

    protected int minSDKIntVersion() {
        return 17;
    }

    protected void nativePrefetch(Context context, List<Partner> list) {
    }

    void pauseMediator() {
        pause();
    }

    protected abstract void pause();

    protected View renderNativeAdView() {
        return null;
    }

    void resumeMediator() {
        resume();
    }

    protected abstract void resume();

    protected void onPartnerDidNotWin() {
        // Ads of partners that are not flagged as cache are dropped from the cache.
        if (mPartner != null && !mPartner.isCache()) {
            removeAdFromCache();
        }
    }

    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

    /**
     * Cache keys depend on the format. Banners use partner name, ad size string and placement.
     * Natives use partner name, NATIVE's size string with the template number appended (template 2
     * adds "2"), and placement. Other types are left in place, and a log line is written only when
     * the cache returns a removed entry.
     */
    protected void removeAdFromCache() {
        if (mPartner.getType().contains("banner")) {
            if (Cache.removeView(mPartner.getPartnerName(), mAdSize.toString(), mPlacement) != null) {
                ChocolateLogger.i(TAG, "onPartnerDidNotWin. removed from cache. partner: " + mPartner.getPartnerName()
                        + ". " + mPartner.getType() + " " + mAdSize + " placement: " + mPlacement);
            }
        }
        else if (mPartner.getType().contains("native")) {
            if (Cache.removeAdObject(mPartner.getPartnerName(), AdSize.NATIVE.toString() + template, mPlacement) != null) {
                ChocolateLogger.i(TAG, "onPartnerDidNotWin. removed from cache. partner: " + mPartner.getPartnerName()
                        + ". " + mPartner.getType() + " template: " + template + " placement: " + mPlacement);
            }
        }
    }

    @Deprecated
    public void saveView(View view) {
        setAdView(view);
    }

    /**
     * Classifies the no-fill by the responseTime argument, not the stored field. Above the limit
     * it is AD_NOT_AVAILABLE_AFTER_AUCTION; otherwise it is RESPONSE_EMPTY. Without prefetch and
     * with the default 6000, a time of 7000 gives the first status and 4000 the second; exactly
     * 6000 is still RESPONSE_EMPTY because the test is strictly greater.
     */
    public void sendNoFillTracker(Context context, Mediator mediator, Partner partner, int responseTime) {
        if (prefetch) {
            // Prefetched ads use a fixed 35 second limit instead of the auction timeout.
            if (responseTime > 35000) {
                TrackingHelper.trackPartnerEvent(context, mediator, partner,
                        responseTime, LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION.getCode());
            } else {
                TrackingHelper.trackPartnerEvent(context, mediator, partner,
                        responseTime, LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY.getCode());
            }
        } else {
            if (responseTime > auctionTimeout) {
                TrackingHelper.trackPartnerEvent(context, mediator, partner,
                        responseTime, LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION.getCode());
            } else {
                TrackingHelper.trackPartnerEvent(context, mediator, partner,
                        responseTime, LVDOConstants.LVDOAdStatus.RESPONSE_EMPTY.getCode());
            }
        }
    }

    /**
     * The paid event is sent only when a listener is registered, but the immediate impression
     * fires in every case, after the listener returns.
     */
    protected void sendPaidEvent() {
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(buildPaidEvent());
        }
        LVDOAdUtil.fireImmediateImpression(this);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setAuctionTimeout(int auctionTimeout) {
        this.auctionTimeout = auctionTimeout;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    protected void setOnPaidEventListener(OnPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

    protected void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    protected abstract void showBannerAd();

    protected void showAppOpenAd() {

    }

    protected abstract void showInterstitialAd();

    protected void showPreRollAd(ViewGroup viewGroup) {
    }

    protected abstract void showPushdownAd();

    protected void showRewardedAd() {
    }

    protected void showThumbnailAd() {
    }

    @Override
    public String toString() {
        return "Mediator(" + MediatorUtils.getPartnerName(this) + ")" +
                "  Priority: " + MediatorUtils.getPriority(this) +
                "  Yield: " + MediatorUtils.getYield(this) +
                "  Type: " + MediatorUtils.getType(this) +
                "  Response Time: " + getResponseTime() +
                "  hasAd ->" + hasAd +
                "  isWinner -> " + isWon() +
                "  AuctionId: " + auctionId +
                "  Status: " + adStatus;
    }

    protected void trackNonAuctionEvent(Context context, String placement, String adId, String partnerName) {
        TrackingHelper.trackSimpleEvent(context, placement, adId, partnerName);
    }

    protected void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
    }

    String getAdId() {
        return adId;
    }

    /**
     * An Activity context is used directly; any other context, or null, falls back to
     * ElviZaAds.getActivity().
     */
    protected Activity getActivity() {
        if (mContext != null && mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return ElviZaAds.getActivity();
    }

    String getAuctionId() {
        return auctionId;
    }

    String getRequestId() {
        return requestId;
    }

    boolean isReady() {
        return ready;
    }

    @Deprecated
    protected View getView() {
        return getAdView();
    }

    LVDOConstants.LVDOAdStatus getAdStatus() {
        return adStatus;
    }

    public LinkedList<Partner> getRelatedPartners() {
        return relatedPartners;
    }

    MediaController getMediaController() {
        return mediaController;
    }

    void setRewardAdCompleteUrl(String url) {
        rewardAdCompleteUrl = url;
    }

    long getResponseTime() {
        return responseTime;
    }

    protected Object getNativeAdObject() {
        return nativeAdObject;
    }

    String getRewardAdCompleteUrl() {
        return rewardAdCompleteUrl;
    }

    void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    void setBannerListener(MediationBannerListener mediationBannerListener) {
        mBannerListener = mediationBannerListener;
    }

    void setNativeAdListener(MediationNativeAdListener mediationNativeAdListener) {
        nativeAdListener = mediationNativeAdListener;
    }

    void setInterstitialListener(MediationInterstitialListener mediationInterstitialListener) {
        mInterstitialListener = mediationInterstitialListener;
    }

    void setPrerollVideoListener(MediationPrerollVideoListener mediationPrerollVideoListener) {
        mPrerollVideoListener = mediationPrerollVideoListener;
    }

    void setRewardVideoListener(MediationRewardVideoListener listener) {
        mMediationRewardVideoListener = listener;
    }

    void setTemplate(int i) {
        template = i;
    }

    void setCustomTemplateResourceId(Integer num) {
        customTemplateResourceId = num;
    }

    void setLvdoAdRequest(AdRequest lVDOAdRequest) {
        mLvdoAdRequest = lVDOAdRequest;
    }

    void setNativeAdObject(Object obj) {
        nativeAdObject = obj;
    }

    void setAdStatus(LVDOConstants.LVDOAdStatus adStatus) {
        this.adStatus = adStatus;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    void setResponseTime(long j) {
        responseTime = j;
    }

    /**
     * Null or empty input gives an empty string; if encoding throws, the raw value is returned.
     * Example: "a b" becomes "a+b".
     */
    private String urlEncode(String str) {
        try {
            return (str == null || str.isEmpty()) ? "" : URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Writes each replacement back into rewardAdCompleteUrl, so the template is used up. A second
     * call finds no tokens and returns the first result with its old timestamp and digest. A null
     * or empty template yields an empty string.
     */
    String buildRewardAdTrackingUrl(String prebidIdentifier, String userId, String rewardName, String rewardAmount, String partnerId, boolean isAmount) {
        if (TextUtils.isEmpty(rewardAdCompleteUrl)) {
            ChocolateLogger.w(TAG, "getRewardAdTrackingUrl failed. uuuuu. mRewardAdCompleteUrl is empty.");
            return "";
        }

        if (rewardAdCompleteUrl.contains(PARTNER_ID_PLACEHOLDER)) {
            // The partner id goes in as-is, without urlEncode, unlike user id, reward name and
            // amount; it comes from mPartner, whereas the digest below uses the partnerId
            // argument.
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace(PARTNER_ID_PLACEHOLDER, mPartner.getPartnerId());
        }

        if (rewardAdCompleteUrl.contains(USER_ID_PLACEHOLDER)) {
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace(USER_ID_PLACEHOLDER, urlEncode(userId));
        }

        if (rewardAdCompleteUrl.contains(NAME_PLACEHOLDER)) {
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace(NAME_PLACEHOLDER, urlEncode(rewardName));
        }

        if (rewardAdCompleteUrl.contains(AMOUNT_PLACEHOLDER)) {
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace(AMOUNT_PLACEHOLDER, urlEncode(rewardAmount));
        }

        // The time is read once, so the TIMESTAMP value and the digest input hold the same number.
        long currentTimeMillis = System.currentTimeMillis();
        if (rewardAdCompleteUrl.contains(TIMESTAMP_PLACEHOLDER)) {
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace(TIMESTAMP_PLACEHOLDER, currentTimeMillis + "");
        }

        // The digest is computed only when isAmount is true; otherwise any DIGEST token stays in
        // the URL. Its input joins the raw, unencoded values in the order prebid identifier,
        // partner id, user id, amount, name, time, and a null part becomes the text "null". The
        // hex SHA-256 of that string is then hashed again.
        if (rewardAdCompleteUrl.contains(DIGEST_PLACEHOLDER) && isAmount) {
            String digest = "";
            StringBuilder builder = new StringBuilder((prebidIdentifier + partnerId + userId + rewardAmount + rewardName + currentTimeMillis));
            ChocolateLogger.i(TAG, "getRewardAdTrackingUrl uuuuu. computing digest.");
            try {
                digest = LVDOAdUtil.sha256Hex(LVDOAdUtil.sha256Hex(builder.toString()));
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "getSHA256 failed. uuuuu.", e);
            }
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace(DIGEST_PLACEHOLDER, digest);
        }

        return rewardAdCompleteUrl;
    }
}
