/*
 * Stand-in for the AppLovin AppLovinAdClickListener (see AppLovinSdk).
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
