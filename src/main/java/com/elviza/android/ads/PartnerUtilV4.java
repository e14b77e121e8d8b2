/*
 * Builds Partner objects from the nested demand-partner layout of the ad configuration, and
 * SspInitPartnerV4 objects from partner init entries. parsePartnerList walks an array of
 * demand-partner entries, parseInstances expands each into its instances, and buildPartner merges
 * the shared demandPartner object with one instance and its optional sspYield into one Partner, so
 * a demand partner yields as many Partners as it has instances. Missing required objects or
 * strings throw JSONException out of parsePartnerList, while parseSspInitPartner logs any failure
 * and returns null.
 */
package com.elviza.android.ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PartnerUtilV4 {
    private static final String TAG = "PartnerUtilV4";

    private PartnerUtilV4() {
    }

    /**
     * Flattens the instances of all entries into one list in array order; the same type and
     * adFormatId are given to every Partner built.
     */
    static List<Partner> parsePartnerList(String type, String adFormatId, JSONArray jsonArr) throws JSONException {
        List<Partner> partners = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            parseInstances(type, adFormatId, jsonArr.getJSONObject(i), partners);
        }
        return partners;
    }

    private static Partner buildPartner(String type, String adFormatId, JSONObject demandPartnerJson,
            JSONObject instanceJson, JSONObject sspYieldJson) throws JSONException {
        Partner partner = new Partner();
        partner.setType(type);
        // optString gives an empty string when urlFriendlyName is absent.
        partner.setPartnerName(demandPartnerJson.optString("urlFriendlyName").toLowerCase());
        boolean isDefault = instanceJson.optBoolean("isDefault");
        // A default instance gets ad network id 0, which also goes into the partner id and is left
        // out of Partner.toString.
        partner.setAdNetworkId(isDefault ? 0 : instanceJson.optInt("id"));
        // Composite id of demand partner id, format id and network id: "5", "9" and 0 give
        // "5:9:0".
        partner.setPartnerId(demandPartnerJson.optString("id") + ":" + adFormatId + ":" + partner.getAdNetworkId());
        // The instance's priorityGroup becomes the priority and its priority becomes the order.
        partner.setPriority(instanceJson.optInt("priorityGroup"));
        partner.setOrder(instanceJson.optInt("priority"));
        partner.setCache(instanceJson.optBoolean("cache", true));

        if (sspYieldJson != null) {
            // optDouble returns NaN for a missing key, so an sspYield without yield or efficiency
            // stores NaN; without sspYield the Partner defaults stay.
            partner.setYield((float) sspYieldJson.optDouble("yield"));
            partner.setEfficiency((float) sspYieldJson.optDouble("efficiency"));
        }

        if(demandPartnerJson.has("configuration")) {
            // configuration must be a JSON object when present; floor defaults to 0.
            partner.setFloor((float) demandPartnerJson.getJSONObject("configuration").optDouble("floor", 0));
            // When "revShare" is missing this stores 0, which the zero check in getYield treats
            // as unset.
            partner.setRevShare((float) demandPartnerJson.getJSONObject("configuration").optDouble("revShare", 0));
        }

        // demandPartnerConfig is a required string holding a JSON array of one-key objects, so it
        // is parsed a second time here.
        JSONArray demandPartnerConfigJsonArr = new JSONArray(instanceJson.getString("demandPartnerConfig"));
        for (int i = 0; i < demandPartnerConfigJsonArr.length(); i++) {
            JSONObject keyValJson = demandPartnerConfigJsonArr.getJSONObject(i);
            // Only the first matching key of each object is read, in this order, and a later
            // object setting the same field overwrites an earlier one.
            if (keyValJson.has("placementId")) {
                String placementKeyVal = keyValJson.getString("placementId");
                // An https placementId becomes the secure ad URL; any other value fills the ad
                // unit id, zone id and ad placement at once.
                if(placementKeyVal.startsWith("https://")) {
                    partner.setAdURLSecureEnabled(true);
                    partner.setAdURLSecure(placementKeyVal);
                } else {
                    partner.setAdUnitId(placementKeyVal);
                    partner.setZoneId(placementKeyVal);
                    partner.setAdPlacement(placementKeyVal);
                }
            } else if(keyValJson.has("extras")) {
                partner.setExtras(keyValJson.getString("extras"));
            } else if(keyValJson.has("appId")) {
                // appId is stored as both the SDK key and the app id.
                partner.setSdkKey(keyValJson.getString("appId"));
                partner.setAppId(keyValJson.getString("appId"));
            } else if(keyValJson.has("groupName")) {
                partner.setAdSpaceName(keyValJson.getString("groupName"));
            } else if(keyValJson.has("apiKey")) {
                partner.setApiKey(keyValJson.getString("apiKey"));
            } else if(keyValJson.has("facebookAppId")) {
                partner.setAppKey(keyValJson.getString("facebookAppId"));
            }
        }
        return partner;
    }

    /**
     * demandPartner and instances are required; each instances element must hold an instance
     * object and may hold an sspYield object.
     */
    private static void parseInstances(String type, String adFormatId, JSONObject jsonObj, List<Partner> partners) throws JSONException {
        JSONObject demandPartnerJson = jsonObj.getJSONObject("demandPartner");
        JSONArray instanceJsonArr = jsonObj.getJSONArray("instances");
        for (int i = 0; i < instanceJsonArr.length(); i++) {
            Partner partner = buildPartner(type, adFormatId, demandPartnerJson,
                    instanceJsonArr.getJSONObject(i).getJSONObject("instance"),
                    instanceJsonArr.getJSONObject(i).optJSONObject("sspYield"));
            partners.add(partner);
        }
    }

    /**
     * Missing string fields become empty strings and missing sizes 0; any exception is logged and
     * null is returned instead of a partial object.
     */
    static SspInitPartnerV4 parseSspInitPartner(JSONObject jsonObj) {
        try {
            SspInitPartnerV4 sspInitPartnerV4 = new SspInitPartnerV4();
            sspInitPartnerV4.partnerId = jsonObj.optString("partnerId");
            sspInitPartnerV4.partnerName = jsonObj.optString("partnerName");
            sspInitPartnerV4.adUnitId = jsonObj.optString("adUnitId");
            sspInitPartnerV4.placementId = jsonObj.optString("placementId");
            sspInitPartnerV4.appId = jsonObj.optString("appId");
            sspInitPartnerV4.sdkKey = jsonObj.optString("sdkKey");
            sspInitPartnerV4.appKey = jsonObj.optString("appKey");
            sspInitPartnerV4.apiKey = jsonObj.optString("apiKey");
            sspInitPartnerV4.extras = jsonObj.optString("extras");

            // Countries and placements are appended in array order; absent or empty arrays add
            // nothing.
            JSONArray supportedCountries = jsonObj.optJSONArray("supportedCountries");
            if (supportedCountries != null && supportedCountries.length() > 0) {
                for (int z = 0; z < supportedCountries.length(); z++)
                    sspInitPartnerV4.supportedCountries.add(supportedCountries.getString(z));
            }

            JSONArray placementsArr = jsonObj.optJSONArray("placements");
            if (placementsArr != null && placementsArr.length() > 0) {
                for (int z = 0; z < placementsArr.length(); z++) {
                    SspPlacementV4 sspPlacementV4 = new SspPlacementV4();
                    JSONObject placementObj = placementsArr.getJSONObject(z);
                    sspPlacementV4.height = placementObj.optInt("height");
                    sspPlacementV4.width = placementObj.optInt("width");
                    sspPlacementV4.placementId = placementObj.optString("placementId");
                    sspPlacementV4.type = placementObj.optString("type");
                    sspInitPartnerV4.placements.add(sspPlacementV4);
                }
            }

            return sspInitPartnerV4;
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "sspInitPartnerV4From(json) failed", e);
            return null;
        }
    }
}
