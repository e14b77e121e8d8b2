/*
 * Runs the login or sign-up flow in a WebView and turns a returned code into a stored user.
 * onCreateView builds a federated-auth URL from the request type and loads it with the utility's
 * headers and user agent. The WebViewClient saves the site's auth cookies when a page finishes,
 * and it reloads every navigation with the same headers. When a URL carries "code=", it asks the
 * web service for the user, then records an analytics event, stores the id, screen name and email
 * in preferences, and finishes the host with RESULT_OK. When there is no connection, a
 * retry/cancel dialog reloads the last URL or finishes the host. The back icon walks the WebView
 * history before popping the fragment.
 */
package com.zallerio.basecode.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zallerio.basecode.R;
import com.zallerio.basecode.interfaceCallback.DialogButtonPressResponse;
import com.zallerio.basecode.segmentAnalytics.CustomHashMap;
import com.zallerio.basecode.segmentAnalytics.SegmentAnalytics;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.PromoLoginActivity;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginSignUpFragment extends Fragment implements DialogButtonPressResponse, View.OnClickListener {
    public static final int LOGIN_REQUEST = 101, SIGN_UP_REQUEST = 102;
    private final String TAG ="PayWallFragment";
    private View view;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView ivBackImgPromo;
    private PromoLoginActivity activity;
    private int requestType;
    private CookieManager cookieManager;
    private UtilityClass utilityClass;
    private HashMap<String, String> headerValue;
    private String loadingUrl;
    private SegmentAnalytics segmentAnalytics;
    /**
     * Grows by one entry for each successful fetch and is sent whole as the "context" property of
     * each tracked event.
     */
    List<String> contextData = new ArrayList<>();
    private final int INTERNET_ERROR = 105;
    Map<String, String> map = new CustomHashMap<>();


    public static LoginSignUpFragment newInstance(int type) {
        LoginSignUpFragment fragment = new LoginSignUpFragment();
        // The type is stored both in the field and in the arguments. onCreateView prefers the
        // argument and falls back to the field, so a fragment the system recreates keeps its type.
        fragment.requestType = type;
        Bundle args = new Bundle();
        args.putInt("requestType", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_login_sign_up, container, false);
        // For SIGN_UP_REQUEST this becomes the site URL + "tncms/auth/federated/?source=" + the
        // sign-up source + "&return=" + the package name + "://login". Any type other than the two
        // constants leaves the URL ending at "?source=".
        loadingUrl = getString(R.string.newsSiteUrl) + "tncms/auth/federated/?source=";
        if (getActivity() != null) {
            activity = (PromoLoginActivity) getActivity();
        }
        // Must run after activity is set, because UtilityClass and SegmentAnalytics are built from
        // it.
        initializeObject();
        if (getArguments() != null) {
            requestType = getArguments().getInt("requestType", requestType);
        }
        if (requestType == SIGN_UP_REQUEST) {
            loadingUrl = loadingUrl + "zallerio-signup&return=" + activity.getApplication().getPackageName() + "://login";
        } else if (requestType == LOGIN_REQUEST) {
            loadingUrl = loadingUrl + "zallerio" + "&return=" + activity.getApplication().getPackageName() + "://login";
        }
        webView.getSettings().setUserAgentString(utilityClass.getUserAgent());
        Log.d("PayWallFragment", "onCreateView: " + loadingUrl);
        if (utilityClass.checkInternetConnection()) {
            webView.loadUrl(loadingUrl, headerValue);
        } else {
            showInternetErrorDialog();
        }
        return view;
    }

    private void initializeObject() {
        utilityClass = new UtilityClass(activity);
        headerValue = utilityClass.getHeaderUrl();

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progress_circular);
        ivBackImgPromo = view.findViewById(R.id.ivBackImgPromo);
        ivBackImgPromo.setVisibility(View.INVISIBLE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        // The cache, history and form data are cleared each time the view is created, so the auth
        // pages start without earlier state.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        cookieManager = CookieManager.getInstance();
        segmentAnalytics = new SegmentAnalytics(activity);
        // flush writes the cookie manager's cookies to storage, so cookies read later in
        // onPageFinished reflect a persisted state.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        }
        ivBackImgPromo.setOnClickListener(this);
        webView.setWebViewClient(webViewClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            String cookies = cookieManager.getCookie(url);
            // The cookie string is stored only when all three auth cookies are present together. A
            // page that sets just some of them leaves the saved value as it was.
            if (cookies != null && cookies.contains("tncms-dmp-id") && cookies.contains("tncms-authtoken") && cookies.contains("tncms-screenname")) {
                SharedPreferenceHelper.setSharedPreferenceString(activity, "payWallCookies", cookies);
                Log.e(TAG, "onPageFinished: cookies saved");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The user agent and headers are applied again here, because a navigation the page
            // starts itself would otherwise not carry them.
            view.getSettings().setUserAgentString(utilityClass.getUserAgent());
            view.loadUrl(url, headerValue);
            if (url.contains("code="))
                fetchSignUpData(getCode(url));
            return false;
        }

        private String getCode(String url) {
            String code = url.substring(url.indexOf("code=") + 5);
            return code;
        }

        private void fetchSignUpData(String code) {
            String signUpUrl = getString(R.string.newsWebServiceUrl) + "user/get/?code=" + code;
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // The whole code string, including any trailing parameters, goes into the query. The
            // request sends a Basic Authorization header whose value is "key:secret"
            // Base64-encoded without line breaks.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, signUpUrl, null,
                    response -> {
                        try {

                            // The event name depends on the source marker carried in the code:
                            // "Logged In" or "Signed Up". If neither marker is present, the user
                            // data is still stored below with no event tracked.
                            if (code.contains("source=login")) {
                                map.put("groupid", response.getString("id"));
                                contextData.add(map.toString());
                                Analytics.with(getActivity()).track("Logged In", new Properties().putValue("username",
                                        response.getString("screen_name")).putValue("context", contextData));
                                segmentAnalytics.userIdentifier(response.getString("id"),
                                        response.getString("email"),
                                        response.getString("screen_name"));

                            } else if (code.contains("source=signup")) {
                                map.put("groupid", response.getString("id"));
                                contextData.add(map.toString());
                                Analytics.with(getActivity()).track("Signed Up",
                                        new Properties().putValue("username", response.getString("screen_name"))
                                                .putValue("context", contextData));
                                segmentAnalytics.userIdentifier(response.getString("id"),
                                        response.getString("email"),
                                        response.getString("screen_name"));
                            }

                            // commit writes the values synchronously, so they are saved before the
                            // host finishes. If any JSON field is missing, the catch skips both
                            // the save and finish, and the host stays open.
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("signup_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("signup_id", response.getString("id"));
                            editor.putString("screen_name", response.getString("screen_name"));
                            editor.putString("emai_id", response.getString("email"));
                            editor.commit();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // A failed request still finishes the host with RESULT_OK, with no user data
                // stored.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<>();
                    String creds = String.format("%s:%s", "YOUR_API_KEY", "YOUR_API_SECRET");
                    String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);

                    return params;
                }
            };
            queue.add(req);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Without a connection, the failing URL becomes the retry target, so the dialog
            // reloads the page that failed instead of the start page. With a connection, the error
            // just hides the WebView.
            if (!utilityClass.checkInternetConnection()) {
                LoginSignUpFragment.this.webView = view;
                loadingUrl = failingUrl;
                showInternetErrorDialog();
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void dialogLeftButtonPressed(Dialog dialog, int type) {

        // The left button is "retry". It reloads loadingUrl if the connection is back, and
        // otherwise shows the same dialog again.
        if (type == INTERNET_ERROR) {
            if (utilityClass.checkInternetConnection()) {
                webView.getSettings().setUserAgentString(utilityClass.getUserAgent());
                webView.loadUrl(loadingUrl, headerValue);

            } else {
                showInternetErrorDialog();
            }
        }
    }

    @Override
    public void dialogRightButtonPressed(Dialog dialog, int type) {
        // The right button is "cancel" and closes the whole host activity.
        activity.finish();
    }

    @Override
    public void dialogOKButtonPressed(Dialog alertDialog, int requestCode) {
    }

    private void showInternetErrorDialog() {
        progressBar.setVisibility(View.GONE);
        utilityClass.showDialogWithTwoButton(this, getString(R.string.retry),
                getString(R.string.cancel), getString(R.string.errorInternetMessage), INTERNET_ERROR);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivBackImgPromo) {

            // Steps back through the WebView's pages first. Only at the first page does it ask the
            // host to pop this fragment.
            if (webView.canGoBack())
                webView.goBack();
            else
                activity.popUpFragment();

        }

    }
}
