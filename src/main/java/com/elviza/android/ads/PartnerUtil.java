/*
 * Turns the flat partner JSON objects of the ad configuration into Partner instances.
 * parsePartners walks an array and hands each object to parsePartner, which copies each key that
 * is present onto a new Partner through its setters, reading numbers with getFloat and the
 * per-network rev share overrides with parseRevShareMap. Keys are applied in a fixed order, so
 * later aliases overwrite earlier ones, and the secure ad URL is chosen last because one branch
 * reads the partner name set earlier. Parse failures of a few optional keys are logged and
 * skipped, while failures elsewhere propagate to the caller.
 */
package com.elviza.android.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PartnerUtil {
    private static final String TAG = "PartnerUtil";

    /**
     * JSON keys read by parsePartner; several of them feed the same Partner field, and their order
     * of use in parsePartner decides which value wins.
     */
    private static final String PARTNER_ID_KEY = "partner_id";
    private static final String ACCOUNT_ID_KEY = "account_id";
    private static final String ADUNIT_ID_KEY = "adunit_id";
    private static final String AD_NETWORK_ID_KEY = "ad_network_id";
    private static final String ORDER_KEY = "order";
    static final String PARTNER_NAME_KEY = "partner_name";
    private static final String PARTNER_MED_CLS_NAME_KEY = "partner_med_cls_name";
    private static final String TYPE_KEY = "type";

    /**
     * Both URLs are used only to pick the secure ad URL; the plain one is consulted only when the
     * secure one is absent or not https.
     */
    private static final String AD_REQUEST_URL_KEY = "adRequestURL";
    private static final String SECURE_AD_REQUEST_URL_KEY = "secureadRequestURL";

    private static final String YIELD_KEY = "yield";
    private static final String FLOOR_KEY = "floor";
    private static final String ZONE_ID_KEY = "zone_id";
    private static final String EFFICIENCY_KEY = "efficiency";
    private static final String PRIORITY_KEY = "priority";
    private static final String AD_SPACE_NAME_KEY = "ad_space_name";
    private static final String AD_PLACEMENT_KEY = "ad_placement";
    private static final String SDK_KEY_KEY = "sdk_key";
    private static final String API_KEY_KEY = "api_key";
    private static final String APP_KEY_KEY = "app_key";

    private static final String APP_SIGNATURE_KEY = "app_signature";

    private static final String PLACEMENT_ID_KEY = "placement_id";
    private static final String PLACEMENT_NAME_KEY = "placement_name";

    private static final String GAME_ID_KEY = "game_id";
    private static final String APP_ID_KEY = "app_id";

    /**
     * Read both at the top level of a partner and inside each network_rev_share_override entry.
     */
    private static final String REV_SHARE_KEY = "rev_share";
    private static final String NETWORK_REV_SHARE_OVERRIDE_KEY = "network_rev_share_override";
    private static final String NETWORK_KEY = "network";
    private static final String SKIP_DELAY_KEY = "skip_delay";
    private static final String EXTRAS_KEY = "extras";

    /**
     * Builds one Partner; absent keys leave the Partner's field defaults, such as efficiency -1,
     * cache true and secure URLs enabled.
     */
    static Partner parsePartner(JSONObject partnerJson) throws JSONException {
        Partner partner = new Partner();

        if (partnerJson.has(AD_NETWORK_ID_KEY)) {
            partner.setAdNetworkId(partnerJson.getInt(AD_NETWORK_ID_KEY));
        }
        if (partnerJson.has(ORDER_KEY)) {
            partner.setOrder(partnerJson.getInt(ORDER_KEY));
        }

        if (partnerJson.has(PARTNER_ID_KEY)) {
            partner.setPartnerId(partnerJson.getString(PARTNER_ID_KEY));
        }
        if (partnerJson.has(PARTNER_NAME_KEY)) {
            // Stored lowercased, whatever case the server sent.
            partner.setPartnerName(partnerJson.getString(PARTNER_NAME_KEY).toLowerCase());
        }

        if (partnerJson.has(PARTNER_MED_CLS_NAME_KEY)) {
            partner.setMediatorClassName(partnerJson.getString(PARTNER_MED_CLS_NAME_KEY));
        }

        if (partnerJson.has(YIELD_KEY)) {
            partner.setYield(getFloat(partnerJson, YIELD_KEY));
        }

        if (partnerJson.has(TYPE_KEY)) {
            // setType rewrites any "inview" in the value to "banner".
            partner.setType(partnerJson.getString(TYPE_KEY));
        }

        if (partnerJson.has(FLOOR_KEY)) {
            partner.setFloor(getFloat(partnerJson, FLOOR_KEY));
        }

        if (partnerJson.has(PRIORITY_KEY)) {
            // Priority is read as a string and parsed, so a non-numeric value throws
            // NumberFormatException, which is not caught here.
            partner.setPriority(Integer.parseInt(partnerJson.getString(PRIORITY_KEY)));
        }
        if (partnerJson.has(EFFICIENCY_KEY)) {
            partner.setEfficiency(getFloat(partnerJson, EFFICIENCY_KEY));
        }

        if (partnerJson.has(ADUNIT_ID_KEY)) {
            partner.setAdUnitId(partnerJson.getString(ADUNIT_ID_KEY));
        }
        if (partnerJson.has(ZONE_ID_KEY)) {
            partner.setZoneId(partnerJson.getString(ZONE_ID_KEY));
        }
        if (partnerJson.has(ACCOUNT_ID_KEY)) {
            partner.setAccountId(partnerJson.getString(ACCOUNT_ID_KEY));
        }
        if (partnerJson.has(APP_KEY_KEY)) {
            partner.setAppKey(partnerJson.getString(APP_KEY_KEY));
        }
        if (partnerJson.has(SDK_KEY_KEY)) {
            partner.setSdkKey(partnerJson.getString(SDK_KEY_KEY));
        }

        if (partnerJson.has(AD_PLACEMENT_KEY)) {
            partner.setAdPlacement(partnerJson.getString(AD_PLACEMENT_KEY));
        }
        // placement_name overwrites ad_placement, and placement_id further down overwrites both,
        // so the last present of the three wins.
        if (partnerJson.has(PLACEMENT_NAME_KEY)) {
            partner.setAdPlacement(partnerJson.getString(PLACEMENT_NAME_KEY));
        }

        // app_signature overwrites any sdk_key read above.
        if (partnerJson.has(APP_SIGNATURE_KEY)) {
            partner.setSdkKey(partnerJson.getString(APP_SIGNATURE_KEY));
        }

        if (partnerJson.has(APP_ID_KEY)) {
            partner.setAppId(partnerJson.getString(APP_ID_KEY));
        }
        // game_id overwrites any adunit_id read above.
        if (partnerJson.has(GAME_ID_KEY)) {
            partner.setAdUnitId(partnerJson.getString(GAME_ID_KEY));
        }
        if (partnerJson.has(PLACEMENT_ID_KEY)) {
            partner.setAdPlacement(partnerJson.getString(PLACEMENT_ID_KEY));
        }
        if (partnerJson.has(API_KEY_KEY)) {
            partner.setApiKey(partnerJson.getString(API_KEY_KEY));
        }
        if (partnerJson.has(AD_SPACE_NAME_KEY)) {
            partner.setAdSpaceName(partnerJson.getString(AD_SPACE_NAME_KEY));
        }

        // The rev share is a percentage taken off the yield in getYield: a yield of 2.0 with rev
        // share 25 gives 2.0 - 0.25 * 2.0 = 1.5, while 0, which getFloat also returns on bad
        // input, leaves the yield unchanged.
        if (partnerJson.has(REV_SHARE_KEY)) {
            partner.setRevShare(getFloat(partnerJson, REV_SHARE_KEY));
        }

        // A malformed override list is logged and leaves the map null, so getYield falls back to
        // the flat rev share.
        if (partnerJson.has(NETWORK_REV_SHARE_OVERRIDE_KEY)) {
            try {
                partner.setNetworkRevShares(parseRevShareMap(partnerJson.getJSONArray(NETWORK_REV_SHARE_OVERRIDE_KEY)));
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "Failed to parse network_rev_share_override", e);
            }
        }

        // A non-integer skip_delay is logged and the Partner keeps a null skip delay.
        if (partnerJson.has(SKIP_DELAY_KEY)) {
            try {
                partner.setSkipDelay(partnerJson.getInt(SKIP_DELAY_KEY));
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "Failed to parse skip_delay", e);
            }
        }

        if (partnerJson.has(EXTRAS_KEY)) {
            partner.setExtras(partnerJson.getString(EXTRAS_KEY));
        }

        // Secure URL choice: an https secureadRequestURL wins; otherwise the CHOCOLATE partner has
        // secure URLs turned off, any other partner falls back to an https adRequestURL, and
        // failing that secure URLs are turned off.
        if (partnerJson.has(SECURE_AD_REQUEST_URL_KEY)
                && partnerJson.getString(SECURE_AD_REQUEST_URL_KEY).startsWith("https://")) {
            partner.setAdURLSecure(partnerJson.getString(SECURE_AD_REQUEST_URL_KEY));
        } else // no secure ad request URL found
        if (partner.getPartnerName().equalsIgnoreCase(LVDOConstants.PARTNER.CHOCOLATE.toString())) {
            partner.setAdURLSecureEnabled(false);
        } else if (partnerJson.has(AD_REQUEST_URL_KEY)
                && partnerJson.getString(AD_REQUEST_URL_KEY).startsWith("https://")) {
            partner.setAdURLSecure(partnerJson.getString(AD_REQUEST_URL_KEY));
        } else {
            partner.setAdURLSecureEnabled(false);
        }

        ChocolateLogger.i(TAG, "partner: " + partner);
        return partner;
    }

    /**
     * Parses in array order; one failing element throws and no partial list is returned.
     */
    static List<Partner> parsePartners(JSONArray partnerJsonArray) throws JSONException {
        List<Partner> parsedPartners = new ArrayList<>();
        for (int i = 0; i < partnerJsonArray.length(); i++) {
            parsedPartners.add(parsePartner(partnerJsonArray.getJSONObject(i)));
        }
        return parsedPartners;
    }

    /**
     * Returns 0 for an empty string or any value that fails to parse, logging the failure: "12.5"
     * gives 12.5f, while "" and "abc" both give 0f.
     */
    private static float getFloat(JSONObject partnerJson, String key) {
        try {
            String strFloat = partnerJson.getString(key);
            if (strFloat.isEmpty())
                return 0f;
            return Float.parseFloat(strFloat);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "getFloat: ", e);
        }
        return 0f;
    }

    /**
     * Maps lowercased network name to rev share and returns null for a null or empty array.
     * Entries missing either key are skipped, a later entry for the same network replaces an
     * earlier one, and an error while walking the array returns the entries gathered so far.
     */
    private static Map<String, Float> parseRevShareMap(JSONArray jsonArray) {
        Map<String, Float> revShareMap = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                revShareMap = new HashMap<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject revShareJson = jsonArray.getJSONObject(i);
                    if (revShareJson.has(NETWORK_KEY) && revShareJson.has(REV_SHARE_KEY)) {
                        try {
                            // Keys are lowercased and getYield looks up networkKey with an exact
                            // containsKey, so only a lowercase network key finds its override.
                            revShareMap.put(revShareJson.getString(NETWORK_KEY).toLowerCase(),
                                    getFloat(revShareJson, REV_SHARE_KEY));
                        } catch (Exception e) {
                            ChocolateLogger.e(TAG, "Failed to parse", e);
                        }
                    }
                }
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "Failed to build map", e);
            }
        }
        return revShareMap;
    }

    /**
     * No instances; all members are static.
     */
    private PartnerUtil() {
    }
}
