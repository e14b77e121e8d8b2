package com.elviza.android.ads;

import java.util.Map;

@SuppressWarnings("unused")
public class Partner {
    private static final String TAG = "Partner";
    private int order;
    private String partnerId;
    private String partnerName;
    private String mediatorClassName;
    private String type;
    private String url;
    private float yield;
    private float floor;
    private int priority;
    /**
     * -1 marks "no efficiency given"; toString leaves efficiency out only while it still holds
     * exactly -1.
     */
    private float efficiency = -1;
    private String accountId;
    private String adUnitId;
    private String zoneId;
    private String sdkKey;
    private String apiKey;
    private String appKey;
    private String appId;
    private String adPlacement;
    private AdSize impliedSize;
    private String adSpaceName;
    private String adURL;
    private String adURLSecure;
    /**
     * Starts true, so a Partner built directly reports a secure URL as enabled until a parser
     * turns it off.
     */
    private boolean adURLSecureEnabled = true;

    private int adNetworkId;
    /**
     * Boxed so that null means "no rev share", which getYield treats the same as 0.
     */
    private Float revShare;
    /**
     * Keys are stored lower-cased by PartnerUtil.parseRevShareMap, so networkKey has to match that
     * case to be found.
     */
    private Map<String, Float> networkRevShares;
    private String networkKey;
    private Integer skipDelay;
    private String extras;
    /**
     * Defaults to true; the V4 parser also falls back to true when "cache" is absent.
     */
    private boolean cache = true;
    private String bidder;

    void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    void setAdURLSecureEnabled(boolean adURLSecureEnabled) {
        this.adURLSecureEnabled = adURLSecureEnabled;
    }

    void setPriority(int priority) {
        this.priority = priority;
    }

    int getPriority() {
        return priority;
    }

    void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    String getUrl() {
        return url;
    }

    void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * Gets the account id for this {@link Partner}.
     *
     * @return The account id.
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Gets ad network id for this {@link Partner}.
     *
     * @return The ad network id.
     */
    public int getAdNetworkId() {
        return adNetworkId;
    }

    /**
     * Gets ad placement for this {@link Partner}.
     *
     * @return The ad placement.
     */
    public String getAdPlacement() {
        return adPlacement;
    }

    /**
     * Gets ad space name for this {@link Partner}
     *
     * @return The ad space name.
     */
    public String getAdSpaceName() {
        return adSpaceName;
    }

    /**
     * Gets ad url secure for this {@link Partner}.
     *
     * @return The ad url secure.
     */
    public String getAdURLSecure() {
        return adURLSecure;
    }

    /**
     * Gets ad unit id for this {@link Partner}.
     *
     * @return The ad unit id.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Gets api key for this {@link Partner}.
     *
     * @return The api key.
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * Gets app id for this {@link Partner}.
     *
     * @return The app id.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Gets app key for this {@link Partner}.
     *
     * @return The app key.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets bidder for this {@link Partner}.
     * @return The bidder.
     */
    public String getBidder() {
        return bidder;
    }

    /**
     * Gets efficiency for this {@link Partner}.
     *
     * @return The efficiency.
     */
    public float getEfficiency() {
        return efficiency;
    }

    /**
     * Gets extras for this {@link Partner}.
     *
     * @return The extras.
     */
    public String getExtras() {
        return extras;
    }

    /**
     * Gets floor for this {@link Partner}.
     *
     * @return The floor.
     */
    public float getFloor() {
        return floor;
    }

    /**
     * Gets implied size for this {@link Partner}.
     *
     * @return The implied size.
     */
    public AdSize getImpliedSize() {
        return impliedSize;
    }

    /**
     * Gets the order of this {@link Partner}.
     *
     * @return The order.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Gets partner id for this {@link Partner}.
     *
     * @return The partner id.
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Gets partner name for this {@link Partner}.
     *
     * @return The partner name.
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * Gets the rev share for this {@link Partner}.
     *
     * @return The rev share.
     */
    public Float getRevShare() {
        return revShare;
    }

    /**
     * Gets SDK key for this {@link Partner}.
     *
     * @return The SDK key.
     */
    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * Gets type for this {@link Partner}.
     *
     * @return The type.
     */
    public String getType() {
        return type;
    }

    /**
     * Gets yield for this {@link Partner}.
     *
     * @return The yield.
     */
    public float getYield() {
        // A matching per-network override replaces revShare for good, not only for this call, so
        // it overwrites any value set through setRevShare and wins on every later call.
        if (networkKey != null && networkRevShares != null) {
            if (networkRevShares.containsKey(networkKey)) {
                revShare = networkRevShares.get(networkKey);
            }
        }

        // Rev share is a percentage taken off the raw yield. Example: yield 2.0 with revShare 25
        // gives 2.0 - 0.25 * 2.0 = 1.5. A revShare of 100 gives 0.
        if (revShare != null && revShare != 0)
            return (yield - (revShare / 100f) * yield);

        return yield;
    }

