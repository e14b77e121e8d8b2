/*
 * Holds the settings of one mediation auction response: auction id, tracking and reward URLs, the
 * partner list, ad limits, an impression cap with its interval, pacing and a request timeout.
 * Callers fill it through package-private setters and read it back through getters. Two setters
 * adjust their input instead of storing it as given.
 */
package com.elviza.android.ads;

import java.util.ArrayList;
import java.util.List;

class MediationResponse {
    /**
     * Constant names are lower case, so they print as "hour" and "day", as in toString.
     */
    enum CapInterval {
        hour,
        day
    }

    /**
     * Ads start enabled; only setAdEnabled(false) turns them off.
     */
    private boolean adEnabled = true;
    private boolean nativeAdCompeteEnabled;
    private String nativeAdPlacement;
    private boolean mrecSbBackfillEnabled;
    private boolean s2sEnabled;
    private String auctionId;
    private String trackerEndPoint;
    private String rewardAdCompleteUrl;
    private String pacingKey;
    private String coppa;
    private String secret;

    private int adLimit;
    private int capLimit;
    private int pace;
    /**
     * The default of 6000 holds until setRequestTimeout gets a value above 999.
     */
    private int requestTimeout = 6000;

    /**
     * Null until setCapInterval is called, so readers must allow for a missing interval.
     */
    private CapInterval capInterval;
    /**
     * Starts as an empty list, so getPartners gives an empty list, not null, before setPartners is
     * called.
     */
    private List<Partner> partners = new ArrayList<>();

    String getAuctionId() {
        return auctionId;
    }

    void setS2SEnabled(final boolean s2sEnabled) {
        this.s2sEnabled = s2sEnabled;
    }

    /**
     * Values above 43000 are cut to 43000; for example 50000 stores 43000, while 100 or a negative
     * value is kept as given.
     */
    void setCapLimit(final int capLimit) {
        // Cap limit is at most 43000
        this.capLimit = capLimit > 43000 ? 43000 : capLimit;
    }

    void setRewardAdCompleteUrl(final String rewardAdCompleteUrl) {
        this.rewardAdCompleteUrl = rewardAdCompleteUrl;
    }

    void setTrackerEndPoint(final String trackerEndPoint) {
        this.trackerEndPoint = trackerEndPoint;
    }

    String getCoppa() {
        return coppa;
    }

    String getPacingKey() {
        return pacingKey;
    }

    public String getSecret() {
        return secret;
    }

    int getPace() {
        return pace;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this response.
     */
    List<Partner> getPartners() {
        return partners;
    }

    public boolean isMrecSbBackfillEnabled() {
        return mrecSbBackfillEnabled;
    }

    public boolean isNativeAdCompeteEnabled() {
        return nativeAdCompeteEnabled;
    }

    String getRewardAdCompleteUrl() {
        return rewardAdCompleteUrl;
    }

    String getTrackerEndPoint() {
        return trackerEndPoint;
    }

    boolean isAdEnabled() {
        return adEnabled;
    }

    boolean isS2SEnabled() {
        return s2sEnabled;
    }

    public void setMrecSbBackfillEnabled(boolean mrecSbBackfillEnabled) {
        this.mrecSbBackfillEnabled = mrecSbBackfillEnabled;
    }

    /** The native placement that competes in this auction when native ads compete. */
    void setNativeAdPlacement(String nativeAdPlacement) {
        this.nativeAdPlacement = nativeAdPlacement;
    }

    public void setNativeAdCompeteEnabled(boolean nativeAdCompeteEnabled) {
        this.nativeAdCompeteEnabled = nativeAdCompeteEnabled;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public String toString() {
        return "auctionId: " + auctionId + " trackerEndPoint: " + trackerEndPoint + " isS2SEnabled: " + s2sEnabled +
                " rewardAdCompleteUrl: " + rewardAdCompleteUrl + " coppa: " + coppa + " secret: " + secret +
                " capLimit: " + capLimit + " capInterval: " + capInterval + " pace: " + pace +
                " ad_enabled: " + adEnabled;
    }

    void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    void setCoppa(String coppa) {
        this.coppa = coppa;
    }

    int getAdLimit() {
        return this.adLimit;
    }

    CapInterval getCapInterval() {
        return this.capInterval;
    }

    int getCapLimit() {
        return this.capLimit;
    }

    /**
     * Replaces the list outright; the caller's list becomes the one that getPartners returns.
     */
    void setPartners(List<Partner> partnerList) {
        this.partners = partnerList;
    }

    void setAdLimit(int adLimit) {
        this.adLimit = adLimit;
    }

    void setPacingKey(String pacingKey) {
        this.pacingKey = pacingKey;

    }

    void setPace(int pace) {
        this.pace = pace;
    }

    void setCapInterval(CapInterval interval) {
        this.capInterval = interval;
    }

    int getRequestTimeout() {
        return requestTimeout;
    }

    void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * RequestTimeout must be more than 999; smaller values are ignored.
     */
    void setRequestTimeout(int requestTimeout) {
        // Example: 1000 replaces the timeout, while 999, 0 or a negative value leaves the current
        // one, 6000 by default, unchanged.
        if (requestTimeout > 999) {
            this.requestTimeout = requestTimeout;
        }
    }
}
