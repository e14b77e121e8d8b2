/*
 * Runs one configuration request for a placement and converts the JSON reply into a
 * MediationResponse stored on the WebServiceResult. fetchResponse sends a GET whose extra request
 * headers are the GetConfigV4 parameters. handleResponse reads the required top-level fields
 * first, then optional capping, pacing, refresh, timeout, reward-callback and partner settings
 * from the placement. Any JSON failure marks the result with code 2 and error 3 and attaches no
 * result object. Success sets code 0 and the parsed response.
 */
package com.elviza.android.ads;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class GetConfigV4NetworkJobThread extends NetworkJobThread {

	private static final String TAG4 = "GetConfigV4NetworkJobThread";


	/**
	 * Supplies the header values for the request and the raw ad type used when parsing partners.
	 */
	private final GetConfigV4 config;

	private static final String KEY_AUCTION_ID = "auctionId";
	private static final String KEY_REWARD_AD_COMPLETE_URL = "rewardAdCompleteUrl";
	private static final String KEY_PARTNERS = "partners";
	private static final String KEY_COPPA = "coppa";

	GetConfigV4NetworkJobThread(RemoteResponseHandler handler, String url, GetConfigV4 config) {
		super(handler, url, 777);
		ChocolateLogger.d(TAG4, "First Request To Server(GetConfig)");
		this.config = config;
	}

	@Override
	String fetchResponse(String url) throws Exception {
        ChocolateLogger.d(TAG4, "Get Config URL: " + url);
        // buildParams is passed as the headers map, so its keys travel as HTTP request headers
        // rather than as a query string or body.
        return new HttpMessage(url, config.buildParams()).get().body;
    }

    @Override
    void handleResponse(String result, WebServiceResult response) {
        MediationResponse med = null;
        try {
            ChocolateLogger.d("medlogs", "Start parsing config response...");
            med = new MediationResponse();
            JSONObject json = new JSONObject(result);
            // auctionId, secret, adPlacement, the nested coppa flag and trackerEndpoint are all
            // read with throwing getters, so a reply missing any of them ends in the outer catch.
            String auctionId = json.getString(KEY_AUCTION_ID);
            med.setAuctionId(auctionId);
            med.setSecret(json.getString("secret"));
            JSONObject adPlacement = json.getJSONObject("adPlacement");
            String coppa = "false";
            // The flag is kept on the response as the string "true" or "false", not as a boolean.
            Boolean coppaBool = adPlacement.getJSONObject("appAdProduct").getJSONObject("app").getJSONObject("appConfiguration").getBoolean(KEY_COPPA);
            if (coppaBool != null && coppaBool) {
                coppa = "true";
            } else {
                coppa = "false";
            }
            med.setCoppa(coppa);
            JSONObject configuration = adPlacement.optJSONObject("configuration");
            med.setTrackerEndPoint(json.getString("trackerEndpoint"));
            ChocolateLogger.d(TAG4, "configuration: " + configuration);
            // Capping needs cappingEnabled true and a capping value of at least 0, since a missing
            // value reads as -1 and is skipped. With capping 5 and unit "hour", the limit is 5 per
            // hour. A missing unit defaults to day, while any other unit sets the limit but leaves
            // the interval unset.
            if (configuration != null && configuration.optBoolean("cappingEnabled") && configuration.optInt("capping", -1) > -1) {
                med.setCapLimit(configuration.getInt("capping"));

                String cappingUnit = configuration.optString("cappingUnit", "DAY");
                if(cappingUnit.equalsIgnoreCase("DAY"))
                    med.setCapInterval(MediationResponse.CapInterval.day);
                else if(configuration.optString("cappingUnit", "HOUR").equalsIgnoreCase("HOUR"))
                    med.setCapInterval(MediationResponse.CapInterval.hour);
            }

            if(configuration != null) {
                // The native placement name is read only when the feature is enabled.
                med.setNativeAdCompeteEnabled(configuration.optBoolean("nativeAdCompeteEnabled"));
                if (med.isNativeAdCompeteEnabled()) {
                    med.setNativeAdPlacement(configuration.optString("nativeAdPlacement"));
                }
            }

            if(configuration != null) {
                med.setMrecSbBackfillEnabled(configuration.optBoolean("mrecSbBackfillEnabled"));
            }


            // pacing is kept in minutes
            if (configuration != null && configuration.optBoolean("pacingEnabled") && configuration.optInt("pacing", -1) > -1) {
                // Only MINUTE and HOUR units are accepted, so with no unit (empty default) or any
                // other unit no pace is set. For example, pacing 2 with unit HOUR is stored as 120
                // minutes.
                String pacingUnit = configuration.optString("pacingUnit", "");
                if (pacingUnit.equalsIgnoreCase("MINUTE"))
                    med.setPace(configuration.getInt("pacing"));
                else if (pacingUnit.equalsIgnoreCase("HOUR")) {
                    med.setPace(configuration.getInt("pacing") * 60);
                }
            }

            if (configuration != null && configuration.optBoolean("refreshEnabled")) {
                // refreshInSeconds wins when both keys are present.
                if (configuration.has("refreshInSeconds")) {
                    med.setAdLimit(configuration.getInt("refreshInSeconds"));
                } else if (configuration.has("refreshSeconds")) {
                    med.setAdLimit(configuration.getInt("refreshSeconds"));
                }
            }

            if (configuration != null && configuration.optBoolean("timeoutEnabled")){
                if(configuration.has("timeOutInSeconds")){
                    // Seconds are converted to milliseconds, so 15 becomes 15000. Other key names
                    // are ignored.
                    med.setRequestTimeout(configuration.getInt("timeOutInSeconds") * 1000);
                }
            }

            if (json.has(KEY_REWARD_AD_COMPLETE_URL)) {
                String url = json.getString(KEY_REWARD_AD_COMPLETE_URL);
                if (url.startsWith("http://")) {
                    url = url.replace("http://", "https://");
                }
                med.setRewardAdCompleteUrl(url);
                JSONObject callbackConfiguration = adPlacement.optJSONObject("callbackConfiguration");
                if (callbackConfiguration != null) {
                    // Server-side callbacks are flagged only when a reward URL exists and
                    // callbackType equals SERVER, ignoring case.
                    String callbackType = callbackConfiguration.optString("callbackType", "");
                    if (callbackType.equalsIgnoreCase("SERVER")) {
                        med.setS2SEnabled(true);
                    }
                }
            }

            try {
                // Partners are parsed with the unresolved ad type, so a 300x250 banner is still
                // passed as "banner". A JSONException here is reported exactly like a failure in
                // the fields above.
                List<Partner> partners = PartnerUtilV4.parsePartnerList(config.getAdType(), adPlacement.getString("id"), json.getJSONArray(KEY_PARTNERS));
                med.setPartners(partners);
            } catch (JSONException e) {
                ChocolateLogger.e(TAG4, "Failed to convert json response to object", e);
                response.setResultCode(2);
                response.setErrorCode(3);
                response.setException(e);
                return;
            }
            ChocolateLogger.d(TAG4, "Time Taken For Parsing...");
        } catch (JSONException e) {
            ChocolateLogger.e(TAG4, "Failed to convert json response to object", e);
            response.setResultCode(2);
            response.setErrorCode(3);
            response.setException(e);
            return;
        }
        // Reached only when every required field and the partner list have parsed.
        response.setResultCode(0);
        response.setResult(med);
    }
}
