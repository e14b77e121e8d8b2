/*
 * The calls of the news web service stand-in (see NewsServer), under /tncms/webservice/v1/.
 * Each keeps its state in memory and answers from it.
 */
package newsserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WebService {

    static final String BASE = "/tncms/webservice/v1/";

    /** user -> list -> the saved assets, each {id, type}. */
    private final Map<String, Map<String, List<JSONObject>>> savedLists = new LinkedHashMap<>();

    private WebService() {
    }

    static WebService register(NewsServer server) {
        WebService service = new WebService();
        server.call(BASE + "assetlist/get_lists/", service::getLists);
        server.call(BASE + "assetlist/get_assets/", service::getAssets);
        server.call(BASE + "assetlist/add_asset/", service::addAsset);
        server.call(BASE + "assetlist/remove_asset/", service::removeAsset);
        return service;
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
}
