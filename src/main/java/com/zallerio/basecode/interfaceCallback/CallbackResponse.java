package com.zallerio.basecode.interfaceCallback;

/**
 * Answer of a RequestVolley call: the body (or the error text), whether it failed, the call's
 * name and whether it came from the cache.
 */
public interface CallbackResponse {
    /**
     * apiName tells apart calls sharing one listener; fromCache marks answers not fresh.
     */
    void onNetworkResponse(String response, boolean isError, String apiName, boolean fromCache);
}
