/*
 * Stand-in for the ads SDK's ad server, which can't be had here. It listens on loopback over
 * https (the SDK insists on it), on the port of the SDK's ad server setting, with a certificate
 * made for the run that the run trusts. It answers from what a run gives it: the init config of
 * an API key, the auction config of a placement, the country of the geo call; the tracker posts
 * (gzipped JSON) and reward callbacks are kept. Every request is recorded.
 */
package adserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AdServer {

    /** The host of the SDK's ad server setting (ElvizaStateData.adServerHost). */
    public static final String HOST = "localhost:8443";
    private static final String KEYSTORE = "target/adserver.p12";
    private static final char[] PASSWORD = "adserver".toCharArray();

    /** A request the server received: method, path, query and body (unzipped). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** Whether the body came gzipped. */
        public final boolean gzipped;

        Request(String method, String path, String query, String body, boolean gzipped) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.gzipped = gzipped;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }

    private final ServerSocket server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AdServer");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, String> documents = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile String country = "US";

    /**
     * A plain HTTP/1.1 server over TLS, one request a connection. It takes the request line as it
     * comes: the SDK's ad URLs carry macros it leaves unreplaced ("[vdo_type]"), which the JDK's
     * own HTTP server refuses.
     */
    private AdServer(SSLContext context) throws IOException {
        int port = Integer.parseInt(HOST.substring(HOST.indexOf(':') + 1));
        server = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    executor.execute(() -> serve(socket));
                } catch (IOException | RuntimeException e) {
                    // stopped
                }
            }
        });
    }

    /** Starts the server and makes this JVM's https connections trust its certificate. */
    public static AdServer start() throws Exception {
        KeyStore keyStore = keyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        return new AdServer(serverContext);
    }

    /** The key and self-signed certificate of localhost, made once with the JDK's keytool. */
    private static KeyStore keyStore() throws Exception {
        File file = new File(KEYSTORE);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "adserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
    }

    /**
     * The init config of an API key: {demandPartners: [{partnerId, partnerName, adUnitId,
     * placementId, appId, sdkKey, ...}], CountryCode, AppSiteDetail: {...}, ...}.
     */
    public void putInitConfig(String apiKey, String json) {
        documents.put("/adserver/ssp/v4/getinitconfig/" + apiKey + "/5.1.6", json);
    }

    /**
     * The auction config of a placement ("interstitial", "rewardvideo", or "interstitial_p2" for a
     * user placement) and size ("320x480"): {auctionId, secret, trackerEndpoint, adPlacement: {id,
     * appAdProduct: {app: {appConfiguration: {coppa}}}, configuration}, partners: [...]}.
     */
    public void putPlacementConfig(String apiKey, String placement, String size, String json) {
        documents.put("/adserver/ssp/v4/config/" + apiKey + "/adplacements/" + placement + "/" + size, json);
    }

    /** Serves a document (a VAST ad) at the path. */
    public void put(String path, String body) {
        documents.put(path, body);
    }

    /** The country the geo call answers. */
    public void setCountry(String countryCode) {
        country = countryCode;
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public List<Request> requests(String pathStart) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.startsWith(pathStart)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The measures of every tracker the SDK posted, in order. */
    public List<String> trackedMeasures() {
        List<String> measures = new ArrayList<>();
        for (Request request : requests()) {
            if (!"POST".equals(request.method)) {
                continue;
            }
            try {
                JSONArray auctions = new JSONObject(request.body).getJSONArray("auctions");
                for (int a = 0; a < auctions.length(); a++) {
                    JSONArray trackers = auctions.getJSONObject(a).getJSONArray("trackers");
                    for (int t = 0; t < trackers.length(); t++) {
                        measures.add(trackers.getJSONObject(t).optString("measure"));
                    }
                }
            } catch (JSONException e) {
                // not a tracker post
            }
        }
        return measures;
    }

    private void serve(Socket socket) {
        try (Socket connection = socket) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            byte[] raw = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int read = 0; read < raw.length; ) {
                int n = in.read(raw, read, raw.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            boolean gzipped = "gzip".equalsIgnoreCase(headers.get("content-encoding"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            (gzipped ? new GZIPInputStream(new ByteArrayInputStream(raw)) : new ByteArrayInputStream(raw)).transferTo(body);
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            String method = requestLine[0];
            requests.add(new Request(method, path, question < 0 ? null : target.substring(question + 1),
                    body.toString(StandardCharsets.UTF_8), gzipped));
            String answer = documents.get(path);
            int status = 200;
            if (answer == null && path.equals("/location/")) {
                answer = "{\"countryCode\":\"" + country + "\"}";
            } else if (answer == null && "POST".equals(method)) {
                answer = "{\"status\":\"ok\"}";
            } else if (answer == null && (path.startsWith("/reward") || path.startsWith("/impression") || path.startsWith("/tracking"))) {
                answer = "ok";
            } else if (answer == null) {
                status = 404;
                answer = "Not found: " + path;
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                    + (answer.startsWith("<") ? "application/xml" : "application/json") + "; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
