/*
 * Screen that shows a pull-to-refresh WebView under the normal title bar. onCreate inflates the
 * layout, turns on JavaScript, registers this screen as the refresh listener and then passes the
 * inner WebView to onLoadUrl. Subclasses can switch pull-up on or off, and onRefresh does nothing
 * here unless overridden.
 */
package com.selratra.vcard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public abstract class BaseWebViewActivity extends BaseNormalTitleActivity implements PullToRefreshBase.OnRefreshListener<WebView> {
    private PullToRefreshWebView mWebView;

    public abstract void onLoadUrl(WebView webView);

    public PullToRefreshWebView getWebView() {
        return this.mWebView;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setupWebView() {
        this.mWebView = (PullToRefreshWebView) findViewById(R.id.webview);
        this.mWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        this.mWebView.setOnRefreshListener(this);
        // onLoadUrl runs last, so the WebView already has JavaScript enabled and the refresh
        // listener attached when a subclass loads its page.
        onLoadUrl(this.mWebView.getRefreshableView());
    }

    protected void openPullToRefresh() {
        // Only pull-from-end is enabled, so only pulling up calls onRefresh.
        this.mWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    protected void disblePullToRefresh() {
        this.mWebView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
    }
}
