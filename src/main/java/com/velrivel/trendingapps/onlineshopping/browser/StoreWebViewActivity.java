/*
 * Shows one store's web page inside the app; the Store passed under the "store" extra gives the
 * title and the first URL. Links stay in the WebView. A page that opens a new window gets a child
 * WebView stacked in the outer layout, which is removed again when the page closes it. The
 * progress bar follows load progress and two activity-level flags that both web callbacks update.
 * Back steps through the WebView's history before the activity closes.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;

public class StoreWebViewActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout webViewInnerLayout;
    private Store store;
    /**
     * True after a page finished with no redirect pending; reset when a page starts or a link is
     * followed.
     */
    private boolean webViewFlag;
    /**
     * Marks a link followed before the current page had finished, so the next onPageFinished is
     * treated as part of that redirect.
     */
    private boolean startLoading;
    private ProgressBar progressBar;
    private RelativeLayout webViewOuterLayout;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Without extras, store stays null: nothing is loaded and only the close button does
        // anything.
        if (getIntent().getExtras() != null) {
            store = (Store) getIntent().getExtras().getSerializable("store");
        }
        webView = findViewById(R.id.webview);
        webViewOuterLayout = findViewById(R.id.webviewOuterLayout);
        webViewInnerLayout = findViewById(R.id.webview_relativelayout1);
        TextView title = findViewById(R.id.webviewTitle);
        progressBar = findViewById(R.id.webviewProgressbar);
        // Hidden until onProgressChanged reports a value below 100.
        progressBar.setVisibility(View.GONE);

        findViewById(R.id.webviewCloseImg).setOnClickListener(view -> finish());

        if (store != null) {
            title.setText(store.getName());
            loadUrl(store.getUrl());
        }
    }

    private void loadUrl(String url) {
        // Stays hidden until onReceivedError shows it.
        webViewInnerLayout.setVisibility(View.GONE);

        // The CookieManager is shared, so this acceptance applies to every WebView in the process,
        // child windows included.
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView == null) {
            return;
        }
        // Back walks the page history first and closes the activity only when no earlier page is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * Every navigation is reloaded in its own WebView. A link that fires before the current
         * page has finished (webViewFlag false) marks startLoading, so the next onPageFinished
         * belongs to a redirect and must not hide the progress bar.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!webViewFlag)
                startLoading = true;
            webViewFlag = false;
            // Returning true stops the WebView's own handling, and the URL is loaded into the same
            // view. A link with a scheme the WebView cannot load then comes back through
            // onReceivedError.
            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload passes on to the string version, so both go through the
            // same flag handling.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Shown on any error, including the unsupported-scheme case handed to an outside app.
            webViewInnerLayout.setVisibility(View.VISIBLE);

            // For a scheme the WebView cannot load, the failing link is handed to an outside app in
            // a new task.
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && failingUrl != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(StoreWebViewActivity.this, "No browser application found to open this url", Toast.LENGTH_SHORT).show();
                }
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewFlag = false;
        }

        /**
         * Normal load: onPageStarted sets webViewFlag false, startLoading is false, so the flag
         * turns true and the bar is hidden. Redirect: startLoading is true, the flag stays false,
         * startLoading is cleared and the bar stays visible.
         */
        public void onPageFinished(WebView view, String url) {
            if (!startLoading)
                webViewFlag = true;
            if (!webViewFlag || startLoading) {
                startLoading = false;
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        /**
         * Set once the bar is shown so later progress values below 100 do not set it again;
         * cleared at 100.
         */
        private boolean progressChanged = false;

        /**
         * The child's client is a new instance, but the flags it changes belong to the activity,
         * so both windows share them. The child is added on top of the outer layout. sendToTarget
         * hands it back through the transport, and returning true reports that the window was
         * created.
         */
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, final Message resultMsg) {
            final WebView newWebView = new WebView(getApplicationContext());
            newWebView.setVerticalScrollBarEnabled(false);
            newWebView.setHorizontalScrollBarEnabled(false);
            newWebView.setWebViewClient(new CustomWebViewClient());
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setDomStorageEnabled(true);
            newWebView.getSettings().setSavePassword(true);
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            webViewOuterLayout.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (newProgress < 100 && !progressChanged) {
                progressBar.setVisibility(View.VISIBLE);
                progressChanged = true;
            } else if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                progressChanged = false;

            }
        }

        /**
         * Called when the page closes its window; the child view is removed from the layout and
         * then destroyed.
         */
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            webViewOuterLayout.removeView(window);
            window.destroy();
        }
    }
}
