/*
 * Stand-in for the IMA SDK's settings (see ImaSdkFactory).
 */
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {

    private String language = "en";

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
