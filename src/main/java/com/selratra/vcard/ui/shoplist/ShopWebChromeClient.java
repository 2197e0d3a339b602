/*
 * Mirrors the WebView's load progress, a value from 0 to 100, onto the activity's progress bar
 * after the default WebChromeClient handling runs.
 */
package com.selratra.vcard.ui.shoplist;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页加载进度显示在进度条上
 */
public class ShopWebChromeClient extends WebChromeClient {

    private final WebViewActivityNew activity;

    public ShopWebChromeClient(WebViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progress_bar.setProgress(newProgress);
    }
}
