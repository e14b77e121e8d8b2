/*
 * Stand-in for the IMA SDK's AdsRequest (see ImaSdkFactory).
 */
package com.google.ads.interactivemedia.v3.api;

public final class AdsRequest {

    private String adTagUrl;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }
}
