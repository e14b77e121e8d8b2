/*
 * Fetches a URL on its own thread, lets a subclass parse the response into a shared
 * WebServiceResult, and reports that result to the RemoteResponseHandler. Subclasses supply
 * fetchResponse and handleResponse, and startNetworkJob starts the thread. A 5-second timer reruns
 * the whole job on a background task while the result is still in state 4; after two such retries
 * the job gives up with error 1. finish2 cancels the timer and clears the handler, so later
 * finishes do not notify it again.
 */
package com.elviza.android.ads;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

abstract class NetworkJobThread extends Thread {
    private static final String TAG = "NetworkJobThread";

    private static final long TIMEOUT_MS = 5000;

    private Timer timeoutTimer;
    private RemoteResponseHandler handler;
    private int retryCount;

    private final String url;
    private final WebServiceResult result = new WebServiceResult();

    private long startTime;

    NetworkJobThread(RemoteResponseHandler handler, String url, int maxRetry) {
        this.handler = handler;
        this.url = url;

        result.setMaxRetry(maxRetry);
    }

    abstract String fetchResponse(String url) throws Exception;

    abstract void handleResponse(String response, WebServiceResult result);

    // -- Thread methods

    @Override
    public void run() {
        try {
            // retryCount rises once per timeout retry: attempts with 0 and 1 go ahead, and the run
            // after the second timeout stops here.
            if (retryCount >= 2) {
                finishWith(1, 2, null);

                return;
            }

            if (!LVDOAdUtil.isInternetAvailable(ElvizaMainInternal.getAppContext())) {
                finishWith(3, 2, null);

                return;
            }

            // Kept from the first attempt, so the logged total time covers all retries.
            startTime = startTime == 0 ? System.currentTimeMillis() : startTime;

            startTimeoutTimer();

            String response = fetchResponse(url);

            handleResponse(response, result);

            // The result is held until SDK initialization ends, polling every 64 ms; an interrupt
            // stops the wait and the job finishes anyway.
            while (ElvizaInternal.getInstance().isInitializing()) {
                try {
                    ChocolateLogger.w(TAG, "sdk is still initializing...");

                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    break;
                }
            }

            finish2();
        } catch (IOException e) {
            ChocolateLogger.e(TAG, "NetworkHandler failed 1: " + e);
        } catch (Exception e) {
            ChocolateLogger.e(TAG, "NetworkHandler failed 2: ", e);

            finishWith(2, 3, e);
        }
    }

    public void startNetworkJob() {
        start();
    }

    private void retry() {
        LVDOAdUtil.runInBackground(() -> {
            // Runs on a background task rather than this thread, and reuses the same result and
            // handler.
            retryCount += 1;

            ChocolateLogger.d(TAG, "Retrying NetworkHandler retryCounter: " + retryCount);

            run();
        });
    }

    private void finishWith(int error, int state, final Exception exception) {
        result.setErrorCode(error);
        result.setServiceState(state);
        result.setException(exception);

        finish2();
    }

    private void finish2() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();

            timeoutTimer = null;
        }

        if (handler != null) {
            handler.onHandleWebServiceResult(result);
        }

        ChocolateLogger.d(TAG, "finish()  result: " + result +
                "  Total time: " + (System.currentTimeMillis() - startTime) +
                " remoteResponseHandler: " + handler);

        handler = null;
    }

    private void startTimeoutTimer() {
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // any state other than 4 means the request has already finished
                if (result.getServiceState() != 4) {
                    ChocolateLogger.d(TAG, "TimerTask web service finished already. Do nothing. " + result);
                } else {
                    ChocolateLogger.d(TAG, "TimerTask encountered timeout. Retry. " + result);

                    retry();
                }
            }
        };

        timeoutTimer = new Timer();
        timeoutTimer.schedule(timeoutTask, TIMEOUT_MS);

        ChocolateLogger.d(TAG, "TimerTask started " + result);
    }
}
