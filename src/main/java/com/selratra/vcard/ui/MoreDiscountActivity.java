/*
 * Shows a bundled HTML page about extra discounts inside a WebView. Once the page has loaded, it
 * passes shop data to the page by calling the page's setStoreInformation JavaScript function. The
 * data comes from two JSON extras, which getShopInfoJson merges into one object.
 */
package com.selratra.vcard.ui;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 更多优惠与优势说明界面
 * 
 */
public class MoreDiscountActivity extends BaseWebViewActivity {

	public static final String EXTRA_SHOP_JSON = "shopJson";

	public static final String EXTRA_SHOP_DETAIL_JSON = "shopDetailJson";

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.more_discount);
	}

	@Override
	public void onLoadUrl(final WebView webView) {
		// Set before the load so its onPageFinished covers the asset page; the script call is made
		// there, after the page has loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 加载html后，设置参数
				String shopInfo = getShopInfoJson();
				if (!TextUtils.isEmpty(shopInfo))
					// 转义单引号，避免破坏javascript字符串
					webView.loadUrl("javascript:setStoreInformation('"
							+ shopInfo.replace("'", "\\'") + "')");
			}
		});
		webView.loadUrl("file:///android_asset/webviews/moreDiscount.html");
	}

	private String getShopInfoJson() {
		String shop = getIntent().getStringExtra(EXTRA_SHOP_JSON);
		String shopDetail = getIntent().getStringExtra(EXTRA_SHOP_DETAIL_JSON);
		if (!TextUtils.isEmpty(shop)) {
			if(TextUtils.isEmpty(shopDetail)) {
				shopDetail = shop;
			} else {
				// Merges two objects by cutting the last brace of shop and the first brace of the
				// detail: {"a":1} and {"b":2} give {"a":1,"b":2}. An empty shop returns the detail
				// as it is, and an empty detail returns shop unchanged.
				int split = shop.lastIndexOf("}");
				shopDetail = shop.substring(0, split) + "," + shopDetail.replaceFirst("\\{", "");

				//javascript编码，\\会视为一个斜杠，故替换
				shopDetail = shopDetail.replace("\\", "\\\\");
			}
		}
		return shopDetail;
	}

}
