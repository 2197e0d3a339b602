/*
 * Shows the card rules: the title is set to card_rule, and a bundled HTML asset is loaded into the
 * WebView provided by BaseWebViewActivity.
 */
package com.selratra.vcard.ui;

import android.webkit.WebView;

import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

public class VCardRuleActivity extends BaseWebViewActivity {
    @Override
    public void setTitleView(NormalTitleView titleView) {
        titleView.setTitleText(R.string.card_rule);
    }

    @Override
    public void onLoadUrl(WebView webView) {
        webView.loadUrl("file:///android_asset/webviews/rule.html");
    }
}
