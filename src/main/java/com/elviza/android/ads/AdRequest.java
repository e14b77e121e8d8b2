package com.elviza.android.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.Uri;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the app tells the SDK about an ad request: the user's age and gender, custom targeting,
 * the partners it may go to, COPPA, where a thumbnail ad goes, and whether it is an app-open
 * request. The app's details the SDK's own ad server gets come from the init config.
 */
public class AdRequest implements Serializable {

    public int leftMargin;
    public int topMargin;
    public Class<? extends Activity>[] blacklistActivities;
    public Class<?>[] blacklistFragments;
    public String[] whitelistActivityPackages;
    public String[] whitelistFragmentPackages;
    public ThumbnailAdGravity thumbnailAdGravity;

    private final String appBundle;
    private String age;
    private String gender;
    /**
     * Kept as text because JSONObject is not Serializable.
     */
    private String customTargeting;
    private final ArrayList<LVDOConstants.PARTNER> partnerNames = new ArrayList<>();
    private boolean coppaEnabled;
    private boolean coppaFromServer = true;
    private boolean appOpen;
    private String userAgent;
    /**
     * Transient because Location is not Serializable; after deserialization it is null, and
     * getUrlParams falls back to geo.
     */
    private transient Location location;
    private String geo;

    public AdRequest(Context context) {
        // A null context leaves the app bundle null.
        appBundle = context == null ? null : context.getPackageName();
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** Key-value targeting that goes with the request to the partners that take it. */
    public JSONObject getCustomTargeting() {
        try {
            // Parses a new object on each call, so changes to the result leave the request alone;
            // unparsable text gives null.
            return customTargeting == null ? null : new JSONObject(customTargeting);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public void setCustomTargeting(JSONObject customTargeting) {
        this.customTargeting = customTargeting == null ? null : customTargeting.toString();
    }

    /** The partners the request may go to; none named means all. */
    public List<LVDOConstants.PARTNER> getPartnerNames() {
        // The live list: changes to it change the request.
        return partnerNames;
    }

    public void setPartnerNames(List<LVDOConstants.PARTNER> partners) {
        // Replaces the list rather than adding to it.
        partnerNames.clear();
        partnerNames.addAll(partners);
    }

    /** Whether an ad of the partner may answer this request. */
    public boolean isPartnerQualified(String partnerName) {
        // No partners named, or ALL among them, qualifies any partner.
        if (partnerNames.isEmpty() || partnerNames.contains(LVDOConstants.PARTNER.ALL)) {
            return true;
        }
        for (LVDOConstants.PARTNER partner : partnerNames) {
            // Compares the enum's text ignoring case.
            if (partner.toString().equalsIgnoreCase(partnerName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCOPPAEnabled() {
        return coppaEnabled;
    }

    public void setCOPPAEnabled(boolean coppaEnabled) {
        this.coppaEnabled = coppaEnabled;
    }

    /** Whether the ad server's COPPA setting of the app decides COPPA for this request. */
    public boolean isCoppaFromServer() {
        return coppaFromServer;
    }

    public void setCoppaFromServer(boolean coppaFromServer) {
        this.coppaFromServer = coppaFromServer;
    }

    public boolean isAppOpenAdRequest() {
        return appOpen;
    }

    public void setAppOpen(boolean appOpen) {
        this.appOpen = appOpen;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    /** The request's targeting as URL parameters, each followed by "&". */
    public String getUrlParams() {
        // For example age "25" and gender "m" give "age=25&gender=m&". A location wins over geo,
        // and its coordinates go unencoded.
        StringBuilder params = new StringBuilder();
        if (age != null) {
            params.append("age=").append(Uri.encode(age)).append('&');
        }
        if (gender != null) {
            params.append("gender=").append(Uri.encode(gender)).append('&');
        }
        if (location != null) {
            params.append("lat=").append(location.getLatitude()).append("&lon=").append(location.getLongitude()).append('&');
        } else if (geo != null) {
            params.append("geo=").append(Uri.encode(geo)).append('&');
        }
        return params.toString();
    }

    public String getAppBundle() {
        return appBundle;
    }

    public String getRequester() {
        // Read from ElvizaInternal at call time, so these app details are the same for every
        // request.
        return ElvizaInternal.requester;
    }

    public String getAppDomain() {
        return ElvizaInternal.appDomain;
    }

    public String getAppName() {
        return ElvizaInternal.appName;
    }

    public String getAppStoreUrl() {
        return ElvizaInternal.appStoreUrl;
    }

    public String getCategory() {
        return ElvizaInternal.category;
    }

    public String getPublisherDomain() {
        return ElvizaInternal.publisherDomain;
    }
}
