/*
 * Shows a shop's service content in a pull-to-refresh web view. It loads a bundled HTML page and,
 * after that page finishes loading and on each pull to refresh, requests the content for the shop
 * id from "/getServiceContent". The returned JSON string is cleaned and escaped, then passed to
 * the page's renderTable function through a javascript: URL.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.SeviceContent.ServiceBean;
import com.selratra.vcard.http.data.SeviceContent.ServiceResponse;
import com.selratra.vcard.http.data.shop.ShopDetailRequest;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ServiceContentActivity extends BaseWebViewActivity {
    public static final String SHOP_ID = "shop_id";
    String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shop id from the launching intent is sent with every request.
        shop_id = getIntent().getStringExtra(SHOP_ID);
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        sendRequest();
    }

    @Override
    public void onLoadUrl(WebView webView) {
        // The request waits for onPageFinished so that renderTable already exists in the page when
        // the reply is injected.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                sendRequest();
            }
        });
        webView.loadUrl("file:///android_asset/webviews/shop_content.html");
    }

    @Override
    public void setTitleView(NormalTitleView titleView) {
        titleView.setTitleText(R.string.service_content_page);

    }

    public void sendRequest() {

        ShopDetailRequest request = new ShopDetailRequest();
        request.setShopId(shop_id);

        mHttpUtils.performRequest(new VCardVolleyRequest<ServiceResponse>(this,
                        "/getServiceContent",
                        request) {
                    @Override
                    public void onResponse(ServiceResponse shopListResponsecommonResponse) {
                        // Ends the pull-to-refresh spinner before the content is rendered.
                        getWebView().onRefreshComplete();
                        ServiceBean list = shopListResponsecommonResponse.getData();
                        // Removes every "^" character from the JSON text before it is escaped.
                        String replaceJson = list.getJsonStr().replace("^", "");
                        // escape for use inside a single-quoted JavaScript string literal
                        replaceJson = replaceJson.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        // The escaped text sits inside single quotes, so for example It's becomes
                        // It\'s and the call stays one string argument.
                        getWebView().getRefreshableView().loadUrl("javascript:renderTable('" + replaceJson + "')");
                    }
                }
        );
    }

}
