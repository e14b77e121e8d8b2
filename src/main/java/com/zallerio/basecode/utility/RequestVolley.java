package com.zallerio.basecode.utility;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zallerio.basecode.interfaceCallback.CallbackResponse;

/**
 * Fetches a text document (feed JSON, schedule XML) with Volley and hands the body to the
 * callback. The callback's second argument is true when the call failed; then the first one is
 * the error's text. Without a connection the call fails at once.
 */
public class RequestVolley {

    private static RequestQueue requestQueue;

    private final CallbackResponse callbackResponse;
    private final UtilityClass utilityClass;

    public RequestVolley(CallbackResponse callbackResponse, UtilityClass utilityClass) {
        this.callbackResponse = callbackResponse;
        this.utilityClass = utilityClass;
    }

    private static synchronized RequestQueue queue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppController.getInstance());
        }
        return requestQueue;
    }

    public void getDataFromServer(String url, String apiName, boolean fromCache) {
        if (!utilityClass.checkInternetConnection()) {
            callbackResponse.onNetworkResponse("No internet connection", true, apiName, fromCache);
            return;
        }
        StringRequest request = new StringRequest(url,
                response -> callbackResponse.onNetworkResponse(response, false, apiName, fromCache),
                error -> callbackResponse.onNetworkResponse(String.valueOf(error.getMessage()), true, apiName, fromCache));
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue().add(request);
    }
}
