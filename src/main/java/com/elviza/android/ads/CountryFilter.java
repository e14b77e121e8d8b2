/*
 * Keeps the device's country and each partner's allowed countries from the init config in private
 * SharedPreferences, and answers auction checks from there. updateFromConfig replaces the whole
 * store, and isPartnerAllowed only reads it.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The countries each partner serves, from the init config: a partner with a list of supported
 * countries takes part in an auction only in those; one without a list, everywhere.
 */
final class CountryFilter {

    private static final String PREFS = "com.elviza.android.ads.COUNTRY_FILTER";
    private static final String COUNTRY_KEY = "country";

    private CountryFilter() {
    }

    static void updateFromConfig(Context context, JSONObject config) {
        // clear() removes partners the new config drops, so their old limits do not survive.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        // CountryCode comes first, then country, then an empty string.
        String country = config.optString("CountryCode", config.optString("country", ""));
        editor.putString(COUNTRY_KEY, country.toUpperCase(Locale.US));
        JSONArray partners = config.optJSONArray("demandPartners");
        for (int i = 0; partners != null && i < partners.length(); i++) {
            JSONObject partner = partners.optJSONObject(i);
            JSONArray countries = partner == null ? null : partner.optJSONArray("supportedCountries");
            if (countries != null && countries.length() > 0) {
                // The key is the lowercased partner name and the value the array's JSON text,
                // uppercased: ["us","ca"] becomes ["US","CA"]. An empty list is skipped, so that
                // partner runs everywhere.
                editor.putString(partner.optString("partnerName").toLowerCase(Locale.US), countries.toString().toUpperCase(Locale.US));
            }
        }
        editor.apply();
    }

    static boolean isPartnerAllowed(Context context, String partnerName) {
        if (context == null || partnerName == null) {
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String countries = prefs.getString(partnerName.toLowerCase(Locale.US), null);
        String country = prefs.getString(COUNTRY_KEY, "");
        // Matching the quoted code stops partial hits: "A" alone would match inside ["CA"], but
        // "\"A\"" does not. An empty stored country, or none stored yet, allows every partner.
        return countries == null || country.isEmpty() || countries.contains("\"" + country + "\"");
    }
}
