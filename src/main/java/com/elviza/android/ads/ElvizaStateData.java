package com.elviza.android.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * This class maintains the state of the SDK
 */
public class ElvizaStateData {
  static AppOpenAdListener appOpenListener;
  static ElviZaAds.GoogleFamilyPolicyMode googleFamilyPolicy = ElviZaAds.GoogleFamilyPolicyMode.none;
  /**
   * Defaults to true, so the SDK is enabled until something turns it off.
   */
  static boolean enabled = true;
  static boolean testMode;
  static boolean showing;
  static boolean loading;
  static boolean appOpenShowing;
  static String placement;
  /**
   * Held weakly so the SDK state never keeps a finished activity alive; readers must handle a
   * cleared reference.
   */
  static WeakReference<Activity> currentActivity;
  static OnPaidEventListener paidEventListener;
  /**
   * The host (and port) of the SDK's ad server: init config, auction config, geo and tracking.
   * It defaults to this machine.
   */
  static String adServerHost = "localhost:8443";

  private ElvizaStateData() {}

  /**
   * Returns the registered paid event listener.
   */
  public static OnPaidEventListener getOnPaidEventListener() {
    return paidEventListener;
  }
}
