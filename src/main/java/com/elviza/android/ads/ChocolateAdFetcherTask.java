/*
 * Downloads and parses a VAST ad document on a background thread, follows wrapper redirects, and
 * reports one outcome on the UI thread. fetch runs the task; doInBackground checks connectivity
 * and calls resolveWrappers, which calls fetchVast once per document. fetchVast records state as
 * it goes: the parser, the next wrapper URL (set by the parser's callback), the first raw document
 * text, and whether a plain-http URL was seen. onPostExecute turns those fields into either an
 * onComplete or an onFailed code for the listener.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlPullParserException;

class ChocolateAdFetcherTask extends AsyncTask<String, Void, VASTXmlParser> {
    private static final String TAG = "ChocolateAdFetcher";
    private WeakReference<Context> contextRef;
    private String wrapperUrl;
    /**
     * Text of the first document fetched; later wrapper documents never overwrite it because
     * fetchVast stores it only while it is null.
     */
    private String rawVastXml;
    VastXmlParserListener listener;
    private int wrapperDepth;
    private String placement;
    VASTXmlParser parser;
    /**
     * Cleared by fetchVast when it meets an "http:" URL; onPostExecute then fails with code 4.
     */
    private boolean httpsRequired = true;
    private boolean networkAvailable = true;

    ChocolateAdFetcherTask(Context context, String placement, VastXmlParserListener vastXmlParserListener) {
        this.contextRef = new WeakReference(context);
        this.listener = vastXmlParserListener;
        this.wrapperDepth = 0;
        this.placement = placement;
    }

    /**
     * Fetches the first document, then, while the current parser reports a wrapper, fetches the
     * URL that the parser callback stored. Since wrapperDepth starts at 0 and the check passes for
     * 0 through 5, at most six wrapper documents are followed. The counter is only incremented
     * when the earlier conditions hold.
     */
    VASTXmlParser resolveWrappers(String url) {
        this.parser = this.fetchVast(url);
        if (!TextUtils.isEmpty(this.wrapperUrl)) {
            VASTXmlParser vastWrapperXmlParser = this.parser;

            while (vastWrapperXmlParser != null
                    && vastWrapperXmlParser.hasWrapper()
                    && this.wrapperDepth++ <= 5) {
                LVDOAdUtil.log("ChocolateAdFetcher", "Inside vastWrapperXmlParser.hasWrapper()");
                VASTXmlParser outerParser = vastWrapperXmlParser;
                // fetchVast also reassigns this.parser, so after a successful fetch the setters
                // below act on the newest document's parser.
                vastWrapperXmlParser = this.fetchVast(this.wrapperUrl);
                LVDOAdUtil.log("ChocolateAdFetcher", "wrapper media file url: " + this.parser.getMediaFileUrl());

                if (vastWrapperXmlParser != null) {
                    // The wrapper's own tracking events are kept beside those of the document it
                    // points to.
                    if (outerParser.getTrackingEvents() != null)
                        this.parser.setTrackingEvents(outerParser.getTrackingEvents());

                    if (vastWrapperXmlParser.getMediaFileUrl() != null)
                        this.parser.setMediaFileUrl(vastWrapperXmlParser.getMediaFileUrl());
                }
            }
            return this.parser;
        } else {
            return this.parser;
        }
    }

    /**
     * Connectivity is checked before any request; with no network, the networkAvailable flag makes
     * onPostExecute fail with code 2 rather than 0.
     */
    protected VASTXmlParser doInBackground(String... params) {
        VASTXmlParser xmlParser;
        try {
            if (LVDOAdUtil.isInternetAvailable((Context)this.contextRef.get())) {
                xmlParser = this.resolveWrappers(params[0]);
            } else {
                this.networkAvailable = false;
                this.parser = null;
                ChocolateLogger.e("ChocolateAdFetcher", "isNetworkAvailable : false");
                xmlParser = null;
            }
        } catch (Throwable t) {
            this.parser = null;
            ChocolateLogger.e("ChocolateAdFetcher", "doInBackground failed : ", t);
            xmlParser = null;
        }

        return xmlParser;
    }

    protected void onPostExecute(final VASTXmlParser xmlParser) {
        LVDOAdUtil.runOnUiThread(new Runnable() {
            public void run() {
                // Checks run in a fixed order and the first match wins: no network gives 2, a
                // plain-http URL gives 4, no parser gives 0, and a non-VPAID ad without a media
                // file gives 3. A VPAID ad is accepted even without a media file URL.
                if (!ChocolateAdFetcherTask.this.networkAvailable) {
                    ChocolateAdFetcherTask.this.listener.onFailed(2);
                } else if (!httpsRequired) {
                    ChocolateAdFetcherTask.this.listener.onFailed(4);
                } else if (ChocolateAdFetcherTask.this.parser == null) {
                    ChocolateAdFetcherTask.this.listener.onFailed(0);
                } else if (ChocolateAdFetcherTask.this.parser.getMediaFileUrl() == null && !ChocolateAdFetcherTask.this.parser.isVpaid) {
                    ChocolateAdFetcherTask.this.listener.onFailed(3);
                } else {
                    // A VPAID player needs the document text, so the first fetched XML is attached
                    // to the parser and then released.
                    if (ChocolateAdFetcherTask.this.parser.isVpaid && rawVastXml != null) {
                        ChocolateAdFetcherTask.this.parser.vastXml = ChocolateAdFetcherTask.this.rawVastXml;
                        ChocolateAdFetcherTask.this.rawVastXml = null;
                    }

                    ChocolateLogger.d("ChocolateAdFetcher", "Parsed vast response. isVpaid: " + ChocolateAdFetcherTask.this.parser.isVpaid);
                    ChocolateAdFetcherTask.this.listener.onComplete(xmlParser);
                }
            }
        });
    }

    private VASTXmlParser fetchVast(String vastFileUrl) {
        ChocolateLogger.d("ChocolateAdFetcher", "ChocolateAdFetcher.backgroundVastFetch() " + vastFileUrl);

        String vastXmlStr = null;

        try {
            // Plain-http URLs are refused without any request, and the refusal is recorded for
            // onPostExecute.
            if (vastFileUrl.startsWith("http:")) {
                httpsRequired = false;
                return null;
            } else {
                if (vastFileUrl.startsWith("https")) {
                    HttpMessage httpMessage = new HttpMessage(vastFileUrl);
                    vastXmlStr = httpMessage.getString();
                } else if(vastFileUrl.equals("test vast vpaid")) {
                    vastXmlStr = LVDOAdUtil.readRawResource(contextRef.get() , R.raw.vast_vpaid);
                } else if(vastFileUrl.equals("test vast 2")) {
                    vastXmlStr = LVDOAdUtil.readRawResource(contextRef.get() , R.raw.vast2);
                } else if(vastFileUrl.equals("test vast 4 in extension")) {
                    vastXmlStr = LVDOAdUtil.readRawResource(contextRef.get() , R.raw.vast_verifications_extension);
                } else if(vastFileUrl.equals("test vast 4")) {
                    vastXmlStr = LVDOAdUtil.readRawResource(contextRef.get() , R.raw.vast4);
                }

                // Responses of 32 characters or fewer are treated as no document and give a null
                // parser.
                if (vastXmlStr != null && vastXmlStr.length() > 32) {
                    if (rawVastXml == null)
                        rawVastXml = vastXmlStr;

                    this.parser = new VASTXmlParser(new VASTXmlParser.VASTWrapperListener() {
                        @Override
                        public void onVASTWrapperFound(String wrapperXmlURL) {
                            LVDOAdUtil.log(TAG, "Wrapper URL : " + wrapperXmlURL);
                            ChocolateAdFetcherTask.this.wrapperUrl = wrapperXmlURL;
                        }
                    }, vastXmlStr);
                } else {
                    this.parser = null;
                }

                contextRef = null;
            }
        } catch (SocketTimeoutException e) {
            this.parser = null;
            ChocolateLogger.e(TAG, "SocketTimeoutException : " + e.getMessage());
        } catch (XmlPullParserException e) {
            this.parser = null;
            ChocolateLogger.e(TAG, "XmlPullParserException : " + e.getMessage());
        } catch (IOException e) {
            this.parser = null;
            ChocolateLogger.e(TAG, "IOException : " + e.getMessage());
        } catch (Exception e) {
            this.parser = null;
            ChocolateLogger.e(TAG, "Exception : " + e.getMessage());
        }

        return this.parser;
    }

    void fetch(String url) {
        this.execute(new String[]{url});
    }

    /**
     * Receives either the parsed result or an error code; onPostExecute delivers both callbacks on
     * the UI thread.
     */
    interface VastXmlParserListener {
        void onComplete(VASTXmlParser vastXmlParser);

        void onFailed(int errorCode);
    }
}
