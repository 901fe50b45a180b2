/*
 * WebView client that keeps every link navigation inside the same WebView by loading the URL
 * itself and reporting the load as handled.
 */
package com.brabevik.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
    final SettingsFragment fragment;

    LinkWebViewClient(SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
