/*
 * Shows a web page in a WebView, with its URL and title taken from the launching intent, and lets
 * page script open native screens. onCreate first runs init to read the extras. Then setTitle
 * picks the title and may replace the URL. Last, LoadUrlWebView installs the JavaScript bridge and
 * loads the page. The title bar's menu button opens a share window, filled from whichever
 * ShareInfoEntity extras allow sharing.
 */
package com.selratra.vcard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.data.VisitedCityEntity;
import com.selratra.vcard.http.data.shop.ShareInfoEntity;
import com.selratra.vcard.ui.discount.NewDiscountActivity;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseActivity {

	/**
	 * Intent extra keys. CITY_INFO and UNION_SEARCH are also written into the intents this
	 * activity sends. The scan URL is read with the literal "url_from_scan", which has the same
	 * value as URL_FROM_SCAN.
	 */
	public static final String CITY_INFO = "city";
	public static final String UNION_SEARCH = "union_search";
	public static final String WEB_URL_FROM_DIALOG = "webUrl";
	public static final String URL_FROM_RULE = "rule_url";
	public static final String URL_FROM_SHOP_RULE = "shop_rule_local_url";
	public static final String URL_FROM_SCAN = "url_from_scan";
	public static final String FROM_SCAN = "from_scan";
	public static final String SHOP_FROM_SHOPDETAIL_TITLE = "title";

	/**
	 * These flags are static, so every instance shares them. init overwrites each one from every
	 * new intent, and the back button clears isFromRule and isFromScan.
	 */
	private static boolean isFromRule = false; // 标题判断，用于显示“平台劵规则”
	private static boolean isFromShopDiscountRule = false; // 该变量标记用于显示“优惠劵规则”
	private static boolean isFromScan = false; // 该变量标示从扫描调用界面
	private static boolean isSuperExtend = false; // 该变量标示显示超级推广规则界面
	private static boolean isPersonBonus = false; // 该变量标示显示常见问题界面
	boolean isFromBanner;
	WebView mwebView;
	String web_title;
	String web_url;
	String web_city;
	boolean isFromUnion = false;
	/**
	 * Created along with the activity on the main thread, so Runnables posted here run on the UI
	 * thread rather than on the WebView's JavaScript bridge thread.
	 */
	private Handler mhandler = new Handler();
	NormalTitleView titleView;
	private VisitedCityEntity visitedCityEntity = new VisitedCityEntity();
	private SocialShareWindow shareWindow;
	ShareInfoEntity banner_share_info;
	ShareInfoEntity sale_share_info;
	ShareInfoEntity detail_share_info;

	/** 用于js与java相互调用 */
	final class androidFromJavaResultJS {

		public androidFromJavaResultJS() {
		}

		/**
		 * Page script calls this as androidJSBridge.goshop(id). The work is posted to mhandler
		 * because bridge methods are invoked on a WebView background thread.
		 */
		@JavascriptInterface
		public void goshop(final int atvID) {
			mhandler.post(new Runnable() {

				@Override
				public void run() {
					Intent i = new Intent(WebViewActivity.this, SalesActivity.class);
					i.putExtra("JS", atvID);
					i.putExtra(CITY_INFO,
							visitedCityEntity.getMostRecentlyVisitedCity(WebViewActivity.this));
					if (!TextUtils.isEmpty(web_url)) {
						i.putExtra("webUrl", web_url);
					}
					startActivity(i);
				}

			});
		}

		@JavascriptInterface
		public void goCouponList() {
			Intent i = new Intent(WebViewActivity.this, NewDiscountActivity.class);
			startActivity(i);
		}

		@JavascriptInterface
		public void goAlly() {
			Intent intent = new Intent(WebViewActivity.this, SalesActivity.class);
			intent.putExtra(CITY_INFO,
					visitedCityEntity.getMostRecentlyVisitedCity(WebViewActivity.this));
			// Opens the same SalesActivity as goshop, but with the union-search flag set and no
			// activity ID.
			intent.putExtra(UNION_SEARCH, true);
			startActivity(intent);
		}

		@JavascriptInterface
		public void goShopDetail(final String shopId,  final String name, final String category,
				final String subCategory, final String discount, final String logo,
				final String enjoyNum, final String partnerId) {

			// Each shop field goes in as a Serializable String under its own key, plus a flag
			// telling ShopDetailChildActivity that it was opened from a web page.
			Intent intent = new Intent(WebViewActivity.this, ShopDetailChildActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("SHOP_ID", shopId);
			mBundle.putSerializable("SHOP_NAME", name);
			mBundle.putSerializable("SHOP_SUBCATEGORY", subCategory);
			mBundle.putSerializable("SHOP_FLOAT_DISCOUNT", discount);
			mBundle.putSerializable("SHOP_LOGO", logo);
			mBundle.putSerializable("SHOP_ENJOY_NUM", enjoyNum);
			mBundle.putSerializable("SHOP_PARTNER_ID", partnerId);
			mBundle.putSerializable("shop_category", category);
			mBundle.putBoolean("SHOP_START_WEBVIEW_TRUE", true);
			intent.putExtras(mBundle);
			startActivity(intent);
		}

	}

	/**
	 * The settings and the bridge are installed before loadUrl, so the first page already has
	 * JavaScript and the global androidJSBridge object available.
	 */
	public void LoadUrlWebView(String url) {

		mwebView.getSettings().setJavaScriptEnabled(true);
		mwebView.getSettings().setSupportZoom(true);
		mwebView.getSettings().setUseWideViewPort(true);
		mwebView.addJavascriptInterface(new androidFromJavaResultJS(), "androidJSBridge");
		mwebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page finishes, this sets isInSuperCard=1 in the page and calls
				// callAfterLoadEnd() only if the page defines it. Pages without that function
				// therefore load without a script error.
				mwebView.loadUrl("javascript:var isInSuperCard=1;if(typeof(callAfterLoadEnd)=='function'){callAfterLoadEnd();}");
			}
		});
		mwebView.loadUrl(url);
	}

	/**
	 * Reads all intent extras into fields. It must run before setTitle, which depends on these
	 * flags and may replace web_url.
	 */
	private void init() {
		mwebView = (WebView) findViewById(R.id.web_view);
		web_title = getIntent().getStringExtra("title");
		web_url = getIntent().getStringExtra(WEB_URL_FROM_DIALOG);
		web_city = getIntent().getStringExtra(CITY_INFO);
		isFromRule = getIntent().getBooleanExtra(URL_FROM_RULE, false);
		isFromShopDiscountRule = getIntent().getBooleanExtra(URL_FROM_SHOP_RULE, false);
		isFromScan = getIntent().getBooleanExtra(FROM_SCAN, false);
		isSuperExtend = getIntent().getBooleanExtra("super_extend_web", false);
		isPersonBonus = getIntent().getBooleanExtra("common_problem", false);
		isFromBanner = getIntent().getBooleanExtra("is_from_banner", false);
		// For banners, the city and location are appended as a query. For example, web_url "/p"
		// with city "X" becomes "/p?city=X&longitude=…&latitude=…".
		if(isFromBanner){
			banner_share_info = (ShareInfoEntity)getIntent().getSerializableExtra("banner_share_info");
			web_url =web_url+"?city="+visitedCityEntity.getMostRecentlyVisitedCity(this)+"&longitude="+getCurrentLocation().getLongitude()
			+"&latitude="+getCurrentLocation().getLatitude();
			
		}
		sale_share_info = (ShareInfoEntity)getIntent().getSerializableExtra("sale_share_info");
		detail_share_info = (ShareInfoEntity)getIntent().getSerializableExtra("detail_child_share_info");
		isFromUnion = getIntent().getBooleanExtra("from_union_info", false);
	}

	/**
	 * The checks run in order, and each later match overwrites the title and URL. With both
	 * isFromRule and isFromUnion set, the page is the union URL titled 联盟专区. The default title
	 * 活动公告 is replaced by the intent title when that is nonempty.
	 */
	private void setTitle() {
		titleView.setTitleText("活动公告");
		if (!TextUtils.isEmpty(web_title)) {
			titleView.setTitleText(web_title);
		}
		if (isFromRule) {
			titleView.setTitleText("平台劵规则");
			web_url = "file:///android_asset/webviews/use_reg.html";
		}
		if (isFromShopDiscountRule) {
			titleView.setTitleText("优惠劵规则");
			web_url = "file:///android_asset/webviews/shopRule.html";
		}
		if (isFromScan) {
			web_url = getIntent().getStringExtra("url_from_scan");
		}
		if (isSuperExtend) {
			titleView.setTitleText("使用规则");
			web_url = "file:///android_asset/webviews/super_promoter_rule.html";
		}
		if (isPersonBonus) {
			titleView.setTitleText("常见问题");
			web_url = "file:///android_asset/webviews/super_promoter_qa.html";
		}
		if (isFromUnion) {
			titleView.setTitleText("联盟专区");
			// Unlike the banner case, the parameters are joined to info_url with '&' rather than
			// '?'.
			web_url = getIntent().getStringExtra("info_url")+"&city="+visitedCityEntity.getMostRecentlyVisitedCity(this)+"&longitude="+getCurrentLocation().getLongitude()
			+"&latitude="+getCurrentLocation().getLatitude();
		}
		// Runs last, so a shareable ShareInfoEntity's name can override every title set above.
		setShareView();

	}

	/**
	 * 显示分享对话框
	 * 
	 * @param context
	 * @param name
	 * @param content
	 * @param img_url
	 * @param shareUrl
	 * @return
	 */
	private SocialShareWindow showShareWindow(Context context, String name,
			String content, String img_url, String shareUrl) {
		// The window is built once, from the first arguments given. Later calls reuse it, so their
		// name, content, image and URL are not applied. Showing is skipped while the window is
		// already visible.
		if (shareWindow == null) {
			shareWindow = new SocialShareWindow(
					context, name, content, img_url, shareUrl);
		}
		if (!shareWindow.isShowing()) {
			shareWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
		return shareWindow;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		// The order matters: init fills the flags, setTitle settles web_url, then the page loads.
		// setTitle also needs titleView to have been created by setupTitleBar.
		init();
		setTitle();
		LoadUrlWebView(web_url);
	}

	@Override
	@SuppressLint("NewApi")
	public View setupTitleBar() {
		titleView = (NormalTitleView) getLayoutInflater().inflate(
				R.layout.view_normal_title_webview, null, false);
		titleView.setBackRes(R.drawable.back_white);
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				super.onBackClick();
				onBackPressed();
				isFromRule = false;
				isFromScan = false;
			}
			@Override
			public void onMenuClick() {
				super.onMenuClick();
				shareToNet();
			}
		});
		return titleView;
	}
	
	private void shareToNet(){
		// Each shareable entity calls showShareWindow in turn. Because the window is cached, when
		// several are shareable the first one checked (banner, then sale, then detail) supplies
		// the content.
		if(banner_share_info!=null&&banner_share_info.isShare()){
			showShareWindow(this, banner_share_info.getTitle(), banner_share_info.getDescription(),
					banner_share_info.getImageUrl(), banner_share_info.getShareUrl());
		}
		if(sale_share_info!=null&&sale_share_info.isShare()){
			showShareWindow(this, sale_share_info.getTitle(), sale_share_info.getDescription(),
					sale_share_info.getImageUrl(), sale_share_info.getShareUrl());
		}
		if(detail_share_info!=null&&detail_share_info.isShare()){
			showShareWindow(this, detail_share_info.getTitle(), detail_share_info.getDescription(),
					detail_share_info.getImageUrl(), detail_share_info.getShareUrl());
		}
	}
	
	private void setShareView(){
		// Later checks win: detail's name beats sale's, which beats banner's. Any shareable entity
		// also sets the share icon as the menu.
		if(isFromBanner&&banner_share_info!=null&&banner_share_info.isShare()){
			titleView.setTitleText(banner_share_info.getName());
			titleView.setMenuRes(R.drawable.icon_share_self);
		}
		if(sale_share_info!=null&&sale_share_info.isShare()){
			titleView.setTitleText(sale_share_info.getName());
			titleView.setMenuRes(R.drawable.icon_share_self);
		}
		if(detail_share_info!=null&&detail_share_info.isShare()){
			titleView.setTitleText(detail_share_info.getName());
			titleView.setMenuRes(R.drawable.icon_share_self);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
