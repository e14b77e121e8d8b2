/*
 * Sends HTTP requests to one fixed URL and returns the body as text, with or without the status
 * code. Every request carries a set of device-description headers, then any caller-supplied
 * headers, and asks for gzip. GET reads the body through readStream, while POST and DELETE go
 * through sendRequest, which gzip-compresses any body. isGzipResponse decides whether a reply is
 * unwrapped with GZIPInputStream. Screen size and the tablet flag are static and filled on the
 * first request, so all instances share them afterwards.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpMessage {

	/**
	 * Pairs the decoded body with the status code, which is read after the body has been consumed.
	 */
	static class HttpResponse {
		String body;
		int responseCode;

		@Override
		public String toString() {
			return "httpResponseCode: " + responseCode + "  response: " + body;
		}
	}

	private static final String TAG = "HttpMessage";

	private static final String METHOD_DELETE = "DELETE";
	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";
	private static final String CHARSET_UTF8 = "UTF-8";
	private static final int BUFFER_SIZE = 8192;
	private URL url;
	/**
	 * Seconds, where 0 (the value left by constructors that take none) selects the 10-second
	 * default.
	 */
	private int timeout;
	/**
	 * Extra request headers applied after the device headers, so a matching key replaces the
	 * device value.
	 */
	private Map<String, String> headers;

	/**
	 * Cached across all instances after the first request and never refreshed.
	 */
	private static Point screenSize;
	private static Boolean isTablet;

	public HttpMessage(String link) throws MalformedURLException {
		this.url = new URL(link);
	}

	public HttpMessage(String link, int timeout) throws MalformedURLException {
		this.url = new URL(link);
		this.timeout = timeout;
	}

	public HttpMessage(String link, Map<String, String> headers) throws MalformedURLException {
		this.url = new URL(link);
		this.headers = headers;
	}

    private static void trustAllCertificates() throws Exception {
            X509TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {

                }

                public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {

                }

                public boolean isClientTrusted(X509Certificate[] xcs) {
                    return true;
                }

                public boolean isServerTrusted(X509Certificate[] xcs) {
                    return true;
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            sslcontext.init(null, new TrustManager[]{tm}, new java.security.SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            });

    }

	private URLConnection openConnection() throws IOException {
        return url.openConnection();
	}

	public HttpResponse delete() throws IOException {
		// The empty body is never written, because sendRequest skips output for DELETE.
		return sendRequest(new StringBuilder().toString().getBytes(HttpMessage.CHARSET_UTF8), METHOD_DELETE);
	}

	public HttpResponse get() throws IOException {
		URLConnection connection = null;
		HttpResponse response = null;
		InputStream in = null;
		try {
			connection = openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			configureConnection(httpConnection, true, false);
			httpConnection.setRequestMethod(METHOD_GET);
			addRequestHeaders(httpConnection);
			// Because Accept-Encoding is set by hand, HttpURLConnection leaves a gzip reply
			// compressed, so the header check below decides whether to wrap the stream.
			httpConnection.setRequestProperty("Accept-Encoding", "gzip");
			in = connection.getInputStream();
			if (isGzipResponse(connection)) {
				in = new GZIPInputStream(in);
			}
			String result = readStream(in);
			response = new HttpResponse();
			response.body = result;
			response.responseCode = httpConnection.getResponseCode();
		} catch (IOException e) {
			// On failure the connection is disconnected and the exception is rethrown, while the
			// stream is still closed in finally.
			if (connection != null) {
				((HttpURLConnection) connection).disconnect();
			}
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					ChocolateLogger.e(TAG, "getString()", e);
				}
			}
		}
		return response;
	}

	/**
	 * Sends the same request as get but keeps only the body, not the status code.
	 */
	public String getString() throws IOException {
		URLConnection connection = null;
		String result = null;
		InputStream in = null;
		try {
			connection = openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			configureConnection(httpConnection, true, false);
			httpConnection.setRequestMethod(METHOD_GET);
			addRequestHeaders(httpConnection);
			httpConnection.setRequestProperty("Accept-Encoding", "gzip");
			in = connection.getInputStream();
			if (isGzipResponse(connection)) {
				in = new GZIPInputStream(in);
			}
			result = readStream(in);
		} catch (IOException e) {
			if (connection != null) {
				((HttpURLConnection) connection).disconnect();
			}
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					ChocolateLogger.e(TAG, "getString exception: " + e);
				}
			}
		}
		return result;
	}

	public HttpResponse post(String body) throws IOException {
		// getBytes without a charset uses the platform default, unlike post(Map), which encodes as
		// UTF-8.
		return sendRequest(body.getBytes(), METHOD_POST);
	}

	/**
	 * With a timeout of 5, both connect and read get 5000 ms, while 0 or a negative value gives
	 * 10000 ms each.
	 */
	private void configureConnection(URLConnection connection, boolean inputEnabled, boolean outputEnabled) {
		connection.setUseCaches(false);
		if (inputEnabled) {
			connection.setDoInput(true);
		}
		if (outputEnabled) {
			connection.setDoOutput(true);
		}
		if (timeout > 0) {
			connection.setConnectTimeout((int) timeout * 1000);
			connection.setReadTimeout((int) timeout * 1000);
		} else {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
		}
	}


	/**
	 * Builds a form-encoded body: each key and value is URL-encoded, pairs are joined with &, and
	 * the trailing & is removed, so {q: "a b"} becomes "q=a+b". A null or empty map sends an empty
	 * body, and HashMap order means pair order is not fixed.
	 */
	public HttpResponse post(Map<String, String> parameters) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				sb.append(URLEncoder.encode(key, CHARSET_UTF8));
				sb.append('=');
				sb.append(URLEncoder.encode(parameters.get(key), CHARSET_UTF8));
				sb.append('&');
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		return sendRequest(sb.toString().getBytes(CHARSET_UTF8), METHOD_POST);
	}

	private HttpResponse sendRequest(byte[] utf8Body, String method) throws IOException {
		URLConnection connection = openConnection();
		// DELETE sends no body, so output is not enabled for it.
		boolean outputEnabled = !method.equals(METHOD_DELETE);
		configureConnection(connection, true, outputEnabled);
		((HttpURLConnection) connection).setRequestMethod(method);
		addRequestHeaders(connection);
        // The body is declared as gzip because it is compressed below before sending.
        connection.setRequestProperty("Content-Type", "application/gzip");
		connection.setRequestProperty("Content-Encoding", "gzip");
		connection.setRequestProperty("Accept-Encoding", "gzip");
		((HttpURLConnection) connection).setRequestMethod(method);
		BufferedReader reader = null;
		OutputStream out = null;
		try {
			if (!method.equals(METHOD_DELETE)) {
				// The body must be written and closed before any response header or input is read,
				// because reading the response completes the request.
				out = new GZIPOutputStream(connection.getOutputStream());
				out.write(utf8Body);
				out.flush();
				out.close();
			}
			// isGzipResponse calls getHeaderFields, which sends the request and reads the response
			// headers.
			if (isGzipResponse(connection)) {
				reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), CHARSET_UTF8),
						BUFFER_SIZE);
			} else {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), CHARSET_UTF8), BUFFER_SIZE);
            }
			StringBuilder result = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so a reply of "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			reader.close();

			HttpResponse response = new HttpResponse();
			response.body = result.toString();
			response.responseCode = ((HttpURLConnection) connection).getResponseCode();

			return response;
		} finally {
			// Closes both streams on every exit path and ignores errors from these second closes.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// sink
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// sink
				}
			}
		}
	}

    private void addRequestHeaders(URLConnection connection) {
		// The display size is looked up once. If the context or window manager fails, 1536x2048 is
		// cached instead and used for every later request.
		if (screenSize == null) {
			try {
				WindowManager wm = (WindowManager) ElvizaMainInternal.getAppContext()
						.getSystemService(Context.WINDOW_SERVICE);
				screenSize = new Point();
				wm.getDefaultDisplay().getRealSize(screenSize);
			} catch (Throwable e) {
				ChocolateLogger.e(TAG, "error get screen size. use default 1536/2048. error: " + e);
				screenSize = new Point();
				screenSize.x = 1536;
				screenSize.y = 2048;
			}
		}
		if (isTablet == null) {
			isTablet = LVDOAdUtil.isTablet(ElvizaMainInternal.getAppContext());
		}
		connection.setRequestProperty("vdo-deviceinfo-provider", "sdk");
		// The phone header is always the inverse of the tablet header.
		connection.setRequestProperty("vdo-is-phone", "" + !isTablet);
		connection.setRequestProperty("vdo-is-tablet", "" + isTablet);
		connection.setRequestProperty("vdo-device-os", "android");
		connection.setRequestProperty("vdo-device-os-version", Build.VERSION.SDK_INT + "");
		connection.setRequestProperty("vdo-brand-name", Build.MANUFACTURER);
		connection.setRequestProperty("vdo-model-name", Build.MODEL);
		connection.setRequestProperty("vdo-resolution-width", screenSize.x + "");
		connection.setRequestProperty("vdo-resolution-height", screenSize.y + "");
		connection.setRequestProperty("vdo-ajax-support-javascript", "true");
		connection.setRequestProperty("customer_app_version", LVDOAdUtil.getAppVersionCode() + "");
		connection.setRequestProperty("customer-app-version", LVDOAdUtil.getAppVersionCode() + "");
		connection.setRequestProperty("sdk-version", "5.1.6");
		connection.setRequestProperty("connection-type", LVDOAdUtil.getConnectionType(ElvizaMainInternal.getAppContext()) + "");

		// The uuid header is added only when a user id exists.
		if (ElviZaAds.getUserId(ElvizaMainInternal.getAppContext()) != null) {
			connection.setRequestProperty("uuid", ElviZaAds.getUserId(ElvizaMainInternal.getAppContext()));
		}

		// Caller headers go last, so they override any device header with the same name.
		// GetConfigV4 parameters arrive here.
		if (headers != null) {
			for (String headerKey : headers.keySet()) {
				connection.setRequestProperty(headerKey, headers.get(headerKey));
			}
		}
	}

	/**
	 * Decodes UTF-8 in chunks of up to 8192 chars until end of stream, then closes the input and
	 * ignores any close error. Callers that close again in finally therefore close a second time.
	 */
	private String readStream(InputStream in) throws IOException {
		StringBuilder builder = new StringBuilder(BUFFER_SIZE);
		int readBytes;
		char[] buffer = new char[BUFFER_SIZE];
		InputStreamReader reader = new InputStreamReader(in, CHARSET_UTF8);
		while ((readBytes = reader.read(buffer)) != -1) {
			builder.append(buffer, 0, readBytes);
		}
		try {
			in.close();
		} catch (Throwable t) {
			// Do nothing
		}
		return builder.toString();
	}

	/**
	 * Returns true at the first value of any header that contains "gzip", not only
	 * Content-Encoding, and logs each header it visits. A reply with no headers returns false.
	 */
	private boolean isGzipResponse(URLConnection connection) {
		Map<String, List<String>> headers = connection.getHeaderFields();
		if (headers != null) {
			for (String key : headers.keySet()) {
				for (String value : headers.get(key)) {
					ChocolateLogger.d(TAG, "header: " + key + " / " + value);
					if (value.contains("gzip")) {
						ChocolateLogger.d(TAG, "Response contains gzip: " + value);
						return true;
					}
				}
			}
		}
		return false;
	}
}
