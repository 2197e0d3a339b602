/*
 * Fills in two hooks of BaseWebViewActivity: it loads the registration agreement from a page
 * bundled in the app's assets, and it sets the screen title to the register-protocol string.
 */
package com.selratra.vcard.ui.login;

import android.webkit.WebView;

import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

public class AgreementActivity extends BaseWebViewActivity {

    @Override
    public void onLoadUrl(WebView webView) {
        webView.loadUrl("file:///android_asset/webviews/agreement.htm");
    }

    @Override
    public void setTitleView(NormalTitleView titleView) {
        titleView.setTitleText(R.string.register_protocol);
    }
}
