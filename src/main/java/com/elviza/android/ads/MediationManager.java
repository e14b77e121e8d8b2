/*
 * Runs an ad mediation auction. Each load method stores the size, placement and request, checks
 * the test mode and GDPR state, obtains an API key if one is needed, and asks the server for a
 * config. The server's reply arrives in onHandleWebServiceResult and is narrowed to a list of
 * Mediator adapters. Each adapter is asked to load on the UI thread while a Timer bounds the wait.
 * Partner outcomes come back through handleFill, handleNoFill and onMediatorResponse, and
 * whichever of the last response or the timer arrives first closes the auction, picks a winner and
 * passes it to the subclass's loadWinner. The shared state (mediators, winner, auctionDone) is
 * guarded by locking on the instance and by an atomic flag.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The base class owns request building, partner filtering and the auction. Subclasses decide how
 * each mediator's callbacks are wired (setMediationListener) and how the winning mediator is shown
 * (loadWinner).
 */
abstract class MediationManager implements RemoteResponseHandler {
    public static final String TAG = "MediationManager";

    private static final boolean ENABLED = true;
    private static final String PHONE_SIZE = "320x480";
    private static final String TABLET_SIZE = "768x1024";
    /**
     * Compared case-insensitively in applyCoppa, so "false" and "FALSE" also count as off.
     */
    private final static String COPPA_FALSE_VALUE = "False";
    /**
     * Held weakly so the manager does not keep the caller's context alive; any contextRef.get()
     * may therefore return null once that context is collected.
     */
    WeakReference<Context> contextRef;
    String adType;
    String placementId;
    String apiKey;

    /**
     * Rebuilt as a new list by processResponse for each config reply. It holds only the partners
     * that passed every filter, sorted by MediatorUtils.sortMediators before they load.
     */
    List<Mediator> mediators;

    /**
     * configureRequest replaces this reference on every load call, so the constructor's context
     * matters only until the first load.
     */
    MediationManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    boolean auctionEnabled;
    /**
     * Set exactly once, by performActionWhenDone. After it is set, handleFill and handleNoFill
     * record late responses as after-auction results instead of auction entries.
     */
    private final AtomicBoolean auctionDone = new AtomicBoolean(false);
    /**
     * Assigned under the instance lock in performActionWhenDone. Once it is non-null,
     * onMediatorResponse ignores all further responses.
     */
    Mediator winner;
    /**
     * Cancelled by onMediatorResponse when every partner answers before the delay runs out.
     */
    private TimeoutTask timeoutTask;
    /**
     * Taken just before the timer starts, so every mediator's response time is measured from the
     * moment the loads are dispatched.
     */
    private long startTime;
    /**
     * Chooses the auction delay: 35000 ms when true, otherwise the server's auctionTimeout. It is
     * also copied into each mediator.
     */
    private boolean prefetch;

    Integer nativeLayoutId;
    int nativeLayoutType;
    /**
     * This and the next three fields are copied from the config reply before the ad-control check
     * in processResponse runs.
     */
    MediationResponse.CapInterval capInterval;
    /**
     * Milliseconds, as Timer.schedule takes them. It is also handed to each mediator and to
     * markExpiredMediators.
     */
    private int auctionTimeout;
    int maxFillCount;
    int partnerLimit;

    AdSize adSize;

    AdRequest adRequest;

    private ConfigListener configListener;
    /**
     * The last config reply. It is stored and shown to configListener before its status code is
     * examined.
     */
    MediationResponse response;

    /**
     * Given to every mediator during setup, and to the winner directly if it is set after the
     * auction.
     */
    private OnPaidEventListener paidEventListener;


