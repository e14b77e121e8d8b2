/*
 * Stand-in for the AppLovin AppLovinAdLoadListener (see AppLovinSdk).
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
