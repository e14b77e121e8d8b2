/*
 * The calls of the news web service stand-in (see NewsServer), under /tncms/webservice/v1/.
 * Each keeps its state in memory and answers from it.
 */
package newsserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WebService {

    static final String BASE = "/tncms/webservice/v1/";

    /** user -> list -> the saved assets, each {id, type}. */
    private final Map<String, Map<String, List<JSONObject>>> savedLists = new LinkedHashMap<>();
    /** id -> editorial asset. */
    private final Map<String, JSONObject> editorial = new LinkedHashMap<>();
    /** user -> asset -> seconds watched, the newest marker last. */
    private final Map<String, LinkedHashMap<String, Integer>> markers = new LinkedHashMap<>();
    /** user -> the keywords of the assets the user watched, for the audiences. */
    private final Map<String, List<String>> behaviour = new LinkedHashMap<>();
    /** video ad unit -> VAST. */
    private final Map<String, String> videoAds = new LinkedHashMap<>();
    /** app-management profile id -> {version, profile}. */
    private final Map<String, JSONObject> appProfiles = new LinkedHashMap<>();
    /** sign-in code -> the user it was issued to. */
    private final Map<String, JSONObject> signInCodes = new LinkedHashMap<>();
    /** The purchases the web service verified, each {profile_id, product_id, token}. */
    private final List<JSONObject> verifiedPurchases = new ArrayList<>();
    /** profile id + device token -> the ids of the topics subscribed to. */
    private final Map<String, List<String>> topicSubscriptions = new LinkedHashMap<>();

    private WebService() {
    }

    static WebService register(NewsServer server) {
        WebService service = new WebService();
        server.call(BASE + "assetlist/get_lists/", service::getLists);
        server.call(BASE + "assetlist/get_assets/", service::getAssets);
        server.call(BASE + "assetlist/add_asset/", service::addAsset);
        server.call(BASE + "assetlist/remove_asset/", service::removeAsset);
        server.call(BASE + "editorial/get/", service::getEditorial);
        server.call(BASE + "editorial/search/", service::search);
        server.call(BASE + "video/set_marker/", service::setMarker);
        server.call(BASE + "video/get_marker/", service::getMarker);
        server.call(BASE + "video/clear_marker/", service::clearMarker);
        server.call(BASE + "video/get_recent_markers/", service::getRecentMarkers);
        server.call(BASE + "dmp/behavior/", service::behaviour);
        server.call(BASE + "dmp/audiences/", service::audiences);
        server.call("/gampad/ads", service::videoAd);
        server.call("/tncms/auth/federated/", service::signInPage);
        server.call("/tncms/auth/federated/login", service::signIn);
        server.call(BASE + "user/get/", service::user);
        server.call(BASE + "app/purchase", service::verifyPurchase);
        server.call(BASE + "app/profile_versions/", service::profileVersion);
        server.call(BASE + "app/profile/", service::profile);
        server.call(BASE + "app/topics/", service::subscribedTopics);
        server.call(BASE + "app/topics/subscribe/", request -> service.subscribe(request, true));
        server.call(BASE + "app/topics/unsubscribe/", request -> service.subscribe(request, false));
        server.call("/segment/v1/projects/*", service::analyticsSettings);
        server.call("/segment/v1/import", service::analyticsBatch);
        return service;
    }

    private static NewsServer.Answer text(String value) {
        return new NewsServer.Answer(200, "text/plain; charset=utf-8", value);
    }

    private static NewsServer.Answer notFound() {
        return new NewsServer.Answer(404, "text/plain; charset=utf-8", "Not found");
    }

    private static NewsServer.Answer json(Object value) {
        return NewsServer.Answer.json(value.toString());
    }

    private static JSONObject object(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ------------------------------------------------------------ saved lists

    synchronized List<String> savedAssetIds(String user, String list) {
        List<String> ids = new ArrayList<>();
        for (JSONObject asset : savedLists.getOrDefault(user, new LinkedHashMap<>()).getOrDefault(list, new ArrayList<>())) {
            ids.add(asset.optString("id"));
        }
        return ids;
    }

    private synchronized NewsServer.Answer getLists(NewsServer.Request request) {
        return json(object("results", new JSONArray(savedLists.getOrDefault(request.query.get("user"), new LinkedHashMap<>()).keySet())));
    }

    private synchronized NewsServer.Answer getAssets(NewsServer.Request request) {
        Map<String, List<JSONObject>> lists = savedLists.get(request.query.get("user"));
        List<JSONObject> assets = lists == null ? null : lists.get(request.query.get("list"));
        return json(object("success", assets != null, "results", new JSONArray(assets == null ? new ArrayList<>() : assets)));
    }

    private synchronized NewsServer.Answer addAsset(NewsServer.Request request) {
        String user = request.query.get("user");
        String list = request.query.get("list");
        String asset = request.query.get("asset");
        if (user == null || user.isEmpty() || list == null || asset == null) {
            return json(object("success", false));
        }
        List<JSONObject> assets = savedLists.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(list, l -> new ArrayList<>());
        assets.removeIf(saved -> saved.optString("id").equals(asset));
        assets.add(object("id", asset, "type", list.endsWith("s") ? list.substring(0, list.length() - 1) : list));
        return json(object("success", true));
    }

    private synchronized NewsServer.Answer removeAsset(NewsServer.Request request) {
        Map<String, List<JSONObject>> lists = savedLists.get(request.query.get("user"));
        List<JSONObject> assets = lists == null ? null : lists.get(request.query.get("list"));
        boolean removed = assets != null && assets.removeIf(saved -> saved.optString("id").equals(request.query.get("asset")));
        return json(object("success", removed));
    }

    // ------------------------------------------------------------ editorial

    synchronized void putEditorial(String editorialJson) {
        try {
            JSONObject asset = new JSONObject(editorialJson);
            editorial.put(asset.getString("id"), asset);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private synchronized NewsServer.Answer getEditorial(NewsServer.Request request) {
        JSONObject asset = editorial.get(request.query.get("id"));
        return asset == null ? notFound() : json(asset);
    }

    /** The assets with any of the keywords of "k" (comma separated). */
    private synchronized NewsServer.Answer search(NewsServer.Request request) {
        List<String> wanted = new ArrayList<>();
        for (String keyword : request.query.getOrDefault("k", "").split(",")) {
            if (!keyword.trim().isEmpty()) {
                wanted.add(keyword.trim().toLowerCase());
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject asset : editorial.values()) {
            JSONArray keywords = asset.optJSONArray("keywords");
            for (int i = 0; keywords != null && i < keywords.length(); i++) {
                if (wanted.contains(keywords.optString(i).toLowerCase())) {
                    items.put(object("id", asset.optString("id"), "title", asset.optString("title"), "preview", asset.optString("preview")));
                    break;
                }
            }
        }
        return json(object("items", items));
    }

    // ------------------------------------------------------------ video markers

    synchronized Integer marker(String user, String assetId) {
        return markers.getOrDefault(user, new LinkedHashMap<>()).get(assetId);
    }

    private synchronized NewsServer.Answer setMarker(NewsServer.Request request) {
        LinkedHashMap<String, Integer> userMarkers = markers.computeIfAbsent(request.query.get("user_id"), u -> new LinkedHashMap<>());
        String asset = request.query.get("asset_id");
        userMarkers.remove(asset);
        userMarkers.put(asset, Integer.parseInt(request.query.getOrDefault("seconds", "0")));
        return text("true");
    }

    private synchronized NewsServer.Answer getMarker(NewsServer.Request request) {
        Integer seconds = marker(request.query.get("user_id"), request.query.get("asset_id"));
        return seconds == null ? notFound() : json(object("seconds", String.valueOf(seconds)));
    }

    private synchronized NewsServer.Answer clearMarker(NewsServer.Request request) {
        Map<String, Integer> userMarkers = markers.get(request.query.get("user_id"));
        return json(userMarkers != null && userMarkers.remove(request.query.get("asset_id")) != null);
    }

    /** The user's marked videos, newest first, with what the editorial store knows of them. */
    private synchronized NewsServer.Answer getRecentMarkers(NewsServer.Request request) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(markers.getOrDefault(request.query.get("user_id"), new LinkedHashMap<>()).entrySet());
        Collections.reverse(entries);
        JSONArray results = new JSONArray();
        for (Map.Entry<String, Integer> entry : entries) {
            JSONObject asset = editorial.getOrDefault(entry.getKey(), new JSONObject());
            results.put(object("asset_id", entry.getKey(), "seconds", entry.getValue(),
                    "title", asset.optString("title"), "summary", asset.optString("summary"),
                    "duration", asset.optInt("duration"), "keywords", asset.optJSONArray("keywords") == null ? new JSONArray() : asset.optJSONArray("keywords"),
                    "preview_url", asset.optString("preview"), "resource_url", asset.optString("resource_url")));
        }
        return json(object("results", results));
    }

    // ------------------------------------------------------------ audiences

    /** Keeps the keywords of the "behavior[]=Keyword:k" parameters for the user. */
    private synchronized NewsServer.Answer behaviour(NewsServer.Request request) {
        List<String> keywords = behaviour.computeIfAbsent(request.query.getOrDefault("user_id", ""), u -> new ArrayList<>());
        for (String pair : request.rawQuery == null ? new String[0] : request.rawQuery.split("&")) {
            Map<String, String> parsed = NewsServer.parse(pair);
            String value = parsed.get("behavior[]");
            if (value != null && value.startsWith("Keyword:") && !keywords.contains(value.substring(8))) {
                keywords.add(value.substring(8));
            }
        }
        return text("true");
    }

    private synchronized NewsServer.Answer audiences(NewsServer.Request request) {
        return json(object("keywords", new JSONArray(behaviour.getOrDefault(request.query.getOrDefault("user_id", ""), new ArrayList<>()))));
    }

    // ------------------------------------------------------------ video ads

    synchronized void putVideoAd(String adUnit, String vastXml) {
        videoAds.put(adUnit, vastXml);
    }

    /** The VAST of the tag's ad unit; an empty VAST when the unit has no ad. */
    private synchronized NewsServer.Answer videoAd(NewsServer.Request request) {
        // Only the iu parameter picks the answer in this stub, and the tag's other parameters are
        // ignored; Google Ad Manager also weighs the rest of the ad tag, such as sizes and
        // targeting, when it chooses an ad.
        String vast = videoAds.getOrDefault(request.query.getOrDefault("iu", ""), "<VAST version=\"3.0\"/>");
        return new NewsServer.Answer(200, "application/xml; charset=utf-8", vast);
    }

    // ------------------------------------------------------------ analytics (Segment)

    /** The project's settings: its one destination, whose API is this server's import call. */
    private NewsServer.Answer analyticsSettings(NewsServer.Request request) {
        String[] parts = request.path.split("/");
        String writeKey = parts.length > 4 ? parts[4] : "";
        // Segment's settings answer lists the destinations the project actually has set up, with
        // Segment's own API as the host. This stub always gives one Segment.io destination on the
        // fixed host localhost:8089. It takes the write key from the fourth segment after the
        // leading slash, so /segment/v1/projects/KEY/settings splits into "", segment, v1,
        // projects, KEY, settings, and parts[4] is KEY.
        return json(object("integrations", object("Segment.io", object("apiKey", writeKey,
                "apiHost", "localhost:8089/segment/v1")), "plan", object("track", new JSONObject())));
    }

    /** Takes a batch of events; the request log keeps it. */
    private NewsServer.Answer analyticsBatch(NewsServer.Request request) {
        // The batch is ignored here, and any body gets success; Segment's import call passes the
        // events on to the project's destinations.
        return json(object("success", true));
    }

    // ------------------------------------------------------------ app-management profiles and topics

    synchronized void putAppProfile(String profileId, String version, String profileJson) {
        try {
            appProfiles.put(profileId, object("version", version, "profile", new JSONObject(profileJson)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private synchronized NewsServer.Answer profileVersion(NewsServer.Request request) {
        JSONObject entry = appProfiles.get(request.query.get("id"));
        return entry == null ? notFound() : json(object("version", entry.optString("version")));
    }

    private synchronized NewsServer.Answer profile(NewsServer.Request request) {
        JSONObject entry = appProfiles.get(request.query.get("id"));
        return entry == null ? notFound() : json(entry.optJSONObject("profile"));
    }

    private static String device(NewsServer.Request request) {
        return request.query.getOrDefault("profile_id", "") + "/" + request.query.getOrDefault("token", "");
    }

    synchronized List<String> subscribedTopicIds(String profileId, String token) {
        return new ArrayList<>(topicSubscriptions.getOrDefault(profileId + "/" + token, new ArrayList<>()));
    }

    /** The device's topics, with the labels the profile gives them. */
    private synchronized NewsServer.Answer subscribedTopics(NewsServer.Request request) {
        JSONObject entry = appProfiles.get(request.query.get("profile_id"));
        JSONArray profileTopics = entry == null ? null : entry.optJSONObject("profile").optJSONArray("topics");
        JSONArray topics = new JSONArray();
        for (String id : topicSubscriptions.getOrDefault(device(request), new ArrayList<>())) {
            String label = id;
            for (int i = 0; profileTopics != null && i < profileTopics.length(); i++) {
                if (id.equals(profileTopics.optJSONObject(i).optString("id"))) {
                    label = profileTopics.optJSONObject(i).optString("label");
                }
            }
            topics.put(object("id", id, "label", label));
        }
        return json(object("topics", topics));
    }

    private synchronized NewsServer.Answer subscribe(NewsServer.Request request, boolean subscribe) {
        String topic = request.query.get("topic_id");
        if (topic == null || request.query.getOrDefault("token", "").isEmpty()) {
            return json(object("success", false));
        }
        List<String> topics = topicSubscriptions.computeIfAbsent(device(request), d -> new ArrayList<>());
        topics.remove(topic);
        if (subscribe) {
            topics.add(topic);
        }
        return json(object("success", true));
    }

    // ------------------------------------------------------------ sign-in

    /** The sign-in page: a form that posts the user's name to the login call. */
    private NewsServer.Answer signInPage(NewsServer.Request request) {
        String source = request.query.getOrDefault("source", "");
        String back = request.query.getOrDefault("return", "");
        String html = "<html><body><h1>" + (source.endsWith("-signup") ? "Sign up" : "Sign in") + "</h1>"
                + "<form method=\"post\" action=\"/tncms/auth/federated/login\">"
                + "<input name=\"username\"><input type=\"password\" name=\"password\">"
                + "<input type=\"hidden\" name=\"source\" value=\"" + source + "\">"
                + "<input type=\"hidden\" name=\"return\" value=\"" + back + "\">"
                + "<button>Continue</button></form></body></html>";
        return new NewsServer.Answer(200, "text/html; charset=utf-8", html);
    }

    /**
     * Signs the user in (or up): issues a code for the user, sets the site's auth cookies and
     * sends the browser back to the app's return URL with the code.
     */
    private synchronized NewsServer.Answer signIn(NewsServer.Request request) {
        String username = request.form.getOrDefault("username", "").trim();
        if (username.isEmpty()) {
            return new NewsServer.Answer(400, "text/plain; charset=utf-8", "A user name is needed");
        }
        String code = java.util.UUID.randomUUID().toString().replace("-", "");
        signInCodes.put(code, object("id", "user-" + Integer.toHexString(username.hashCode()), "screen_name", username,
                "email", username + "@example.test"));
        String source = request.form.getOrDefault("source", "").endsWith("-signup") ? "signup" : "login";
        String location = request.form.getOrDefault("return", "") + "?code=" + code + "&source=" + source;
        return new NewsServer.Answer(302, "text/plain; charset=utf-8", "")
                .header("Location", location)
                .header("Set-Cookie", "tncms-dmp-id=" + code.substring(0, 8) + "; Path=/")
                .header("Set-Cookie", "tncms-authtoken=" + code + "; Path=/")
                .header("Set-Cookie", "tncms-screenname=" + username + "; Path=/");
    }

    /** The profile of the user a sign-in code was issued to. */
    private synchronized NewsServer.Answer user(NewsServer.Request request) {
        JSONObject user = signInCodes.get(request.query.getOrDefault("code", ""));
        return user == null ? notFound() : json(user);
    }

    // ------------------------------------------------------------ purchases

    synchronized List<String> verifiedPurchaseTokens() {
        List<String> tokens = new ArrayList<>();
        for (JSONObject purchase : verifiedPurchases) {
            tokens.add(purchase.optString("token"));
        }
        return tokens;
    }

    /** Verifies a Play purchase that names its product and token. */
    private synchronized NewsServer.Answer verifyPurchase(NewsServer.Request request) {
        Map<String, String> form = request.form;
        boolean valid = "verify".equals(form.get("action")) && "google".equals(form.get("platform"))
                && !form.getOrDefault("token", "").isEmpty() && !form.getOrDefault("product_id", "").isEmpty();
        if (valid) {
            verifiedPurchases.add(object("profile_id", form.getOrDefault("profile_id", ""), "product_id", form.get("product_id"),
                    "token", form.get("token")));
        }
        return json(object("success", valid));
    }
}
