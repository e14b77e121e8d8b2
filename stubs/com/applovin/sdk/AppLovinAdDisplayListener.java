/*
 * Stand-in for the AppLovin AppLovinAdDisplayListener (see AppLovinSdk).
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
