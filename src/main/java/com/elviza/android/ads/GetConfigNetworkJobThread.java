/*
 * Posts the PostGetConfig as JSON to the base URL and turns the reply into a MediationResponse
 * stored in the WebServiceResult. fetchResponse sends the request, and handleResponse passes the
 * reply to parseResponse. A successful parse sets status 0. Any failure sets status 2, with error
 * code 4 for a null or "insecure" reply and code 3 for malformed or incomplete JSON. Parsing also
 * stores any ab_test block through ElvizaInternal as a side effect.
 */
package com.elviza.android.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetConfigNetworkJobThread extends NetworkJobThread {
  private static final String TAG3 = "GetConfigNetworkJobThread";
  /**
   * Supplies both the request body and the API key under which any ab_test block is stored.
   */
  private PostGetConfig config;

  GetConfigNetworkJobThread(RemoteResponseHandler handler, String baseURL, PostGetConfig config) {
    super(handler, baseURL, 777);
    ChocolateLogger.d(TAG3, "First Request To CHOCOLATE Server(GetConfig)");
    this.config = config;
  }

  private static final String KEY_AUCTION_ID = "auction_id";
  private static final String KEY_TRK_URL = "trk_url";
  private static final String KEY_TRACKER = "tracker";
  private static final String KEY_S2S = "S2S";
  private static final String KEY_REWARD_AD_COMPLETE_URL = "reward_ad_complete_url";
  private static final String KEY_PARTNERS = "partners";
  private static final String KEY_INSECURE = "insecure";
  private static final String KEY_COPPA = "coppa";

  private void parseResponse(String httpResponse, WebServiceResult webServiceResult) {

    // The literal "insecure" is matched in any case and is never parsed as JSON.
    if (httpResponse == null || httpResponse.equalsIgnoreCase(KEY_INSECURE)) {
      webServiceResult.setStatus(2);
      webServiceResult.setErrorCode(4);
    } else {
      try {
        ChocolateLogger.d("medlogs", "Start parsing segments and AB response...");
        MediationResponse response = new MediationResponse();
        JSONObject jsonObject = new JSONObject(httpResponse);

        // auction_id, secret, tracker_endpoint and partners are read with throwing getters, so if
        // any of them is missing the whole parse fails with error code 3; the other keys are
        // optional.
        response.setAuctionId(jsonObject.getString(KEY_AUCTION_ID));
        response.setSecret(jsonObject.getString("secret"));

        if (jsonObject.has(KEY_COPPA)) {
          response.setCoppa(jsonObject.getString(KEY_COPPA));
        }
        response.setTrackerEndPoint(jsonObject.getString("tracker_endpoint"));

        if (jsonObject.has("cap")) {
          JSONObject capJson = jsonObject.getJSONObject("cap");
          ChocolateLogger.d(TAG3, "cap: " + capJson);
          if (capJson.has("limit")) {
            response.setCapLimit(getIntOrDefault("limit", capJson));
          }
          if (capJson.has("interval")) {
            // An interval other than "hour" or "day" leaves the cap interval unset.
            String intervalStr = capJson.getString("interval");
            if (intervalStr.equals("hour")) {
              response.setCapInterval(MediationResponse.CapInterval.hour);
            } else if (intervalStr.equals("day")) {
              response.setCapInterval(MediationResponse.CapInterval.day);
            }
          }
        }

        if (jsonObject.has("pace")) {
          response.setPace(getIntOrDefault("pace", jsonObject));
        }

        if (jsonObject.has("ad_enabled")) {
          response.setAdEnabled(getBooleanOrDefault("ad_enabled", jsonObject, true));
        }

        if (jsonObject.has("ad_refresh")) {
          // For example, {"Enable":1,"IntervalSeconds":30} yields 30, while Enable 0 or a missing
          // Enable yields 0.
          response.setAdLimit(getBannerRefreshSeconds("ad_refresh", jsonObject));
        }

        JSONObject abTestJson = jsonObject.optJSONObject("ab_test");
        // The A/B test block is stored before partners is read, so it is kept even if the parse
        // then fails.
        if (abTestJson != null && config != null && config.getApiKey() != null) {
          ElvizaInternal.setABTest2(ElvizaMainInternal.getAppContext(), config.getApiKey(), abTestJson);
        }

        if (jsonObject.has(KEY_REWARD_AD_COMPLETE_URL)) {
          String rewardAdCompleteUrl = jsonObject.getString(KEY_REWARD_AD_COMPLETE_URL);
          if (rewardAdCompleteUrl.startsWith("http://")) {
            rewardAdCompleteUrl = rewardAdCompleteUrl.replace("http://", "https://");
          }
          response.setRewardAdCompleteUrl(rewardAdCompleteUrl);
        }

        // The upper-case S2S key takes precedence over s2s. A value starting with t or y in any
        // case, such as "True" or "yes", enables it, and anything else disables it.
        if (jsonObject.has(KEY_S2S)) {
          String s2sEnabled = jsonObject.getString(KEY_S2S);
          if (s2sEnabled.toLowerCase().startsWith("t") || s2sEnabled.toLowerCase().startsWith("y")) {
            response.setS2SEnabled(true);
          } else {
            response.setS2SEnabled(false);
          }
        } else if (jsonObject.has(KEY_S2S.toLowerCase())) {
          String s2sEnabledLowerCase = jsonObject.getString(KEY_S2S.toLowerCase());
          if (s2sEnabledLowerCase.toLowerCase().startsWith("t") || s2sEnabledLowerCase.toLowerCase().startsWith("y")) {
            response.setS2SEnabled(true);
          } else {
            response.setS2SEnabled(false);
          }
        }

        JSONArray partnersJsonArray = jsonObject.getJSONArray(KEY_PARTNERS);
        response.setPartners(PartnerUtil.parsePartners(partnersJsonArray));

        ChocolateLogger.d(TAG3, "Time Taken For Parsing...");
        webServiceResult.setStatus(0);
        webServiceResult.setResponse(response);
      } catch (JSONException e) {
        ChocolateLogger.e(TAG3, "Failed to convert json response to object", e);
        webServiceResult.setStatus(2);
        webServiceResult.setErrorCode(3);
        webServiceResult.setException(e);
      }
    }
  }

  /**
   * Returns defaultVal when the key is absent or its value cannot be read as a boolean.
   */
  private boolean getBooleanOrDefault(String key, JSONObject jsonObject, boolean defaultVal) {
    try {
      if (jsonObject.has(key)) {
        return jsonObject.getBoolean(key);
      }
    } catch (JSONException e) {
    }
    return defaultVal;
  }

  /**
   * Catching every Exception means a non-object ad_refresh, or no key at all, gives 0, which turns
   * refresh off.
   */
  private int getBannerRefreshSeconds(String key, JSONObject adRefreshJson) {
    try {
      JSONObject refreshObj = adRefreshJson.getJSONObject(key);  //ad_refresh
      final String ENABLE_KEY = "Enable";
      final String INTERVAL_KEY = "IntervalSeconds";
      int enabled = refreshObj.optInt(ENABLE_KEY, 0);
      return enabled != 1 ? 0 : refreshObj.optInt(INTERVAL_KEY, 0);
    } catch (Exception e) {
      ChocolateLogger.e(TAG3, "getBannerAdRefreshSeconds failed: " + e);
    }
    return 0;
  }

  @Override
  String fetchResponse(String baseURL) throws Exception {
    ChocolateLogger.d(TAG3, "Get Config URL: " + baseURL);

    HttpMessage httpMessage = new HttpMessage(baseURL);
    // Only the body field of the post result is passed on.
    String jsonBody = config.toJson().toString();
    return httpMessage.post(jsonBody).body;
  }

  @Override
  void handleResponse(String httpResponse, WebServiceResult webServiceResult) {
    parseResponse(httpResponse, webServiceResult);
  }

  /**
   * When getInt throws, falls back to parsing the string form of the value; an absent key or
   * unparsable text gives 0, so a limit of "abc" becomes 0.
   */
  private int getIntOrDefault(String key, JSONObject jsonObject) {
    try {
      if (jsonObject.has(key)) {
        return jsonObject.getInt(key);
      }
    } catch (JSONException e) {
      try {
        return Integer.parseInt(jsonObject.getString(key));
      } catch (Exception e1) {
        // ignore and return default value
      }
    }
    return 0;
  }
}