    /**
     * Gets zone id for this {@link Partner}.
     *
     * @return The zone id.
     */
    public String getZoneId() {
        return zoneId;
    }

    void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    void setMediatorClassName(String partnerMediatorClassName) {
        this.mediatorClassName = partnerMediatorClassName;
    }

    /**
     * Whether or not this {@link Partner}'s ad url secure is enabled.
     *
     * @return True if enabled.
     */
    public boolean isAdURLSecure() {
        return adURLSecureEnabled;
    }

    /**
     * Whether or not this {@link Partner}'s cache is enabled.
     *
     * @return True if enabled.
     */
    public boolean isCache() {
        return cache;
    }

    void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    void setType(String type) {
        // Values containing "inview" are stored with "banner" in their place. Throws
        // NullPointerException if type is null.
        this.type = type.replace("inview", "banner");
    }

    void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param adPlacement Ad placement.
     */
    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    /**
     * @param adUnitId Ad unit id.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * @param appId App id.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBidder(String bidder) {
        this.bidder = bidder;
    }

    public void setEfficiency(float efficiency) {
        this.efficiency = efficiency;
    }

    public void setRevShare(Float revShare) {
        this.revShare = revShare;
    }

    /**
     * @param sdkKey SDK key.
     */
    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }

    /**
     * @param zoneId Zone id
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Only the name, id, type, yield and floor always appear; other fields are added only when
     * they are non-null or differ from their default (0 for ids and priority, -1 for efficiency).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Partner: ");
        sb.append(partnerName);
        sb.append(" id: ");
        sb.append(partnerId);
        sb.append(" type: ");
        sb.append(type);

        if (adUnitId != null) {
            sb.append(" adUnitId: ");
            sb.append(adUnitId);
        }
        if (accountId != null) {
            sb.append(" accountId: ");
            sb.append(accountId);
        }
        if (zoneId != null) {
            sb.append(" zoneId: ");
            sb.append(zoneId);
        }
        if (adSpaceName != null) {
            sb.append(" adSpaceName: ");
            sb.append(adSpaceName);
        }
        if (adPlacement != null) {
            sb.append(" adPlacement: ");
            sb.append(adPlacement);
        }
        if (sdkKey != null) {
            sb.append(" sdkKey: ");
            sb.append(sdkKey);
        }
        if (apiKey != null) {
            sb.append(" apiKey: ");
            sb.append(apiKey);
        }
        if (appKey != null) {
            sb.append(" appKey: ");
            sb.append(appKey);
        }
        if (appId != null) {
            sb.append(" appId: ");
            sb.append(appId);
        }
        if (mediatorClassName != null) {
            sb.append(" partnerMediatorClassName: ");
            sb.append(mediatorClassName);
        }
        if (url != null) {
            sb.append(" url: ");
            sb.append(url);
        }

        sb.append(" yield: ");
        // Prints the raw yield, not the rev-share-adjusted value that getYield returns.
        sb.append(yield);

        sb.append(" floor: ");
        sb.append(floor);

        if (adURLSecure != null) {
            sb.append(" adURLSecure: ");
            sb.append(adURLSecure);
        }
        if (adNetworkId != 0) {
            sb.append(" adNetworkId: ");
            sb.append(adNetworkId);
        }
        if (priority != 0) {
            sb.append(" priority: ");
            sb.append(priority);
        }
        if (efficiency != -1) {
            sb.append(" efficiency: ");
            sb.append(efficiency);
        }
        if (adURL != null) {
            sb.append(" adURL: ");
            sb.append(adURL);
        }
        return sb.toString();
    }

    void setImpliedSize(AdSize impliedSize) {
        this.impliedSize = impliedSize;
    }

    void setAdSpaceName(String adSpaceName) {
        this.adSpaceName = adSpaceName;
    }

    void setAdURL(String adURL) {
        this.adURL = adURL;
    }

    void setAdURLSecure(String adURLSecure) {
        this.adURLSecure = adURLSecure;
    }

    Integer getSkipDelay() {
        return skipDelay;
    }

    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The network key chooses which entry of networkRevShares getYield applies in place of
     * revShare.
     */
    public void setYield(float yield, String networkKey) {
        this.yield = yield;
        this.networkKey = networkKey;
    }

    void setFloor(float floor) {
        this.floor = floor;
    }

    void setOrder(int order) {
        this.order = order;
    }

    String getMediatorClassName() {
        return mediatorClassName;
    }

    void setSkipDelay(int skipDelay) {
        this.skipDelay = skipDelay;
    }

    String getAdURL() {
        return adURL;
    }

    Map<String, Float> getNetworkRevShares() {
        return networkRevShares;
    }

    void setAdNetworkId(int adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    void setNetworkRevShares(Map<String, Float> networkRevShares) {
        this.networkRevShares = networkRevShares;
    }

    void setCache(boolean cache) {
        this.cache = cache;
    }
}
