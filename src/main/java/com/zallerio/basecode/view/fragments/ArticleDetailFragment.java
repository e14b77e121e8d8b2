/*
 * Shows one web page in a WebView and decides where links tapped on that page open. newInstance
 * stores the URL and the links flag in the fragment's arguments, and onCreateView reads them back
 * when it builds the view. onCreateView also turns on JavaScript and DOM storage, installs a
 * client that routes each navigation and hides the progress bar when a page finishes, and then
 * starts the load. goBack works on the same WebView field, stepping back through its history so
 * that a caller can consume a back press.
 */
package com.zallerio.basecode.view.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zallerio.basecode.R;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.Constants;

/**
 * An article's web page in a WebView. With openLinksInside, links the page opens stay in the
 * WebView; otherwise the system handles them.
 */
public class ArticleDetailFragment extends Fragment {

    /**
     * newInstance writes under these keys and onCreateView reads under them, so renaming one key
     * on only one side makes the read fall back to its default.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_OPEN_LINKS_INSIDE = "openLinksInside";

    /**
     * Assigned only in onCreateView, so it stays null until the view exists; goBack checks for
     * that.
     */
    private WebView webView;

    /**
     * The values go into the arguments Bundle rather than fields because the framework keeps a
     * fragment's arguments when it recreates the fragment, and fields would be lost.
     */
    public static Fragment newInstance(String url, boolean openLinksInside, SetUpModel setUpModel) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        arguments.putBoolean(ARG_OPEN_LINKS_INSIDE, openLinksInside);
        arguments.putParcelable(Constants.SETUP_MODEL, setUpModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        webView = view.findViewById(R.id.webView);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The anonymous client below captures this local, so the value is fixed for the life of
        // this view.
        boolean openLinksInside = requireArguments().getBoolean(ARG_OPEN_LINKS_INSIDE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!openLinksInside) {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                }
                return !openLinksInside;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This only hides the bar. Nothing in this class shows it again, so pages loaded
                // after the first one show no progress.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(requireArguments().getString(ARG_URL, ""));
        return view;
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        // The null check covers calls made before onCreateView; in that case the method returns
        // false, as it does when there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