    /**
     * Runs once per auction, from whichever of the timeout task or the last partner response gets
     * here first. The auctionDone check and set are one atomic step, so only the first caller
     * runs the close logic.
     */
    private void performActionWhenDone() {
        ChocolateLogger.d(TAG, "performActionWhenDone : has fill: " + (winner != null) + " isTimedOut..." + !allPartnersResponded() + " mediators: " + (mediators != null ? mediators.size() : 0));

        if (!auctionDone.compareAndSet(false, true)) {
            return;
        }

        // Only reached with no winner yet. An empty mediator list, or a pickWinner result of null,
        // ends the auction as a no fill with handleAdError(0, null).
        if (winner == null) {
            if (!mediators.isEmpty()) {
                Mediator w;

                //only one thread should pick a winner
                synchronized (this) {
                    w = MediatorUtils.pickWinner(mediators);
                    winner = w;
                }

                if (w != null) {
                    fireWinner(w);
                } else {
                    handleAdError(0, null);
                }
            } else {
                handleAdError(0, null);
            }
        }

        ChocolateLogger.d(TAG, "PerformActionOnAuctionDone FIRING FINAL TRACKING FOR : ALL");

        // Mediators still at a response time of 0 get the time elapsed since startTime. For
        // example, a start at 1000 ms and a close at 4000 ms records 3000.
        for (int i = 0; mediators != null && i < mediators.size(); i++) {

            if (mediators.get(i).getResponseTime() == 0) {
                mediators.get(i).setResponseTime(System.currentTimeMillis() - startTime);
            }
        }

        // Runs after the winner is chosen and the response times are filled in, so it sees the
        // final timings.
        LVDOAdUtil.markExpiredMediators(mediators, prefetch, adType, auctionTimeout);
    }

    /**
     * Uses the fixed THUMBNAIL_180x180 size, then follows the same consent-and-fetch path as the
     * other loaders.
     */
    void loadThumbnailAd(Context context, AdRequest adRequest, String placementId) {

        configureRequest(context, AdSize.THUMBNAIL_180x180, adRequest, placementId);
        checkConsentAndFetch(context);

    }

    /**
     * Reads the winner's partner name through MediatorUtils. Before an auction closes, winner is
     * still null.
     */
    String getMediatorId() {
        return MediatorUtils.getPartnerName(winner);
    }

    boolean isPrefetch() {
        return prefetch;
    }


