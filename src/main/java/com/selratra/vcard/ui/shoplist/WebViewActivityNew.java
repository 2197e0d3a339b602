/*
 * WebView screen that loads a URL passed in the intent, adding the device location, city and, when
 * logged in, the card id as query parameters. Pages can call back into the app through the
 * "androidJSBridge" object to open a shop detail or the coupon list. When the intent also carries
 * share info with an H5 URL and a title, the title bar shows that name and a share menu icon.
 * onCreate reads the extras in init before setShareView and LoadUrlWebView use them.
 */
package com.selratra.vcard.ui.shoplist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.VisitedCityEntity;
import com.selratra.vcard.http.data.shop.ShareInfoEntity;
import com.selratra.vcard.ui.discount.CouponManageActivity;
import com.selratra.vcard.ui.shopDetail.NewShopDetailActivity;
import com.selratra.vcard.view.BufferProgressBar;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;

@SuppressLint("JavascriptInterface")
public class WebViewActivityNew extends BaseActivity {
    private static final String WEB_URL = "webUrl";
    private static final String SHARE_INFO = "shareInfo";
    private String webUrl;
    WebView webView;
    BufferProgressBar progress_bar;
    NormalTitleView titleView;
    ShareInfoEntity shareInfo;

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; shareInfo may be
     * null, which leaves the share menu hidden.
     */
    public static void start(Context context, String webUrl, ShareInfoEntity shareInfo) {
        Intent intent = new Intent(context, WebViewActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEB_URL, webUrl);
        intent.putExtra(SHARE_INFO, shareInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_activity);
        init();
        // Needs titleView from setupTitleBar to be set already, and init must run first so that
        // shareInfo is read.
        setShareView();
        LoadUrlWebView();

    }

    /**
     * init
     */
    private void init() {
        webView = (WebView) findViewById(R.id.web_view);
        progress_bar = (BufferProgressBar) findViewById(R.id.progress_bar);
        webUrl = getIntent().getStringExtra(WEB_URL);
        shareInfo = (ShareInfoEntity) getIntent().getSerializableExtra(SHARE_INFO);
    }

    /*===============  Share  ===============*/
    private void setShareView() {
        if (shareInfoHasValue()) {
            titleView.setTitleText(shareInfo.getName());
            titleView.setMenuRes(R.drawable.share_black);
            titleView.setMenuVisible(View.VISIBLE);
        }
    }

    /**
     * True only for non-null share info with a non-empty H5 URL and a non-empty title.
     */
    final boolean shareInfoHasValue() {
        return shareInfo != null && !TextUtils.isEmpty(shareInfo.getH5Url()) && !TextUtils.isEmpty(shareInfo.getTitle());
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void LoadUrlWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Wide viewport with overview mode makes pages fit the screen width; pinch zoom stays on
        // while the zoom buttons are hidden.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pages reach the bridge methods as window.androidJSBridge.
        webView.addJavascriptInterface(new androidFromJavaResultJS(), "androidJSBridge");
        webView.setWebViewClient(new ShopWebViewClient(this));
        webView.setWebChromeClient(new ShopWebChromeClient(this));
        // The URL is loaded only after the bridge and clients are in place, so the first page can
        // already use them.
        webView.loadUrl(addUrlLength(webUrl));
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Removes the WebView's child views and destroys it before super.onDestroy.
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public View setupTitleBar() {
        titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title_webview, null, false);
        titleView.setBackRes(R.drawable.arrow_black);
        titleView.setMenuVisible(View.GONE);
        titleView.setTitleClickListener(new WebTitleClickListener(this, this));
        return titleView;
    }

    /**
     * Bridge methods run on the WebView's JavaScript thread, not the main thread, and each one
     * only starts another activity.
     */
    final class androidFromJavaResultJS {

        @JavascriptInterface
        public void goShopDetail(final String shopId) {

            NewShopDetailActivity.start(WebViewActivityNew.this, shopId);
        }

        @JavascriptInterface
        public void goCouponList() {
            CouponManageActivity.start(WebViewActivityNew.this, false);
        }
    }

    /**
     * Opens the share popup at the bottom of the window using the title, description, image and
     * share URL of the given info.
     */
    final void showShareWindow(ShareInfoEntity shareInfoEntity) {
        SocialShareWindow shareDialog = new SocialShareWindow(this, shareInfoEntity.getTitle(), shareInfoEntity.getDescription(), shareInfoEntity.getImageUrl(), shareInfoEntity.getShareUrl());
        shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    //拼接到链接后需要的地址
    public String addUrlLength(String weburl) {

        VisitedCityEntity visitedCityEntity = new VisitedCityEntity();

        String urlLength = "latitude=" +
                BaseActivity.getCurrentLocation().getLatitude() + "&longitude="
                + BaseActivity.getCurrentLocation().getLongitude() + "&city="
                + visitedCityEntity.getCities(this)
                + isLogin();

        if (weburl.contains("?")) {

            weburl = weburl + "&" + urlLength;
        } else {
            weburl = weburl + "?" + urlLength;
        }
        return weburl;
    }

    /**
     * Returns the "&cardId=" pair for a logged-in user and an empty string otherwise, so it can be
     * added to the query as is.
     */
    public String isLogin() {
        if (VCardAppcation.isLoggedIn()) {
            return "&cardId=" + VCardAppcation.getLoginUser().getCardId();

        }
        return "";
    }
}
