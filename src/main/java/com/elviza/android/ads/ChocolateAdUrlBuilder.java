/*
 * Builds ad-request URLs by filling bracketed macros such as "[vdo_ak]" in a template, and fills
 * and signs macros in other URLs. buildAdUrl appends a fixed query template to the caller's
 * template. It then gathers request, size, geo, privacy and device values into one map,
 * substitutes them, and appends constant parameters. replaceMacros fills a smaller common set
 * (timestamp, privacy, placeholders) and then signs the result. Every substitution goes through
 * replaceVariables, which is why the map keys are regular-expression patterns.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ChocolateAdUrlBuilder {

    private static final String TAG                 = "ChocolateAdUrlBuilder";

    private static final String SDK_NAME            = "mpsdk";
    /**
     * Each key is a regex with escaped brackets because String.replaceAll treats it as a pattern;
     * unescaped brackets would form a character class.
     */
    private static final String AK_KEY              = "\\[vdo_ak\\]";
    private static final String CI_KEY              = "\\[vdo_ci\\]";
    private static final String AI_KEY              = "\\[vdo_ai\\]";
    private static final String DI_KEY              = "\\[vdo_di\\]";
    private static final String TS_KEY              = "\\[vdo_ts\\]";
    private static final String DU_KEY              = "\\[vdo_du\\]";
    private static final String SIGN_KEY            = "\\[vdo_sign\\]";
    /**
     * Used both for the version macro and for the displaymanagerver parameter that buildAdUrl
     * appends.
     */
    private static final String SDK_VERSION         = "5.1.6";
    private static final String CALLER_KEY          = "\\[vdo_caller\\]";
    private static final String DPID                = "dpid";
    private static final String AD_FORMAT_KEY       = "\\[vdo_adFormat\\]";
    private static final String FULLSCREEN_KEY      = "\\[vdo_fullscreen\\]";
    private static final String OUTPUT_PARAM_KEY    = "\\[vdo_output\\]";
    private static final String ONE_VALUE           = "1";
    private static final String CONTAINER_KEY       = "\\[vdo_container\\]";
    private static final String CONTAINER_VALUE     = "androidWebNot";
    private static final String TARGET_PARAMS_KEY   = "\\[vdo_target_params\\]";
    private static final String VERSION_KEY         = "\\[vdo_version\\]";
    private static final String SHOW_CLOSE_KEY      = "\\[vdo_showClose\\]";
    private static final String SLEEP_AFTER_KEY     = "\\[vdo_sleepAfter\\]";
    private static final String AD_SIZE_KEY         = "\\[vdo_adSize\\]";
    private static final String SIZE_TABLET         = "768x1024";
    private static final String SIZE_PHONE          = "320x480";
    private static final String VAST_OUTPUT         = "vast";
    private static final String SDK_VAST_OUTPUT     = "sdkvast";

    private static final String REQUESTER_KEY       = "\\[vdo_requester\\]";
    private static final String DIF_KEY             = "\\[vdo_dif\\]";
    private static final String APP_SOURCE          = "app";
    private static final String UA_KEY              = "\\[vdo_ua\\]";
    private static final String CB_KEY              = "\\[vdo_cb\\]";
    private static final String TYPE_KEY            = "\\[vdo_type\\]";
    private static final String APP_DOMAIN_KEY      = "\\[vdo_appDomain\\]";
    private static final String APP_BUNDLE_KEY      = "\\[vdo_appBundle\\]";
    private static final String APP_NAME_KEY        = "\\[vdo_appName\\]";
    private static final String APP_STORE_URL_KEY   = "\\[vdo_appStoreURL\\]";
    private static final String APP_STORE_URL_ALT_KEY     = "\\[vdo_appStoreUrl\\]";
    private static final String CATEGORY_KEY        = "\\[vdo_Category\\]";
    private static final String DNT_KEY             = "\\[vdo_dnt\\]";
    private static final String POS_KEY             = "\\[vdo_pos\\]";
    private static final String LINEARITY_KEY       = "\\[vdo_linearity\\]";
    private static final String PUBLISHER_DOMAIN_KEY    = "\\[vdo_publisherdomain\\]";
    private static final String DEVICE_MODEL_KEY    = "\\[vdo_devicemodel\\]";
    private static final String DEVICE_TYPE_KEY     = "\\[vdo_devicetype\\]";
    private static final String DEVICE_OS_KEY       = "\\[vdo_deviceos\\]";
    private static final String DEVICE_OS_VERSION_KEY    = "\\[vdo_deviceosv\\]";

    private static final String NA_VALUE                = "na";
    private static final String UTF8_CHARSET            = "UTF-8";
    private static final String UNSUPPORTED_ENCODING_MSG = "UnsupportedEncodingException:";
    /**
     * Appended to every caller template in buildAdUrl. The appStoreUrl macro here uses the "Url"
     * spelling, so both store-URL keys are filled with the same value to cover either spelling in
     * caller templates.
     */
    private static final String AD_URL_QUERY_TEMPLATE   =
            "&requester=[vdo_requester]&dif=[vdo_dif]&ua=[vdo_ua]&cb=[vdo_cb]&type=[vdo_type]" +
                    "&appDomain=[vdo_appDomain]&appBundle=[vdo_appBundle]" +
                    "&appName=[vdo_appName]&appStoreUrl=[vdo_appStoreUrl]&category=[vdo_Category]" +
                    "&dnt=[vdo_dnt]&pos=[vdo_pos]&linearity=[vdo_linearity]" +
                    "&publisherdomain=[vdo_publisherdomain]" +
                    "&devicetype=[vdo_devicetype]&devicemodel=[vdo_devicemodel]" +
                    "&deviceos=[vdo_deviceos]&deviceosv=[vdo_deviceosv]";

    private ChocolateAdUrlBuilder() {}

    static String buildAdUrl(Context context, String adKey, AdRequest adRequest, AdSize adSize, String urlTemplate) {
        String queryString = urlTemplate + AD_URL_QUERY_TEMPLATE;
        String geoQuery = "";
        // Geo targeting is added only when a request exists and COPPA is off; a null result from
        // the helper is turned into an empty string before use.
        if (adRequest != null && !adRequest.isCOPPAEnabled())
                geoQuery = LVDOAdUtil.appendGeoType(adRequest,context);
        Map<String, String> requestParams = buildRequestParams(adKey, context, geoQuery != null ? geoQuery : "",adSize);
        Map<String, String> mapAdRequest = addRequestParams(context, requestParams, adRequest);
        queryString = replaceVariables(queryString, mapAdRequest);
        // These parameters are appended after substitution, so they are never scanned for macros;
        // the privacy string is read from a static field at each call.
        return  queryString + "&apiFramework=" + 2 + "&channelType=" + APP_SOURCE + "&displaymanager=chocolate" + "&displaymanagerver=" + SDK_VERSION + "&us_privacy=" + ElvizaInternal.usPrivacyString;
    }

    /**
     * Signing runs after substitution so the digest covers the final parameter values; a null URL
     * is returned unchanged.
     */
    static String replaceMacros(String url, Context context) {
        if (url != null) {
            Map<String, String> commonParams = buildCommonParams(context);
            url = replaceVariables(url, commonParams);
            url = signUrl(url);
        }
        return url;
    }

    private static String signUrl(String signUrl) {
        String sign = "";
        String keyStr = "YOUR_SIGNING_SALT";
        int start = signUrl.indexOf('?') + 1;
        int end = signUrl.indexOf("&t=");
        if (start >= 0 && start < signUrl.length() && end > start && end < signUrl.length()) {
            String substr = signUrl.substring(start, end) + keyStr;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] theMD5digest = md.digest(substr.getBytes());
                sign = toHex(theMD5digest);
                LVDOAdUtil.log(TAG, "md5:" +sign+ ". str:" + signUrl);
            } catch (Exception e) {
                ChocolateLogger.e(TAG, "Exception while creating digest : " + e);
            }
        }
        String signedUrl = signUrl.replaceFirst(SIGN_KEY,sign);
        LVDOAdUtil.log(TAG, signUrl + " converted to " + signedUrl);
        return signedUrl;
    }

    /**
     * Each map key replaces every occurrence of its macro; macros with no entry in the map stay in
     * the URL as written.
     */
    private static String replaceVariables(String adUrl, Map<String, String> paramsMap) {
        String encodedURL = adUrl;
        Iterator mapIter = paramsMap.entrySet().iterator();

        while (mapIter.hasNext()) {
            Map.Entry pairs = (Map.Entry) mapIter.next();
            String key = (String) pairs.getKey();
            LVDOAdUtil.log(TAG, "Replacing Variables " + key + " to " + (String) paramsMap.get(key));

            encodedURL = encodedURL.replaceAll(key, paramsMap.get(key));
        }

        LVDOAdUtil.log("Acme Replacing", adUrl + " converted to " + encodedURL);
        return encodedURL;
    }

    private static Map<String, String> buildRequestParams(String adKey, Context context, String geoQuery, AdSize adSize) {
        Map<String, String> requestMap = new HashMap();
        requestMap.put(AK_KEY, adKey);
        requestMap.put(OUTPUT_PARAM_KEY, VAST_OUTPUT);
        requestMap.put(SLEEP_AFTER_KEY, "0");
        requestMap.put(AD_FORMAT_KEY, "preappvideo");
        requestMap.put(VERSION_KEY, SDK_VERSION);
        requestMap.put(CONTAINER_KEY, CONTAINER_VALUE);

        // Full-screen sizes are replaced by the device class. For example, a size whose text is
        // "320x480" becomes "768x1024" on a tablet; other sizes are sent as their own text with
        // the full-screen flag set to "0".
        if (isFullscreenSize(adSize)) {
            requestMap.put(FULLSCREEN_KEY, "1");
            boolean isTablet = LVDOAdUtil.isTablet(context);
            ChocolateLogger.d(TAG, "Tablet Loading : " + isTablet);
            if (isTablet)
                requestMap.put(AD_SIZE_KEY, SIZE_TABLET);
            else
                requestMap.put(AD_SIZE_KEY, SIZE_PHONE);
        } else {
            requestMap.put(FULLSCREEN_KEY, "0");
            requestMap.put(AD_SIZE_KEY, adSize.toString());
        }

        requestMap.put(SHOW_CLOSE_KEY, ONE_VALUE);
        try {
            // An empty JSON object is sent as an empty target parameter, the same as an empty geo
            // query.
            if (!"{}".equals(geoQuery)) {
                requestMap.put(TARGET_PARAMS_KEY, URLEncoder.encode(geoQuery, UTF8_CHARSET));
            } else {
                requestMap.put(TARGET_PARAMS_KEY, URLEncoder.encode("", UTF8_CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            ChocolateLogger.e(TAG, UNSUPPORTED_ENCODING_MSG + e);
        }

        // Privacy values are shared with buildCommonParams so both URL kinds carry the same
        // do-not-track and device-id macros.
        return addPrivacyParams(context, requestMap);
    }

    private static boolean isFullscreenSize(AdSize adSize) {
        switch (adSize.toString()) {
            case SIZE_PHONE:
            case SIZE_TABLET:
                return true;
            default:
                return false;
        }
    }

    private static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> requestMap = new HashMap();
        requestMap.put(DU_KEY, "na");
        requestMap.put(CI_KEY, "na");
        requestMap.put(AI_KEY, "na");
        // Seconds since the epoch; for example, 12345678 ms becomes "12345".
        requestMap.put(TS_KEY, Long.toString(System.currentTimeMillis() / 1000L));
        return addPrivacyParams(context, requestMap);
    }

    private static Map<String, String> addRequestParams(Context context, Map<String, String> requestMap, AdRequest adRequest) {
        try {
            // Without a request these app and publisher macros get no value; urlEncode turns null
            // fields into "na".
            if (adRequest != null) {
                requestMap.put(REQUESTER_KEY, urlEncode(adRequest.getRequester()));
                requestMap.put(APP_DOMAIN_KEY, urlEncode(adRequest.getAppDomain()));
                requestMap.put(APP_BUNDLE_KEY, urlEncode(adRequest.getAppBundle()));
                requestMap.put(APP_NAME_KEY, urlEncode(adRequest.getAppName()));
                requestMap.put(APP_STORE_URL_KEY, urlEncode(adRequest.getAppStoreUrl()));
                requestMap.put(APP_STORE_URL_ALT_KEY, urlEncode(adRequest.getAppStoreUrl()));
                requestMap.put(CATEGORY_KEY, urlEncode(adRequest.getCategory()));
                requestMap.put(PUBLISHER_DOMAIN_KEY, urlEncode(adRequest.getPublisherDomain()));
                requestMap.put(POS_KEY, "0");
            }
            requestMap.put(DIF_KEY, DPID);
            requestMap.put(TYPE_KEY, NA_VALUE);
            requestMap.put(CB_KEY, Long.toString(System.currentTimeMillis() / 1000L));
            requestMap.put(LINEARITY_KEY, "1");
            requestMap.put(DEVICE_OS_KEY, "android");
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "Exception : " + e);
        }
        // The user agent is encoded in its own try block so a failure there does not skip the
        // device fields below.
        if (adRequest != null) {
            try {
                requestMap.put(UA_KEY, URLEncoder.encode(adRequest.getUserAgent(), "UTF-8"));
            } catch (Exception e) {
                ChocolateLogger.e(TAG, UNSUPPORTED_ENCODING_MSG + e);
            }

        }
        // The device fields are in a separate try block so that an encoding failure drops only
        // these values, not the earlier ones.
        try {
            requestMap.put(DEVICE_MODEL_KEY, URLEncoder.encode(Build.MODEL, "UTF-8"));
            requestMap.put(DEVICE_OS_VERSION_KEY, URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            requestMap.put(DEVICE_TYPE_KEY, LVDOAdUtil.getDeviceType(context));
        } catch (Exception e) {
            ChocolateLogger.e(TAG, UNSUPPORTED_ENCODING_MSG + e);
        }
        return requestMap;
    }

    private static Map<String, String> addPrivacyParams(Context context, Map<String, String> requestMap) {
        if (LVDOConstants.doNotTrack) {
            requestMap.put(DNT_KEY, ONE_VALUE);
        } else {
            requestMap.put(DNT_KEY, "0");
        }
        requestMap.put(DI_KEY, LVDOAdUtil.getAndroidId(context));
        return requestMap;
    }

    private static String urlEncode(String value) {
        // Returns "na" for null input, and also when encoding fails.
        String urlEncoded = NA_VALUE;
        if (value != null) {
            try {
                urlEncoded = URLEncoder.encode(value, UTF8_CHARSET);
            } catch (UnsupportedEncodingException e) {
                ChocolateLogger.e(TAG, UNSUPPORTED_ENCODING_MSG + e);
            }
        }
        return urlEncoded;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 255 makes negative bytes positive; for example, -1 becomes 255, which
            // is written "ff". Values below 16 get a leading zero, so 10 becomes "0a" and every
            // byte gives two hex digits.
            int b = aByte & 255;
            if (b < 16)
                sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

}
