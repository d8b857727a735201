/*
 * Shows one web page in a WebView. It reuses a WebView from a layout chosen by the caller when
 * there is one, and otherwise creates a bare one. Back steps through the page history before
 * leaving.
 */
package com.solterix.rds.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens extra "urlToOpen" in the first WebView of the layout given as extra "resLayoutId".
 */
public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which skips the layout; a layout without a WebView also ends in
        // the bare WebView below.
        int layoutId = getIntent().getIntExtra("resLayoutId", 0);
        if (layoutId != 0) {
            setContentView(layoutId);
            webView = findWebView(getWindow().getDecorView());
        }
        if (webView == null) {
            webView = new WebView(this);
            setContentView(webView);
        }
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("urlToOpen");
        // Without a URL the view stays blank.
        if (url != null) webView.loadUrl(url);
    }

    private WebView findWebView(View view) {
        // Depth-first search; the first WebView in child order wins.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // While there is page history, back goes to the previous page; after that it closes the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
