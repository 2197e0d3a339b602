/*
 * Keeps link navigation inside the activity's WebView and ties the progress bar's visibility to
 * page start and finish. When a page finishes and the activity has no share info, the page's
 * non-null title replaces the title bar text.
 */
package com.selratra.vcard.ui.shoplist;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接仍在本页打开；加载时显示进度条，加载完隐藏，标题取网页标题（有分享信息时保留分享标题）
 */
public class ShopWebViewClient extends WebViewClient {

    private final WebViewActivityNew activity;

    public ShopWebViewClient(WebViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url here and returning true keeps every link in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progress_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progress_bar.setVisibility(View.GONE);
        // Share info takes priority, so a shared activity's title is never overwritten by page
        // titles.
        if (!activity.shareInfoHasValue() && view.getTitle() != null) {
            activity.titleView.setTitleText(view.getTitle());
        }
    }
}
