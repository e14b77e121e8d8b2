/*
 * Stand-in for the newspaper's servers (the CMS web service, its site and the weather service),
 * which can't be had here. It listens on loopback, on the port of the app's server settings, and
 * serves what a run or test puts in it: documents (feed JSON, schedule XML, images, media, VAST)
 * by path, and the services' calls, answered from the state those calls keep. Every request is
 * recorded.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class NewsServer {

    /** A request the server received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        /** The request's body, unzipped when it came gzipped. */
        public final String body;
        final String rawQuery;

        Request(String method, String path, String rawQuery, String contentType, String body) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.query = parse(rawQuery);
            this.body = body;
            this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parse(body) : new LinkedHashMap<>();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (form.isEmpty() ? "" : " " + form);
        }
    }

    /** A served document. */
    private static final class Document {
        final String contentType;
        final byte[] body;
        final Map<String, String> headers;

        Document(String contentType, byte[] body, Map<String, String> headers) {
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
        }
    }

    /** A call of the web service: answers a request with a status and a JSON or text body. */
    interface Call {
        Answer answer(Request request);
    }

    static final class Answer {
        final int status;
        final String contentType;
        final String body;
        final List<String[]> headers = new ArrayList<>();

        Answer(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Answer header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        static Answer json(String body) {
            return new Answer(200, "application/json; charset=utf-8", body);
        }
    }

    private final HttpServer server;
    private final Map<String, Document> documents = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final WebService webService;
    private final WeatherService weatherService;

    private NewsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "NewsServer");
            thread.setDaemon(true);
            return thread;
        }));
        webService = WebService.register(this);
        weatherService = WeatherService.register(this);
    }

    /** Starts a server on the port of a URL of the app's settings (for instance mainFeedUrl). */
    public static NewsServer start(String settingUrl) throws IOException {
        int port = java.net.URI.create(settingUrl).getPort();
        NewsServer newsServer = new NewsServer(port);
        newsServer.server.start();
        return newsServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a document at the path. */
    public void put(String path, String contentType, byte[] body) {
        put(path, contentType, body, Collections.emptyMap());
    }

    /** Serves a document at the path with these response headers. */
    public void put(String path, String contentType, byte[] body, Map<String, String> headers) {
        documents.put(path, new Document(contentType, body, headers));
    }

    public void putText(String path, String contentType, String body) {
        put(path, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Stops serving the document at the path: it answers 404. */
    public void remove(String path) {
        documents.remove(path);
    }

    /** Answers the requests of the path (or, ending in "*", of every path it begins) with the call. */
    void call(String path, Call call) {
        calls.put(path, call);
    }

    /**
     * Adds an asset to the editorial store, which editorial/get, editorial/search and the
     * continue-watching list answer from: {id, title, type, url, resource_url, preview, summary,
     * keywords: [..], duration (seconds)}.
     */
    public void putEditorial(String editorialJson) {
        webService.putEditorial(editorialJson);
    }

    /** Serves the VAST document as the pre-roll of a video ad unit ("iu" of the ad tag). */
    public void putVideoAd(String adUnit, String vastXml) {
        webService.putVideoAd(adUnit, vastXml);
    }

    /**
     * Serves an app-management profile ({site_experiments: {appman_notifications}, topics:
     * [{id, label}]}) at its version.
     */
    public void putAppProfile(String profileId, String version, String profileJson) {
        webService.putAppProfile(profileId, version, profileJson);
    }

    /**
     * Serves the weather of a zip code: {city, state, conditions, temperature, high, low, icon,
     * hourly: [{hour, temperature, precip_chance, icon}], daily: [{day, high, low, icon}],
     * alerts: [{title}]} (temperatures in °F).
     */
    public void putWeather(String zipCode, String weatherJson) {
        weatherService.putWeather(zipCode, weatherJson);
    }

    /** The image the weather service's map data points at. */
    public void putWeatherMap(String imageUrl) {
        weatherService.putMapImage(imageUrl);
    }

    /** The ids of the topics a device (its messaging token) is subscribed to for a profile. */
    public List<String> subscribedTopicIds(String profileId, String token) {
        return webService.subscribedTopicIds(profileId, token);
    }

    /** The tokens of the purchases app/purchase verified. */
    public List<String> verifiedPurchaseTokens() {
        return webService.verifiedPurchaseTokens();
    }

    /** The seconds of a user's marker on an asset, or null when there is none. */
    public Integer marker(String user, String assetId) {
        return webService.marker(user, assetId);
    }

    /** The ids of the assets on a user's saved list. */
    public List<String> savedAssetIds(String user, String list) {
        return webService.savedAssetIds(user, list);
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received so far on a path. */
    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders().getFirst("Content-Type"), read(in));
        requests.add(request);
        try {
            Document document = documents.get(path);
            if (document != null) {
                for (Map.Entry<String, String> header : document.headers.entrySet()) {
                    exchange.getResponseHeaders().add(header.getKey(), header.getValue());
                }
                send(exchange, 200, document.contentType, "HEAD".equals(exchange.getRequestMethod()) ? null : document.body);
                return;
            }
            Call call = calls.get(path);
            if (call == null && path.endsWith("/")) {
                call = calls.get(path.substring(0, path.length() - 1));
            } else if (call == null) {
                call = calls.get(path + "/");
            }
            for (Map.Entry<String, Call> prefixed : calls.entrySet()) {
                String key = prefixed.getKey();
                if (call == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                    call = prefixed.getValue();
                }
            }
            if (call == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Answer answer = call.answer(request);
            for (String[] header : answer.headers) {
                exchange.getResponseHeaders().add(header[0], header[1]);
            }
            send(exchange, answer.status, answer.contentType, answer.body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
