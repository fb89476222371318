/*
 * Shows one store's comparison results. newInstance puts the search URL and colour code in the
 * fragment's arguments, and onCreateView reads them back to load the URL in a WebView and tint the
 * loading spinner. checkIfHistoryExists lets the host step the WebView back before leaving the
 * screen.
 */
package com.velrivel.trendingapps.onlineshopping.browser.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.velrivel.trendingapps.onlineshopping.browser.R;

/**
 * One comparison page: the store's search results in a WebView, with a progress bar in the store's colour.
 */
public class ComparisonStoreFragment extends Fragment {

    /**
     * Set in onCreateView and null before it, which checkIfHistoryExists checks for.
     */
    private WebView webView;

    public static ComparisonStoreFragment newInstance(String url, String colorCode) {
        ComparisonStoreFragment fragment = new ComparisonStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("colorCode", colorCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comparison_store, container, false);
        webView = view.findViewById(R.id.storeWebView);
        ProgressBar progressBar = view.findViewById(R.id.storeProgressBar);
        try {
            // Color.parseColor throws on a null or unparseable code such as 'bluish', which the
            // catch absorbs.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    Color.parseColor(requireArguments().getString("colorCode")), PorterDuff.Mode.SRC_IN);
        } catch (Exception ignored) {
            // A bad colour code keeps the theme's colour
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the spinner only once loading reports 100 percent; any lower value shows
                // it again.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(requireArguments().getString("url"));
        return view;
    }

    /**
     * Goes back in the page's history when it has one.
     */
    public boolean checkIfHistoryExists() {
        // Returns true when it used the back step, so the caller can finish the screen only on
        // false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
