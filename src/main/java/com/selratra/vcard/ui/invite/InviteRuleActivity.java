/*
 * Shows the invite rule page from a bundled HTML asset. Once the page has loaded, it passes the
 * two reward amounts from the launching intent to the page's setAward script function, using 5 and
 * 10 when the extras are absent.
 */
package com.selratra.vcard.ui.invite;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

public class InviteRuleActivity extends BaseWebViewActivity {

    public void onLoadUrl(WebView webView) {
        webView.loadUrl("file:///android_asset/webviews/invite.html");
        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                // The values are read in onPageFinished so the script call runs only after the
                // page that defines setAward has loaded.
                int registreward = getIntent().getIntExtra(REGISTREWARD, 5);
                int consumereward = getIntent().getIntExtra(CONSUMEREWARD, 10);
                view.loadUrl("javascript:setAward(" + registreward + ", " + consumereward + ");");
                super.onPageFinished(view, url);
            }
        });
    }

    public void setTitleView(NormalTitleView titleView) {
        titleView.setTitleText(R.string.invitation_rule);
    }

    public static final String REGISTREWARD = "registreward";
    public static final String CONSUMEREWARD = "consumereward";
}
