/*
 * Title-bar handler for the web page screen. Back walks the WebView's own history first and falls
 * through to TitleBarListener's default back handling only when there is no earlier page. The menu
 * button opens the share window only when the activity holds share info, and otherwise does
 * nothing.
 */
package com.selratra.vcard.ui.shoplist;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 网页标题栏：返回先退回上一网页，没有时关闭；右上角分享当前活动
 */
public class WebTitleClickListener extends TitleBarListener {

    private final WebViewActivityNew webActivity;

    public WebTitleClickListener(Activity activity, WebViewActivityNew webActivity) {
        super(activity);
        this.webActivity = webActivity;
    }

    @Override
    public void onBackClick() {
        if (webActivity.webView.canGoBack()) {
            webActivity.webView.goBack();
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onMenuClick() {
        if (webActivity.shareInfoHasValue()) {
            webActivity.showShareWindow(webActivity.shareInfo);
        }
    }
}
