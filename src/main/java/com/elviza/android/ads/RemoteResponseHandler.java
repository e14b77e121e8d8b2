package com.elviza.android.ads;

/**
 * Told the result of a network job.
 */
interface RemoteResponseHandler {
    void onHandleWebServiceResult(WebServiceResult webServiceResult);
}