    /**
     * The base version only clears the in-progress flag for that partner and adType, so a later
     * request can use the partner again. With a null mediator, which is what every internal caller
     * passes, it does nothing unless a subclass overrides it.
     */
    protected void handleAdError(int errorCode, Mediator mediator) {

        if (mediator != null)
            MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, false);

    }

    @Override
    public void onHandleWebServiceResult(WebServiceResult webServiceResult) {

        // Only request type 777 is handled; other results are ignored. The cast assumes that
        // result type carries a MediationResponse.
        switch (webServiceResult.getRequestType()) {
            case  777:
                response  = (MediationResponse) webServiceResult.getResult();
                if (configListener != null) {
                    configListener.onReceivedResponse(response);
                }
                handleResponse(webServiceResult, response);
                break;
        }
    }

    /**
     * A null adRequest is replaced with a new AdRequest(context), so adRequest is non-null after
     * any load call.
     */
    private void configureRequest(Context context, AdSize adSize, AdRequest adRequest, String placementId) {

        contextRef = new WeakReference<>(context);
        this.adSize = adSize;
        this.placementId = placementId;

        if (adRequest != null) {
            this.adRequest = adRequest;
        } else {
            this.adRequest = new AdRequest(context);
        }

    }

    void loadAd(Context context, AdRequest adRequest, AdSize adSize, String placementId) {

        configureRequest(context, adSize, adRequest, placementId);
        checkConsentAndFetch(context);
    }

    /**
     * Records the fill and its timing before taking the lock. It does not close the auction
     * itself; that is left to onMediatorResponse or the timer.
     */
    void handleFill(Mediator mediator) {

        mediator.setHasAd(true);
        mediator.setResponseTime(System.currentTimeMillis() - startTime);

        synchronized (this) {

            if (mediator.getAdStatus() != null) {
                ChocolateLogger.w(TAG, " FILL BUT MULTIPLE RESPONSE : " + mediator);
            }

            if (!auctionDone.get()) {

                // Fires the tracking event once per mediator: a repeated fill while the status is
                // already AD_AVAILABLE is only logged.
                if (mediator.getAdStatus() == null || mediator.getAdStatus() != LVDOConstants.LVDOAdStatus.AD_AVAILABLE) {
                    ChocolateLogger.d(TAG, " FIRING SI FOR : " + mediator);
                    mediator.setAdStatus(LVDOConstants.LVDOAdStatus.AD_AVAILABLE);
                    LVDOAdUtil.fireTrackEvent2(mediator);
                }
            } else {
                // the auction is already over, so this fill cannot win
                ChocolateLogger.d(TAG, " FIRING SI_TO FOR : " + mediator);
                // The late fill is tagged, told it lost, and tracked, so it is reported but never
                // considered by pickWinner.
                mediator.setAdStatus(LVDOConstants.LVDOAdStatus.AD_AVAILABLE_AFTER_AUCTION);
                mediator.onPartnerDidNotWin();
                LVDOAdUtil.fireTrackEvent2(mediator);
            }
        }
    }

    /**
     * Uses AdSize.DEFAULT_SIZE; otherwise the same path as loadAd.
     */
    void loadDefaultAd(Context context, AdRequest adRequest,
                       String placementId) {
        this.configureRequest(context, AdSize.DEFAULT_SIZE,adRequest, placementId);
        this.checkConsentAndFetch(context);
    }

    private PostGetConfig buildPostConfig(String apiKey){
        PostGetConfig config = new PostGetConfig(apiKey, adType, adSize, "5.1.6", placementId);

        if(adRequest != null && adRequest.getAge() !=null){
            config.setAge(LVDOAdUtil.parseIntSafe(adRequest.getAge()));
        }

        if(adRequest != null && adRequest.getGender() != null){
            config.setGender(adRequest.getGender());
        }

        config.setDeviceType(LVDOAdUtil.getDeviceType(contextRef.get()));
        config.setAdvertisingId(LVDOAdUtil.getAdIdentifier(contextRef.get())).setConnectionType(LVDOAdUtil.getConnectionType(contextRef.get()));


        JSONObject segData = ElvizaMainInternal.getInternalJson(contextRef.get());
        if(segData != null && segData.length() > 0){
            config.setCustomData(segData);
        }


        JSONObject abTest = ElvizaInternal.getABTest2(contextRef.get(), adType);
        if(abTest != null) {
            config.setAbTest(abTest);
        }

        config.setActiveSessions(ElvizaInternal.getSessionCount(contextRef.get()));
        config.setInAppPurchaseAmount(ElvizaMainInternal.getSegmentsFloat(contextRef.get()));

        return config;
    }

    void loadAdWithSize(Context context, AdRequest adRequest, AdSize adSize,
                        String placementId) {

        configureRequest(context,adSize,adRequest, placementId);
        checkConsentAndFetch(context);

    }

    /**
     * The layout fields are set after configureRequest and before fetching, so processResponse can
     * pass them to shouldSkipAd2 and to each mediator's template setters.
     */
    void loadNativeAd(Context context, AdRequest adRequest, int nativeLayoutType, Integer nativeLayoutId, String placementId) {

        configureRequest(context,AdSize.NATIVE,adRequest, placementId);

        this.nativeLayoutType = nativeLayoutType;
        this.nativeLayoutId = nativeLayoutId;
        checkConsentAndFetch(context);

    }

    /**
     * Uses AdSize.FORMAT_SIZE with the shared consent-and-fetch path.
     */
    void loadAdWithFormat(Context context, AdRequest adRequest,
                          String placementId) {

        configureRequest(context,AdSize.FORMAT_SIZE,adRequest, placementId);
        checkConsentAndFetch(context);

    }

    /**
     * In BYPASS_ALL_ADS test mode, the load ends with error 16 and makes no network call.
     * Otherwise the GDPR state arrives asynchronously, and only state 0 goes on to count a
     * session, resolve the API key and start the config request. That request's result returns to
     * onHandleWebServiceResult because this manager is the handler. Any other state reports error
     * 12 and tracks the state.
     */
    private void checkConsentAndFetch(Context context) {

        if(ElviZaAds.automatedTestMode == ElviZaAds.AutomatedTestMode.BYPASS_ALL_ADS){
            handleAdError(16, null);
            return;
        }

        GDPRUtil.requestGdprStatus(context, gdprState -> {
            if (gdprState == 0) {

                ElvizaInternal.incrementSession2(context);

                // Kept in a field because processResponse later sets it as each mediator's ad unit
                // ID.
                apiKey = LVDOAdUtil.getApiKey();
                if (apiKey == null) {
                    LVDOAdUtil.fetchApiKey(context, new LVDOAdUtil.ApiKeyCallback() {
                        @Override
                        public void onApiKeyNotFound() {
                            handleAdError(8, null);
                        }

                        @Override
                        public void onFoundApiKey(String newApiKey) {
                            apiKey = newApiKey;
                            GetConfigV4 config = buildConfig(apiKey);
                            // Inside the anonymous callback, plain this would be the callback, so
                            // the qualified MediationManager.this is needed to register the
                            // manager as the handler.
                            new GetConfigV4NetworkJobThread(MediationManager.this, config.buildUrl(), config).startNetworkJob();
                        }
                    });
                } else {
                    GetConfigV4 config = buildConfig(apiKey);
                    // Inside a lambda, this already refers to the enclosing MediationManager.
                    new GetConfigV4NetworkJobThread(this, config.buildUrl(), config).startNetworkJob();
                }

            } else {
                handleAdError(12, null);
                TrackingHelper.trackGdprStatus(contextRef.get(), gdprState);
            }
        });
    }



    private void applyCoppa(MediationResponse response){

        // the server's COPPA value is only applied when the request allows it;
        // any value other than "False" enables COPPA

        String coppa = response.getCoppa();
        ChocolateLogger.d(TAG, "Coppa from response: " + coppa);

        // When the request lets the server decide, "TRUE" or "yes" enables COPPA, while "false",
        // an empty string or null disables it. Otherwise the request's own COPPA setting is left
        // untouched.
        if (adRequest.isCoppaFromServer()) {
           if (!TextUtils.isEmpty(coppa) && !coppa.equalsIgnoreCase(COPPA_FALSE_VALUE)) {
               adRequest.setCOPPAEnabled(true);
           } else {
               adRequest.setCOPPAEnabled(false);
           }
        }
    }

    /**
     * Does nothing before a winner exists; otherwise it sends the expiry event for the winner
     * only.
     */
    void onAdExpired() {
        if (winner != null) {
            LVDOAdUtil.fireImpressionOrClickTrack2(winner, LVDOConstants.LVDOAdStatus.AD_EXPIRE_EVENT.getValue());
        }
    }

    /**
     * Age goes through parseIntSafe. Custom data is attached only when the JSON is non-empty, and
     * A/B test data only when it is present.
     */
    private GetConfigV4 buildConfig(String apiKey){
        GetConfigV4 config = new GetConfigV4(apiKey, adType, adSize, "5.1.6", placementId);
        if(adRequest != null && adRequest.getAge() != null){
            config.setAge(LVDOAdUtil.parseIntSafe(adRequest.getAge()));
        }

        config.setAdvertisingId(LVDOAdUtil.getAdIdentifier(contextRef.get()));

        JSONObject segData = ElvizaMainInternal.getInternalJson(contextRef.get());
        if(segData != null && segData.length() > 0){
            config.setCustomData(segData);
        }


        JSONObject abTest = ElvizaInternal.getABTest2(contextRef.get(),  adType);
        if(abTest != null) {
            config.setAbTest(abTest);
        }

        config.setActiveSessions(ElvizaInternal.getSessionCount(contextRef.get()));
        config.setInAppPurchaseAmount(ElvizaMainInternal.getSegmentsFloat(contextRef.get()));
        return config;
    }


    private void handleResponse(WebServiceResult webServiceResult, MediationResponse response) {

        int statusCode = webServiceResult.getStatusCode();

        // Status 0 with a reply goes to processResponse, and status 0 without one reports error 2.
        // Any other status reports the result's own error code.
        switch (statusCode) {
            case 0:

                if (response != null) {
                    processResponse(response);
                } else {
                    handleAdError(2, null);
                }

                break;
            default:

                handleAdError(webServiceResult.getErrorCode(), null);
                break;
        }
    }

    /**
     * Stops with a no fill at three points: when partner filtering leaves nothing, when the
     * server's ad-control limits say to skip, and when every partner is later rejected. Otherwise
     * it configures the kept mediators, starts the timer and dispatches their loads.
     */
    private void processResponse(MediationResponse mediationResponse) {

        mediators = new ArrayList<>(16);
        auctionEnabled = mediationResponse.isS2SEnabled();

        List<Partner> partners = filterPartners(mediationResponse.getPartners());

        if (partners.size() == 0) {
            ChocolateLogger.w(TAG, "warning: no partners; returning no fill");
            handleAdError(0, null);
            return;
        }

        partnerLimit = mediationResponse.getCapLimit();
        capInterval = mediationResponse.getCapInterval();
        maxFillCount = mediationResponse.getAdLimit();
        auctionTimeout = mediationResponse.getRequestTimeout();

        LVDOConstants.LVDOAdStatus status = ElvizaInternal.shouldSkipAd2(contextRef.get(), adType, adSize,  nativeLayoutType, mediationResponse.getCapInterval(), mediationResponse.getCapLimit(), mediationResponse.getPace(), mediationResponse.isAdEnabled());

        // A non-null status means a limit such as cap, pace or disabled ads applies. It ends as a
        // no fill and sends one full tracking event carrying that status.
        if (status != null) {
            ChocolateLogger.w(TAG, "warning: reached ad control limits set by server; returning no fill: " + status);
            handleAdError(0, null);
            TrackingHelper.trackFullEvent(contextRef.get(),mediationResponse.getAuctionId(),status.getValue(),null,null,null,null,null,mediationResponse.getSecret(),mediationResponse.getTrackerEndPoint());
            return;
        }
        Map<String, Mediator> mediatorMap = new HashMap<>(16);

        for (int i = 0; i < partners.size(); i++) {


            Partner partner = partners.get(i);
            partner.setType(adType);

            // The country check runs per partner entry, before the duplicate check.
            if (!CountryFilter.isPartnerAllowed(contextRef.get(), partner.getPartnerName())) {
                ChocolateLogger.i(TAG, "performMediation.  country not supported for: " + partner.getPartnerName());
                continue;
            }

            //contains duplicate partners types
            if (mediatorMap.containsKey(partner.getPartnerName())) {
                // A second or later entry with an already-seen name is attached to the first
                // mediator through addRelatedPartner, and no new adapter is created for it.
                Mediator existingMdtr = mediatorMap.get(partner.getPartnerName());
                if (existingMdtr != null) {
                    existingMdtr.addRelatedPartner(partner);
                }
                continue;
            }

            Mediator mediator = MediationPartnerFactoryUtil.getMediationPartner2(partner, contextRef.get());

            if (mediator != null) {
                // add in map only if its not null
                mediatorMap.put(partner.getPartnerName(), mediator);
            }

            if (mediator == null) {

                ChocolateLogger.w(TAG, "Skipping mediation on partner: " + partner.getPartnerName() + " adapter does not exist.");
                //don't add as we can't instantiate

                continue;
            }


            // In LIMITED_MEDIATION mode, only partners named GOOGLE or GOOGLEADMOB are kept.
            if(ElviZaAds.automatedTestMode == ElviZaAds.AutomatedTestMode.LIMITED_MEDIATION) {

                //Test mode.  Google and GoogleAdMob only

                if (mediator.mPartner.getPartnerName().equals(LVDOConstants.PARTNER.GOOGLE.toString()) || mediator.mPartner.getPartnerName().equals(LVDOConstants.PARTNER.GOOGLEADMOB.toString())) {
                    ChocolateLogger.w(TAG, "AutomatedTestMode is LIMITED_MEDIATION.  KEEP: " + mediator.mPartner.getPartnerName());
                } else {
                    ChocolateLogger.w(TAG, "AutomatedTestMode is LIMITED_MEDIATION.  SKIP: " + mediator.mPartner.getPartnerName());
                    continue;
                }
            }

            //should only include partners that match min sdk
            int sdkVersion = Build.VERSION.SDK_INT;
            // A device at API level 21 with an adapter minimum of 23 is skipped.
            if (sdkVersion < mediator.minSDKIntVersion()) {
                //skip
                ChocolateLogger.e(TAG, "Skipping mediation on partner: " + MediatorUtils.getPartnerName(mediator) + " min sdk not met: " + mediator.minSDKIntVersion() + " device: " + sdkVersion);
                continue;
            }

            mediator.setAdSize(adSize);

            //banner requests only go to partners that support banners

            if (adType.contains("banner")) {
                if (!mediator.isBannerSupported()) {
                    continue;
                }
            }
            mediator.setOnPaidEventListener(paidEventListener);
            mediator.setTemplate(nativeLayoutType);
            mediator.setCustomTemplateResourceId(nativeLayoutId);

            mediator.setPlacement2(placementId);

            mediator.setPrefetch(prefetch);

            mediator.setAdUnitID(apiKey);

            mediator.setAuctionTimeout(auctionTimeout);
            mediator.setAuctionId(mediationResponse.getAuctionId());
            mediator.setRequestId(mediationResponse.getSecret());
            mediator.setLvdoAdRequest(adRequest);
            mediator.setImpressionUrl(mediationResponse.getTrackerEndPoint());

            mediator.setRewardAdCompleteUrl(mediationResponse.getRewardAdCompleteUrl());

            // The first request for a partner and adType marks it in progress. If the flag is
            // already set, the mediator stays only if it allows concurrent requests of this type;
            // otherwise it is tracked as CONCURRENT_REJECT and left out. handleAdError clears the
            // flag when it is given that mediator.
            if (!MediationStateManager.isAdRequestInProgress(MediatorUtils.getPartnerName(mediator), adType)) {
                MediationStateManager.setAdRequestInProgress2(MediatorUtils.getPartnerName(mediator), adType, true);

            } else {
                if (!mediator.isConcurrentRequestAllowed(adType)) {
                    ChocolateLogger.e(TAG, "Concurrent request of this type not allowed by this mediator: " + MediatorUtils.getPartnerName(mediator) + " " + adType);
                    mediator.setAdStatus(LVDOConstants.LVDOAdStatus.CONCURRENT_REJECT);
                    LVDOAdUtil.fireTrackEvent2(mediator);
                    continue;
                }
            }

            // Listeners are wired before the mediator joins the list, so its callbacks are in
            // place before loadAd runs.
            setMediationListener(partner, mediator);

            mediators.add(mediator);
        }

        if (mediators.isEmpty()) {
            ChocolateLogger.w("medlogs", "There are no mediation partners; no auction");
            handleAdError(0, null);
            return;
        }


        // Sorting happens before the loads, so loadAd is called in sorted order, and COPPA is
        // settled before any mediator loads.
        MediatorUtils.sortMediators(mediators);
        applyCoppa(mediationResponse);

        ChocolateLogger.d("testlogs", "Time Taken For Yield Optimization And Initialization Of Parallel Request for mediators");

        ChocolateLogger.d("MediationManager", "START TIMER");

        startTime = System.currentTimeMillis();
        // A new Timer is created for each auction, and TimeoutTask runs on that Timer's background
        // thread, not the UI thread.
        Timer timer = new Timer();
        timeoutTask = new TimeoutTask();
        timer.schedule(timeoutTask, prefetch ? 35000 : auctionTimeout);

        // An exception from one mediator's loadAd is logged, and the remaining mediators still
        // load.
        LVDOAdUtil.runOnUiThread(() -> {

            ChocolateLogger.d(TAG, "About to request to list of mediators size: " + mediators.size());
            for (int i = 0; i < mediators.size(); i++) {
                try {
                    Mediator mediator = mediators.get(i);
                    ChocolateLogger.d(TAG, "Requesting to.." + mediator);
                    mediator.loadAd();
                } catch (Exception e) {
                    ChocolateLogger.e(TAG, "mediator.fetchAd() ", e);
                }
            }
        });

    }

    /**
     * When the request lists partner names, only the server partners with a listed name are kept.
     * For example, request [A, B] with server [A, C, B] gives [A, B]. An ALL entry stops the scan
     * and returns the list unfiltered.
     */
    private List<Partner> filterPartners(List<Partner> partners) {


        if (adRequest != null && adRequest.getPartnerNames() != null && adRequest.getPartnerNames().size() > 0) {

            Set<String> filteredPartners = new HashSet<>();
            boolean foundAny = false;

            for (int k = 0; k < adRequest.getPartnerNames().size(); k++) {

                LVDOConstants.PARTNER partner = adRequest.getPartnerNames().get(k);
                if (partner.toString().equals(LVDOConstants.PARTNER.ALL.toString())) {
                    foundAny = true;
                    break;
                }
                filteredPartners.add(partner.toString());

            }

            if (foundAny) {
                return partners;
            }

            // Iterating backwards lets remove(k) run in place without shifting the indices still
            // to be visited.
            for (int k = partners.size() - 1; k >= 0; k--) {
                if (!filteredPartners.contains(partners.get(k).getPartnerName())) {
                    partners.remove(k);
                }
            }
        }

        return partners;
    }

    /**
     * Stores the ad object or view when given, then closes the auction if every mediator now has a
     * status. A response that arrives after a winner is set, or after the close, is ignored.
     */
    void onMediatorResponse(Mediator mediator, Object adObject, View adView) {

        if (adObject != null) {
            mediator.setNativeAdObject(adObject);
        }

        if (adView != null) {
            mediator.setAdView(adView);
        }

        ChocolateLogger.d(TAG, "Response Received for " + MediatorUtils.getPartnerName(mediator) + " status: " + MediatorUtils.getAdStatus(mediator));
        synchronized (this) {

            if (winner != null || auctionDone.get()) {
                return;
            }

            if (allPartnersResponded()) {
                timeoutTask.cancel();
                // Called while holding the lock. Java monitors are reentrant, so the nested
                // synchronized block inside performActionWhenDone re-enters it.
                performActionWhenDone();
            } else {
                ChocolateLogger.d(TAG, "Waiting for all partners to respond...");
            }
        }
    }

    /**
     * True when every mediator has a non-null status, and also true for an empty list.
     */
    private boolean allPartnersResponded() {

        for (int j = 0; j < mediators.size(); j++) {
            if (mediators.get(j).getAdStatus() == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Marks the winner WON and tracks it, then tells each other mediator it did not win.
     * Exceptions are swallowed per mediator so one failure does not stop the rest. The subclass's
     * loadWinner then runs on the UI thread.
     */
    private void fireWinner(final Mediator w) {

        if (w != null) {
            ChocolateLogger.d(TAG, "FIRING WIN FOR : " + w);
            w.setAdStatus(LVDOConstants.LVDOAdStatus.WON);
            LVDOAdUtil.fireTrackEvent2(w);

            if (mediators != null) {
                try {
                    for (Mediator mediator : mediators) {
                        try {
                            if (mediator.getAdStatus() != LVDOConstants.LVDOAdStatus.WON) {
                                ChocolateLogger.d(TAG, "handleWinnerMediator.  did not win: " + mediator.mPartner.getPartnerName() + " status: " + mediator.getAdStatus());
                                mediator.onPartnerDidNotWin();
                            }
                        } catch (Throwable fte) {
                        }
                    }
                } catch (Throwable e) {

                }
            }
        }

        LVDOAdUtil.runOnUiThread(() -> {
            if (w != null) {
                loadWinner(w);
                ChocolateLogger.d(TAG, "Winner is : " + w);
            } else {
                handleAdError(0, null);
            }
        });
    }

    /**
     * If partners are still pending when the delay ends, this task is the caller that closes the
     * auction.
     */
    private class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            ChocolateLogger.d(TAG, "TIMEOUT OCCURRED");
            performActionWhenDone();
        }
    }


    /**
     * Stores the error code, and puts the auction error text in adId. While the auction is open,
     * only the first report sets a status from statusFromCode and tracks it. After the close, only
     * mediators with no status or TIMEOUT are moved to AD_NOT_AVAILABLE_AFTER_AUCTION, so a
     * mediator already marked AD_AVAILABLE keeps that status.
     */
    void handleNoFill(Mediator mediator, int errorCode, String auctionerror) {

        mediator.setHasAd(false);
        mediator.setErrorCode(errorCode);
        mediator.setAdId(auctionerror);
        mediator.setResponseTime(System.currentTimeMillis() - startTime);

        synchronized (this) {

            if (mediator.getAdStatus() != null) {
                ChocolateLogger.w(TAG, " NO FILL BUT MULTIPLE RESPONSE : " + mediator);
            }


            if (!auctionDone.get()) {

                if (mediator.getAdStatus() == null) {

                    ChocolateLogger.d(TAG, "FIRING UI FOR : " + mediator);
                    //fire tracking

                    mediator.setAdStatus(LVDOAdUtil.statusFromCode(errorCode));
                    LVDOAdUtil.fireTrackEvent2(mediator);
                }
            } else {
                if (mediator.getAdStatus() == null || mediator.getAdStatus() == LVDOConstants.LVDOAdStatus.TIMEOUT) {
                    ChocolateLogger.d(TAG, " FIRING UI_TO FOR : " + mediator);
                    //fire tracking

                    mediator.setAdStatus(LVDOConstants.LVDOAdStatus.AD_NOT_AVAILABLE_AFTER_AUCTION);
                    LVDOAdUtil.fireTrackEvent2(mediator);
                }
            }
        }
    }

    protected abstract void clear();

    /**
     * Called on the UI thread with the winner chosen in fireWinner.
     */
    protected abstract void loadWinner(Mediator mediator);

    /**
     * Called once for each mediator that passes every filter, just before it is added to the list
     * and loaded.
     */
    protected abstract void setMediationListener(Partner partner, Mediator mediator);

    public abstract void resume();

    public abstract void pause();

    /**
     * Must be set before the config reply is processed, because processResponse copies it into
     * each mediator and uses it to pick the timeout.
     */
    void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    /**
     * Works before or after the auction: mediators get the listener during setup, and an existing
     * winner is updated at once.
     */
    void setOnPaidEventListener(OnPaidEventListener onPaidEventListener){
        this.paidEventListener = onPaidEventListener;
        if(winner != null){
            winner.setOnPaidEventListener(onPaidEventListener);
        }

    }

    /**
     * The listener receives each reply of type 777 before its status code is checked.
     */
    void setConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
    }

    private String getConfigUrl(){
        return "https://" + ElvizaStateData.adServerHost + "/adserver/ssp/getconfig";
    }

}
