package com.elviza.android.ads;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A fire-and-forget GET (a tracking pixel, a reward callback); the reply is ignored. A request
 * that could not be sent goes back on the queue, three tries in all.
 */
class HttpGetRunnable implements Runnable {

    private static final int MAX_TRIES = 3;

    private final WorkQueueManager queue;
    private final String url;
    private final String tag;
    /**
     * Counts across re-enqueues, since the same instance goes back on the queue: failures on tries
     * 1 and 2 are retried, and the third is dropped.
     */
    private int tries;

    HttpGetRunnable(WorkQueueManager queue, String url, String tag) {
        this.queue = queue;
        this.url = url;
        this.tag = tag;
    }

    @Override
    public void run() {
        tries++;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Up to 10 s to connect and 10 s more to read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Reading the response code sends the request; any status, even an error one, counts
            // as sent and is not retried.
            ChocolateLogger.d("HttpGetRunnable", tag + " GET " + url + ": " + connection.getResponseCode());
        } catch (Exception e) {
            ChocolateLogger.w("HttpGetRunnable", tag + " GET " + url + " failed: " + e);
            if (tries < MAX_TRIES) {
                queue.enqueue(this);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
