/*
 * Shows one shop's detail screen. It reads the shop either from a serialized ShopListItem extra or
 * from separate extras sent by a web page, picks a header background from the category text, then
 * posts the shop id and current location to /shopDetail and fills each section from the returned
 * ShopDetailEntity. The boolean webview_from_start decides which source later handlers read: the
 * webView_* strings or shop. shopDetail stays null until a response with code 4001 arrives, so
 * most click handlers check it first. Feedback runs as a chain of dialogs that share alertDialog,
 * request and feedback_detail, and following a shop posts to /user/follow and then sends a local
 * broadcast.
 */
package com.selratra.vcard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.MoreInfoAdapter;
import com.selratra.vcard.adapter.ShopDetailListViewAdapter;
import com.selratra.vcard.dialog.SelfProgressDialog;
import com.selratra.vcard.http.JsonParser;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.follow.FollowRequest;
import com.selratra.vcard.http.data.shop.FeedBackRequest;
import com.selratra.vcard.http.data.shop.ShopDetailEntity;
import com.selratra.vcard.http.data.shop.ShopDetailRequest;
import com.selratra.vcard.http.data.shop.ShopDetailResponse;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.ui.pay.PayBillActivity;
import com.selratra.vcard.ui.selfPay.SelfPayActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PhoneCallUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.GJImageView;
import com.selratra.vcard.view.SocialShareWindow;
import com.selratra.vcard.view.srolliview.widget.FadingActionBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that one switch in onClick handles every view that init
 * registers with this.
 */
public class ShopDetailChildActivity extends Activity implements View.OnClickListener{

	/**
	 * Shop summary taken from the EXTRA_SHOP extra, or built in getShopInfo from the web extras;
	 * on the non-web path it stays null if the intent carries no shop, and then no detail request
	 * is sent.
	 */
	private ShopListItem shop;
	/**
	 * Request code for SelfPayActivity and PayBillActivity. onActivityResult also compares the
	 * result code with this same value, 1, to decide whether to hide the follow button.
	 */
	public static final int RequestCode = 1;

	/**
	 * Extra key under which goToWebView passes the tapped activity's share info to
	 * WebViewActivity.
	 */
	public static final String FROM_DETAIL_CHILD_SHARE_INFO = "detail_child_share_info";
	
	public static final String EXTRA_SHOP = "shop";
	
	/** 商品希望被跳转的链接。 */
	public static final String UNION_INFO_URL = "info_url";
	/**
	 * Boolean extra that tells WebViewActivity the URL in UNION_INFO_URL came from the union
	 * section.
	 */
	public static final String IS_FROM_UNION = "from_union_info";
	  
	/**
	 * Request code for SettingPasswordActivity. When that screen returns, onActivityResult opens
	 * PayBillActivity whatever the result code is.
	 */
	public static final int NUM_RESULT = 90;
	/**
	 * Key for the subcategory extra. When it is present, getShopInfo chooses the background from
	 * it and CATEGORY instead of from shop's own fields.
	 */
	public static final String GET_SUBCATEGORY = "get_subcategory";
	private String getSubcateGory;
	public static final String CATEGORY = "get_category";
	/**
	 * When this boolean extra is true, getShopInfo reads the SHOP_* extras below instead of
	 * EXTRA_SHOP.
	 */
	public static final String SHOP_START_WEBVIEW_TRUE = "SHOP_START_WEBVIEW_TRUE";
	public static final String SHOP_ID = "SHOP_ID"; 
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String SHOP_CATEGORY = "shop_category";
	public static final String SHOP_SUBCATEGORY = "SHOP_SUBCATEGORY";
	public static final String SHOP_FLOAT_DISCOUNT = "SHOP_FLOAT_DISCOUNT";
	public static final String SHOP_LOGO = "SHOP_LOGO";
	public static final String SHOP_ENJOY_NUM = "SHOP_ENJOY_NUM";
	public static final String SHOP_PARTNER_ID = "SHOP_PARTNER_ID";
	/**
	 * Set once in getShopInfo. Nearly every later method uses it to choose between the webView_*
	 * fields and shop.
	 */
	boolean webview_from_start;
	String city_info;
	String pageUrl;
	/**
	 * Holds whichever feedback dialog is currently shown, so each step of the feedback flow can
	 * dismiss the previous one through this single field.
	 */
	AlertDialog alertDialog ;
	EditText feedback_detail ;
	AlertDialog.Builder Builder ;
	public static final String IS_NEED_LOGIN_BOOLEAN = "is_need_login";
	boolean isNeedLogin;
	String webView_shop_id;
	String webView_shop_name;
	String webView_shop_subcategory;
	String webView_float_discount;
	String webView_shop_logo;
	String webView_shop_enjoy_num;
	String webView_shop_partner_id;
	String webview_shop_category;
	String cateGory;
	/**
	 * Created in OnTextViewClick with the feedback type, then completed and sent by OnSubmitClick.
	 */
	FeedBackRequest request;
	String addUrl;
	/**
	 * Loading dialog opened in onCreate and closed by HideDialog from the detail request
	 * callbacks.
	 */
	SelfProgressDialog dialog;

	
	TextView follow;
	Button use_vcard;
	/**
	 * Sends this screen's three requests: shop detail, feedback and follow.
	 */
	HttpUtils mHttpUtils = new HttpUtils(this);
	RelativeLayout orange_head;
	private LinearLayout shop_detail_share;
	private GJImageView firstImg; 
	private GJImageView secondImg;
	private GJImageView thirdImg;
	private GJImageView four_photo;
	private GJImageView shopLogo;
	private LinearLayout shop_detail_back;
	private TextView shop_detail_title;
	private ShopDetailEntity shopDetail;
	private LinearLayout feedback;
	private GridView grid_item;
	LinearLayout lly_info;
	private TextView first_tx;
	private TextView first_vip;
	private TextView first_origin;
	private TextView two_tx;
	private TextView two_vip;
	private TextView two_origin;
	LinearLayout lly_first;
	LinearLayout ll_you_view;
	private SocialShareWindow shareWindow;
	TextView location_content;
	TextView discount ;
	TextView distance;
	ListView lv_item_icon;
	TextView dicount_comtent;
	TextView recommend_content;
	TextView business_hour_content;
	Button next_level_discount;
	RelativeLayout photo_layout;
	LinearLayout lly_img_tx;
	ImageButton phone_call;
	TextView show_all_shops;
	LinearLayout llyout_look_shops;
	TextView enjoy_num;
	LinearLayout lly_two;
	View line_content;
	LinearLayout shops_detail_money;
	RelativeLayout rll_union_shop;
	TextView  tv_union_prefecture;
	TextView  tv_shop_union_content;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the screen with a fading action bar over a header and content, without parallax.
		// Views can be found only after setContentView, so init must come after it.
		FadingActionBarHelper helper = new FadingActionBarHelper()
										.actionBarBackground(R.drawable.actionbar_bg)
										.actionBarLayout(R.layout.activity_shop_detail_title)
										.parallax(false)
										.headerLayout(R.layout.shop_detail_header)
										.contentLayout(R.layout.shop_detail_content);
		setContentView(helper.createView(this));
		helper.initActionBar(this);				
		// The loading dialog stays up until the detail request succeeds with code 4001, reports an
		// operation failure, or fails with an error.
		ShowDialog("加载数据中",true);
		// init has to run before getShopInfo, because the background setters that getShopInfo
		// calls use orange_head.
		init();
		getShopInfo();
		//注册广播
		registerReceiver();
	}
	
	/**
	 * 是否是从web页面点击的活动 
	 */
	private void getShopInfo(){
		// The web path reads eight separate extras. The other path reads a serialized ShopListItem
		// plus optional category extras.
		webview_from_start = getIntent().getBooleanExtra(SHOP_START_WEBVIEW_TRUE, false);
		if(webview_from_start){
			webView_shop_id = (String) getIntent().getSerializableExtra(SHOP_ID);
			webView_shop_name = (String) getIntent().getSerializableExtra(SHOP_NAME);
			webview_shop_category = (String) getIntent().getSerializableExtra(SHOP_CATEGORY);
			webView_shop_subcategory = (String) getIntent().getSerializableExtra(SHOP_SUBCATEGORY);
			// These four extras are turned into strings with toString, so they may arrive as any
			// Serializable, such as a Float or an Integer, but they must be present. The first
			// four are cast and must be Strings.
			webView_float_discount = getIntent().getSerializableExtra(SHOP_FLOAT_DISCOUNT).toString();
			webView_shop_logo = getIntent().getSerializableExtra(SHOP_LOGO).toString();
			webView_shop_enjoy_num = getIntent().getSerializableExtra(SHOP_ENJOY_NUM).toString();
			webView_shop_partner_id = getIntent().getSerializableExtra(SHOP_PARTNER_ID).toString();
			setBgImageSubCateGory(webview_shop_category, webView_shop_subcategory);
			if(shop == null){
				// The discount and enjoy-number strings must parse as a float and an integer, for
				// example "0.85" and "12", or parsing throws.
				shop = new ShopListItem(webView_shop_id,webView_shop_name,webview_shop_category,webView_shop_subcategory,Float.parseFloat(webView_float_discount),webView_shop_logo,Integer.valueOf(webView_shop_enjoy_num),webView_shop_partner_id);
			}
			// The detail request uses the id from the extra, not the id of a shop that already
			// exists.
			connectNetFromShopDetail(webView_shop_id);
		}else{
			city_info = getIntent().getStringExtra("city");
			pageUrl = getIntent().getStringExtra(SALES_LIST_TTEM);
			shop = (ShopListItem) getIntent().getSerializableExtra(EXTRA_SHOP);
			getSubcateGory = getIntent().getStringExtra(GET_SUBCATEGORY);
			cateGory = getIntent().getStringExtra(CATEGORY);
			isNeedLogin = getIntent().getBooleanExtra(IS_NEED_LOGIN_BOOLEAN, false);			
			// With no EXTRA_SHOP, the background choice, the detail request and so the dismissal
			// of the loading dialog are all skipped.
			if(shop != null){
				// Without a subcategory extra, the background comes from the shop's own category
				// fields.
				if(getSubcateGory == null){
					setBgImage(shop);
				}else{
					setBgImageSubCateGory(cateGory,getSubcateGory);
				}
				connectNetFromShopDetail(shop.getShopId());
			}
		}
	}
	
	private void connectNetFromShopDetail(String shopId) {	
		final ShopDetailRequest request= new ShopDetailRequest();
		// BaseActivity.getCurrentLocation must return a non-null location here, since its latitude
		// and longitude are read directly and sent with the shop id.
		AMapLocation location = BaseActivity.getCurrentLocation();
		request.setLatitude(location.getLatitude());
		request.setLongitude(location.getLongitude());
		request.setShopId(shopId);
		mHttpUtils.performRequest(new VCardVolleyRequest<ShopDetailResponse>(this,"/shopDetail",request) {

			@Override
			public void onResponse(ShopDetailResponse response) {
				// Only code 4001 counts as success, the same value doAddFollow checks. Any other
				// code leaves shopDetail unchanged and the loading dialog open.
				if(response.getCode() == 4001){
					shopDetail = response.getData();
					// shopDetail is assigned before showShopInfo runs, because showShopInfo reads
					// it throughout.
					showShopInfo();
					HideDialog();
				}	
			}
			@Override
			protected void onResponseOperationFail(ShopDetailResponse response) {
				super.onResponseOperationFail(response);
				HideDialog();
			}
			@Override
			protected void onResponseError(VolleyError error, Context context) {
				super.onResponseError(error, context);
				HideDialog();
			}

		});
	}
	
	/**
	 * Picks the header drawable by substring matches on the shop's fields. Both category and
	 * subcategory must be non-null. The category checks run in order, so a shop that matches the
	 * first keyword never reaches the food check. A category that matches no keyword leaves the
	 * layout's default background.
	 */
	public void setBgImage(ShopListItem shop){
		if(shop.getCategory().contains("丽人")){
			if(shop.getSubCategory().contains("美发")){
				orange_head.setBackgroundResource(R.drawable.hair_dress);
			}else if(shop.getSubCategory().contains("美甲")){
				orange_head.setBackgroundResource(R.drawable.manicure);
			}else if(shop.getSubCategory().contains("美容")){
				orange_head.setBackgroundResource(R.drawable.cosmetology_bg);
			}else{
				orange_head.setBackgroundResource(R.drawable.relaxed);
			}
		}else if(shop.getCategory().contains("餐饮") || shop.getSubCategory().contains("餐饮")){
			orange_head.setBackgroundResource(R.drawable.detail_food);
		}else if(shop.getCategory().contains("休闲娱乐")){
			orange_head.setBackgroundResource(R.drawable.ktv_bg);
		}else if(shop.getCategory().contains("服装")){
			orange_head.setBackgroundResource(R.drawable.fashion_bg);
		}
	}
	
	/**
	 * Applies the same matching as setBgImage to plain strings, for callers that have category
	 * text but no ShopListItem.
	 */
	public void setBgImageSubCateGory(String category,String getSubCateGory){
		if(category.contains("丽人")){
			if(getSubCateGory.contains("美发")){
				orange_head.setBackgroundResource(R.drawable.hair_dress);
			}else if(getSubCateGory.contains("美甲")){
				orange_head.setBackgroundResource(R.drawable.manicure);
			}else if(getSubCateGory.contains("美容")){
				orange_head.setBackgroundResource(R.drawable.cosmetology_bg);
			}else{
				orange_head.setBackgroundResource(R.drawable.relaxed);
			}
		}else if(category.contains("餐饮") || getSubCateGory.contains("餐饮")){
			orange_head.setBackgroundResource(R.drawable.detail_food);
		}else if(category.contains("休闲娱乐")){
			orange_head.setBackgroundResource(R.drawable.ktv_bg);
		}else if(category.contains("服装")){
			orange_head.setBackgroundResource(R.drawable.fashion_bg);
		}
	}

	/**
	 * Binds every view used later and sets the listeners. onClick tells the click sources apart by
	 * the ids bound here.
	 */
	public void init() {
		//商家详情图标题栏
		orange_head  = (RelativeLayout) findViewById(R.id.orange_head);
		shop_detail_back =  (LinearLayout) findViewById(R.id.shop_detail_back);
		shop_detail_title = (TextView) findViewById(R.id.shop_detail_title);
		shop_detail_share = (LinearLayout) findViewById(R.id.shop_detail_share);
		shop_detail_title.setFocusable(true); 
		shop_detail_title.setFocusableInTouchMode(true); 
		shop_detail_title.requestFocus(); 
		shopLogo = (GJImageView) findViewById(R.id.shop_logo);
		discount = (TextView) findViewById(R.id.shop_discount);
		next_level_discount = (Button) findViewById(R.id.next_level_discount);
		photo_layout = (RelativeLayout) findViewById(R.id.photo_layout);
		follow = (TextView) findViewById(R.id.follow);
		use_vcard = (Button) findViewById(R.id.use_vcard);
		enjoy_num = (TextView) findViewById(R.id.enjoy_num);
		//商家图片列表
		lly_img_tx = (LinearLayout) findViewById(R.id.lly_img_tx);
		firstImg = (GJImageView) findViewById(R.id.first_photo);
		secondImg = (GJImageView) findViewById(R.id.second_photo);
		thirdImg = (GJImageView) findViewById(R.id.third_photo);
		four_photo = (GJImageView) findViewById(R.id.four_photo);
		//商家位置，距离，电话
		location_content = (TextView) findViewById(R.id.location_content);
		distance = (TextView) findViewById(R.id.distance);
		phone_call = (ImageButton) findViewById(R.id.phone_call);
		llyout_look_shops = (LinearLayout) findViewById(R.id.llyout_look_shops);
		show_all_shops = (TextView) findViewById(R.id.show_all_shops);
		//热门优惠
		lv_item_icon = (ListView) findViewById(R.id.lv_item_icon);
		dicount_comtent = (TextView) findViewById(R.id.dicount_comtent);
		//人均消费
		shops_detail_money = (LinearLayout) findViewById(R.id.shops_detail_money);
		//推荐指数与营业时间
		recommend_content = (TextView) findViewById(R.id.recommend_content);
		business_hour_content = (TextView) findViewById(R.id.business_hour_content);
		//反馈与更多
		feedback = (LinearLayout) findViewById(R.id.feedback); 
		//更多信息
		grid_item = (GridView) findViewById(R.id.grid_item);
		ll_you_view = (LinearLayout) findViewById(R.id.ll_you_view);
		lly_info = (LinearLayout) findViewById(R.id.lly_info);
		//商户联盟优惠
		rll_union_shop = (RelativeLayout) findViewById(R.id.rll_union_shop);
		tv_union_prefecture =(TextView) findViewById(R.id.tv_union_prefecture);
		tv_shop_union_content = (TextView)findViewById(R.id.tv_shop_union_content);
		tv_union_prefecture.setOnClickListener(this);
		//人均中的第一横排数据
		lly_first = (LinearLayout) findViewById(R.id.lly_first);
		lly_two = (LinearLayout) findViewById(R.id.lly_two);
		line_content = findViewById(R.id.line_content);
		//第一行的数据
		first_tx = (TextView) findViewById(R.id.first_tx);
		first_vip = (TextView) findViewById(R.id.first_vip);
		first_origin = (TextView) findViewById(R.id.first_origin);
		//第二行的数据
		two_tx = (TextView) findViewById(R.id.two_tx);
		two_vip = (TextView) findViewById(R.id.two_vip);
		two_origin = (TextView) findViewById(R.id.two_origin);
		//back
		shop_detail_back.setOnClickListener(this);
		shop_detail_share.setOnClickListener(this);
		next_level_discount.setOnClickListener(this);
		photo_layout.setOnClickListener(this);
		//商家关注
		follow.setOnClickListener(this);
		//会员卡支付
		use_vcard.setOnClickListener(this);
		//商家位置
		location_content.setOnClickListener(this);
		//商家电话
		phone_call.setOnClickListener(this);
		//查看联盟店
		llyout_look_shops.setOnClickListener(this);
		//人均消费
		shops_detail_money.setOnClickListener(this);
		//点击咨询
		feedback.setOnClickListener(this);
		ll_you_view.setOnClickListener(this);
		// Row taps on the hot-offer list go to onItemlistener instead of onClick.
		lv_item_icon.setOnItemClickListener(onItemlistener);
	}
	
	/**
	 * @see 重新设置listView的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listView的adapter
		ShopDetailListViewAdapter listAdapter = (ShopDetailListViewAdapter) listView.getAdapter();
		// Returns before touching the layout params when no adapter has been set.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0; // 总高度
		for (int i = 0; i < listAdapter.getCount(); i++) { // 获取子项、并累加总高度
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项高度
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项总高度
		}
		// 设置listView的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
	/**
	 * 重新设置gridView的高度
	 * @param gridView
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		MoreInfoAdapter listAdapter = (MoreInfoAdapter) gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 固定4列，每行测量一个子项
		int columns = 4;
		int totalHeight = 0; // 总高度
		for (int i = 0; i < listAdapter.getCount(); i += columns) { // 获取每行子项、并累加总高度
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0); // 计算子项高度
			totalHeight += listItem.getMeasuredHeight(); // 统计所有行总高度
		}
		// 设置gridView的高度
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
	
	/**
	 * Positions in the hot-offer list index straight into shopDetail's activity list, since the
	 * adapter is built from the same shopDetail.
	 */
	AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Before the detail arrives, or when it has no activities, a tap only shows a toast.
			if(shopDetail == null || shopDetail.getActivityList().size() < 1){
				NullTips();
			}else{
			// Type 1 opens the coupon screen, and every other type opens a web page.
			if(shopDetail.getActivityList().get(position).getActivityType() == 1){
				// The login dialog appears only when the activity needs login, a login entity
				// exists and isLogin is false. With no login entity at all, the coupon screen
				// opens directly.
				if(shopDetail.getActivityList().get(position).isNeedLogin() && VCardAppcation.getLoginEntity() != null && !VCardAppcation.isLogin()){
					DialogUtils.showLoginDialog(ShopDetailChildActivity.this);
				}else{
					goToShopDiscount(position);
				}
			}else {
				goToWebView(position);
				}
			}
		}
	};	
	private void NullTips() {
		Toast.makeText(this, "获得数据中，稍候再试", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Passes the tapped activity's coupon code and marks the launch as coming from a shop detail.
	 */
	private void goToShopDiscount(int position) {
		Intent intent = new Intent(this,ShopDiscountActivity.class);
		intent.putExtra("shop_code_discount_string", shopDetail.getActivityList().get(position).getCouponCode());
		intent.putExtra("is_from_shop_detail", true);
		startActivity(intent);
	}

	/**
	 * Here the login check looks only at isLogin, not at the login entity as the type 1 path does.
	 */
	private void goToWebView(int position) {
		Intent intent = new Intent(this,WebViewActivity.class);
		if(shopDetail.getActivityList().get(position).isNeedLogin() && !VCardAppcation.isLogin()){
			DialogUtils.showLoginDialog(this);
		}else{
			addUrl  =  shopDetail.getActivityList().get(position).getPageUrl();
			intent.putExtra("webUrl", addUrl);
			// Share info is attached only when it is present, so WebViewActivity may get the URL
			// alone.
			if(shopDetail.getActivityList() != null){
				if(shopDetail.getActivityList().get(position) != null && shopDetail.getActivityList().get(position).getShareInfo() != null ){
					intent.putExtra(FROM_DETAIL_CHILD_SHARE_INFO, shopDetail.getActivityList().get(position).getShareInfo());
				}
			}
			startActivity(intent);
		}
	}

	public static final String SALES_LIST_TTEM = "url_list_item";
	
	/**
	 * Fills the screen once shopDetail exists. The header name, discount, count and logo come from
	 * the web extras or from shop, depending on the source, and the other sections come from the
	 * response.
	 */
	private void showShopInfo() {
		if(webview_from_start){
			// The extra holds a fraction that is scaled by 10 and shown with one decimal, so
			// "0.85" appears as "8.5".
			discount.setText(String.format("%.1f", Float.parseFloat(webView_float_discount)* 10));
			shop_detail_title.setText(webView_shop_name);
			enjoy_num.setText(webView_shop_enjoy_num + "人已享");
			// A negative distance hides the distance row. Otherwise two decimals are shown, so
			// 1.234 becomes "1.23km".
			if(shopDetail.getDistance() >= 0){
				lly_img_tx.setVisibility(View.VISIBLE);
				distance.setText(String.format("%.2f", shopDetail.getDistance()) + "km");
			}else{
				lly_img_tx.setVisibility(View.GONE);
				distance.setVisibility(View.GONE);
			}
			shopLogo.loadImagePath(webView_shop_logo);
			
		}else{
			// The non-web path needs both the shop summary and the response, and returns silently
			// without either.
			if(shop == null || shopDetail == null){
				return;
			}
			discount.setText(shop.getFormatDiscount());
			if(shopDetail.getDistance() >= 0){
				lly_img_tx.setVisibility(View.VISIBLE);
				distance.setText(String.format("%.2f", shopDetail.getDistance()) + "km");
			}else{
				lly_img_tx.setVisibility(View.GONE);
				distance.setVisibility(View.GONE);
			}
			shop_detail_title.setText(shop.getName());
			enjoy_num.setText(shopDetail.getEnjoyNum() + "人已享");
			shopLogo.loadImagePath(shopDetail.getLogo());
		}
		
		// The union section is shown only when union info exists, its H5 URL is not empty and its
		// info text is not empty. In every other case it is hidden.
		if(null!=shopDetail.getUnionInfo()){
			if(null==shopDetail.getUnionInfo()||(!TextUtils.isEmpty(shopDetail.getUnionInfo().getH5Url()))){
				if(!TextUtils.isEmpty(shopDetail.getUnionInfo().getInfo())){
					rll_union_shop.setVisibility(View.VISIBLE);
					tv_shop_union_content.setText(shopDetail.getUnionInfo().getInfo());
					}else{
						rll_union_shop.setVisibility(View.GONE);
					}
			}else{
				rll_union_shop.setVisibility(View.GONE);
			}
		}else{
			rll_union_shop.setVisibility(View.GONE);
		}
		
		// 热门优惠listView视图及人均消费
		lv_item_icon.setAdapter(new ShopDetailListViewAdapter(this, shopDetail));
		setListViewHeightBasedOnChildren(lv_item_icon);

		// 更多信息的Gird视图
		grid_item.setAdapter(new MoreInfoAdapter(this, shopDetail));
		setGridViewHeightBasedOnChildren(grid_item);
		dicount_comtent.setText(shopDetail.getDiscountRule());

		// Each service-content entry is a list read as name at index 0, original price at 1 and
		// discount multiplier at 2. Any exception while parsing them hides both rows.
		try {
			if (shopDetail.getServiceContent() == null || shopDetail.getServiceContent().size() == 0) {

				lly_info.setVisibility(View.GONE);
				shops_detail_money.setVisibility(View.GONE);
			} else {
				shops_detail_money.setVisibility(View.VISIBLE);
				lly_info.setVisibility(View.VISIBLE);
				// 第一行两格
				if (shopDetail.getServiceContent().size() == 1) {
					lly_first.setVisibility(View.VISIBLE);
					lly_two.setVisibility(View.GONE);
					viewFirstItem();

				} else if (shopDetail.getServiceContent().size() >= 2) {
					lly_two.setVisibility(View.VISIBLE);
					line_content.setVisibility(View.VISIBLE);
					getServiceContentView();
				} else {
					line_content.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			lly_first.setVisibility(View.GONE);
			lly_two.setVisibility(View.GONE);
		}

		// A shop that is already followed hides the follow button, and nothing in this class makes
		// it visible again.
		if (shopDetail.isFollowed()) {
			follow.setVisibility(View.GONE);
		}
		// Only the first four URLs are loaded, one into each photo view. Later URLs are ignored.
		if(shopDetail.getImageUrlList() != null){
			for(int i = 0; i < shopDetail.getImageUrlList().size(); i++){
				String urlString = shopDetail.getImageUrlList().get(i);
				if(i == 0){
					firstImg.loadImagePath(urlString);
				}else if(i == 1){
					secondImg.loadImagePath(urlString);
				}else if(i == 2){
					thirdImg.loadImagePath(urlString);
				}else if(i == 3){
					four_photo.loadImagePath(urlString);
				}
			}
		}
		location_content.setText(shopDetail.getLocation());
		recommend_content.setText(shopDetail.getRecommend());
		business_hour_content.setText(shopDetail.getBusinessHours());
		// The branch link is shown only when there is more than one shop, with the count formatted
		// into the total_shops string.
		if (shopDetail.getTotalShops() > 1) {
			String format = getResources().getString(R.string.total_shops);
			show_all_shops.setText(String.format(format,
					shopDetail.getTotalShops()));
			show_all_shops.setVisibility(View.VISIBLE);
			llyout_look_shops.setVisibility(View.VISIBLE);
		} else {
			llyout_look_shops.setVisibility(View.GONE);
		}
		// The next-level discount is scaled by 10 like the header discount, then formatted into
		// the next_level_discount string.
		next_level_discount.setText(String.format(getResources().getString(R.string.next_level_discount), shopDetail.getNextDiscount() * 10));
	}

	/**
	 * @see 第一个布局有内容时展示的数据
	 */
	private void viewFirstItem() {
		if (shopDetail.getServiceContent() != null && shopDetail.getServiceContent().get(0) != null) {
			first_tx.setText(shopDetail.getServiceContent().get(0).get(0).toString().trim());
			if (shopDetail.getServiceContent().get(0).get(1) == null 
					|| Integer.parseInt(shopDetail.getServiceContent().get(0).get(1)) ==0) {
				first_vip.setText("—");
				first_vip.setTextColor(getResources().getColor(
						R.color.content_line));
				first_origin.setText("—");

			}else{
			int firstMoney = Integer.parseInt(shopDetail.getServiceContent().get(0).get(1).toString().trim());
			Double discount = Double.parseDouble(shopDetail.getServiceContent()
					.get(0).get(2).toString().trim());
			// The pattern ".##" keeps at most two decimals and drops trailing zeros, so 85.0
			// prints as 85.
			DecimalFormat df = new DecimalFormat(".##");
			first_vip.setText("￥" + df.format((firstMoney * discount)));
			first_origin.setText("￥" + shopDetail.getServiceContent()
					.get(0).get(1));
			// ORs in the strike-through flag so the paint's other flags are kept.
			first_origin.getPaint().setFlags(
					first_origin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			}

		}
	}

	/**
	 * @see 第二个布局有内容时展示的数据
	 */
	private void getServiceContentView() {
		if (shopDetail.getServiceContent().get(0).get(0) == null
				|| Integer.parseInt(shopDetail.getServiceContent()
						.get(0).get(1)) ==0) {
			first_tx.setText(shopDetail.getServiceContent().get(0)
					.get(0).toString());
			first_vip.setTextColor(getResources().getColor(
					R.color.content_line));
			first_vip.setText("—");
			first_origin.setText("—");

		} else {
			
			first_tx.setText(shopDetail.getServiceContent().get(0)
					.get(0).toString().trim());
			int firstMoney = Integer.parseInt(shopDetail.getServiceContent().get(0).get(1).toString().trim());
			Double discount = Double.parseDouble(shopDetail.getServiceContent()
					.get(0).get(2).toString().trim());
			DecimalFormat df = new DecimalFormat(".##");

			first_vip.setText("￥" + df.format((firstMoney * discount)));
			first_origin.setText("￥" + shopDetail.getServiceContent()
					.get(0).get(1));
			first_origin.getPaint().setFlags(
					first_origin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		}
		// The second row reads entry 1. The caller only gets here when at least two entries exist.
		if (shopDetail.getServiceContent().get(1).get(0) == null || 
				Integer.parseInt(shopDetail.getServiceContent().get(1).get(1)) ==0) {
			two_tx.setText(shopDetail.getServiceContent().get(1)
					.get(0).toString().trim());
			two_vip.setText("—");
			two_origin.setText("—");
			two_vip.setTextColor(getResources().getColor(
					R.color.content_line));
		} else {
			two_tx.setText(shopDetail.getServiceContent().get(1)
					.get(0).toString().trim());
			int two_Money = Integer.parseInt(shopDetail.getServiceContent().get(1).get(1).toString().trim());
			Double two_discount = Double.parseDouble(shopDetail.getServiceContent()
					.get(1).get(2).toString().trim());
			DecimalFormat df = new DecimalFormat(".##");

			two_vip.setText("￥" + df.format((two_Money * two_discount)));
			two_origin.setText("￥" + shopDetail.getServiceContent()
					.get(1).get(1));
			two_origin.getPaint().setFlags(two_origin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}
	
	/**
	 * @param view
	 * @see在提交状态下，点击任何一个textView触发此方法
	 */
	public void OnTextViewClick(View view) {
		alertDialog.dismiss();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View feedbackView = inflater.inflate(
				R.layout.feedback_detail_layout, null);
		Builder = new AlertDialog.Builder(this).setView(feedbackView);
		TextView textView = (TextView) feedbackView.findViewById(R.id.typename);
		feedback_detail = (EditText) feedbackView.findViewById(R.id.feedback_detail);
		TextView textlength = (TextView) feedbackView.findViewById(R.id.textlength);
		// The counter next to the input is refreshed on every edit.
		feedback_detail.addTextChangedListener(new myTextWatcher(textlength));
		String detail_title =  ((TextView) view).getText().toString();
		request = new FeedBackRequest();
		String tag =  (String) ((TextView) view).getTag();
		int feedBackType;
		feedBackType = Integer.parseInt(tag);
		request.setType(feedBackType);
		textView.setText(detail_title);
		// Not cancelable, so the dialog closes only through a submit response or OnCancelClick.
		Builder.setCancelable(false);
		alertDialog = Builder.create();
		alertDialog.getWindow().setWindowAnimations(R.style.WindowStyle);
		alertDialog.show();
}

	/**
	 * @param view
	 * @see点击提交按钮触发此方法
	 */
	public void OnSubmitClick(View view) {
		String feedBackContent = feedback_detail.getText().toString().trim();
		if(TextUtils.isEmpty(feedBackContent)){
			Toast.makeText(this, "请输入反馈内容，谢谢!", Toast.LENGTH_SHORT).show();
		}else{
	    request.setMsg(feedBackContent);
	    // The scene is fixed at 1, and the card id is added only when the user is logged in.
	    request.setScene(1);
	    // Reads shop, so on the web path this relies on getShopInfo having built it from the
	    // extras.
	    request.setShopid(shop.getShopId());
	    if(VCardAppcation.isLogin()){
	    String cardid = VCardAppcation.getLoginEntity().getCardId();
	    request.setCardid(cardid);
	    }
	    mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this,"/feedback",request) {
			@Override
			public void onResponse(BaseResponse response) {
				// The thank-you toast and dismissal run when onResponse fires, without checking
				// the response code.
				Toast.makeText(ShopDetailChildActivity.this, "谢谢您的反馈!", Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}

		});
		}
	}
	
	/**
	 * @param view
	 * @see点击取消按钮触发此方法
	 */
	public void OnCancelClick(View view) {
	    // Closes whichever feedback dialog alertDialog currently holds.
	    alertDialog.dismiss();
		}
	
	/**
	 * Shows the current length over 80, so 12 characters display as "12/80". It does not limit the
	 * input itself.
	 */
	class myTextWatcher implements TextWatcher {

		private TextView text;

		public myTextWatcher(TextView textview) {
			text = textview;
		}

		@Override
		public void afterTextChanged(Editable s) {
			text.setText(s.length() + "/80");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}
	
	/**
	 * Hides the follow button when a "newFollowNotification" broadcast arrives, including the one
	 * doAddFollow sends.
	 */
	class FollowListChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			follow.setVisibility(View.GONE);
		}
	}
	
	FollowListChangeReceiver loginStatusChagedReceiver;

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent inside this app through the
	 * same manager arrive.
	 */
	private void registerReceiver() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		loginStatusChagedReceiver = new FollowListChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("newFollowNotification");
		localBroadcastManager.registerReceiver(loginStatusChagedReceiver,intentFilter);
	}
	
	private void unregisterReceiver() {
		
		// The null check skips unregistering when registerReceiver never ran.
		if(loginStatusChagedReceiver != null) {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
			localBroadcastManager.unregisterReceiver(loginStatusChagedReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both the request code and the result code must equal 1 to hide the follow button.
		if(requestCode == RequestCode && resultCode == RequestCode){
			follow.setVisibility(View.GONE);
		}
        // Any return from SettingPasswordActivity, whatever its result, leads straight to the bill
        // payment screen.
        if(requestCode == NUM_RESULT){
        	Intent intent = new Intent(this,PayBillActivity.class);
			startActivityForResult(intent, RequestCode);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 显示分享窗口
	 * @return
	 */
	private SocialShareWindow showShareWindow() {
		if(shareWindow == null) {
			SocialShareWindow socialWindow;
			if(webview_from_start){
				socialWindow = new SocialShareWindow(this, webView_shop_name,webView_shop_logo,Float.parseFloat(webView_float_discount)* 10,webView_shop_id);
			}else{
				socialWindow = new SocialShareWindow(this, shop.getName(), shop.getImageUrl(),shopDetail.getMinDiscount() * 10.0,shop.getShopId());
			}
			shareWindow = socialWindow;
		}
		// Shown at the bottom of the window's decor view, with no offset.
		shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0, 0);
		return shareWindow;
	}
	
	/**
	 * Does nothing until shopDetail has arrived.
	 */
	public void onPhotosClick() {
		if(shopDetail != null){
		Intent intent = new Intent(this,PhotosActivity.class);
		intent.putExtra("imageUrls", shopDetail.getBigImagesUrls());
		startActivity(intent);
		}
	}
	
	/**
	 * Passes the shop and its detail as JSON. On the web path, a ShopListItem is assembled from
	 * the extras and the detail's location.
	 */
	public void onNextLevelDiscountClick(){
		Intent intent = new Intent(this,MoreDiscountActivity.class);
		if(webview_from_start){
			ShopListItem item = new ShopListItem();
			item.setShopId(webView_shop_id);
			item.setName(webView_shop_name);
			item.setLogo(webView_shop_logo);
			// Reads shopDetail before the null check further down, so on the web path this needs
			// the response first.
			item.setAddress(shopDetail.getLocation());
			List<ShopListItem> list = new ArrayList<ShopListItem>();
			list.add(item);
			Log.d("", "json_webUrl------->" + JsonParser.toJson(item));
			intent.putExtra("shopJson", JsonParser.toJson(item));
		}else{
			if(shop != null){
			intent.putExtra("shopJson", JsonParser.toJson(shop));
			}
		}
		if(shopDetail != null){
		intent.putExtra("shopDetailJson", JsonParser.toJson(shopDetail));
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_level_discount:
			onNextLevelDiscountClick();
			break;
		case R.id.use_vcard:
			// Paying needs a login and a payment password. Without a password,
			// SettingPasswordActivity opens for NUM_RESULT, and PayBillActivity follows from
			// onActivityResult.
			if (VCardAppcation.isLogin()) {
				if(VCardAppcation.getLoginEntity() != null && VCardAppcation.getLoginEntity().isHasPayPsw()){
					shopSelfGoToActivity();
				}else{
					goToSettingPassword();
				}
			} else {
				shortcutsLogin();
			}
			break;
		case R.id.follow:
			if (VCardAppcation.isLogin()) {
				doAddFollow();
			} else {
				shortcutsLogin();
			}
			break;

		// The photo area and ll_you_view both open the photo gallery.
		case R.id.photo_layout:
		case R.id.ll_you_view:
			onPhotosClick();
			break;
		case R.id.phone_call:
			onMakePhoneCallClick();
			break;

		case R.id.location_content:
			onLocationClick();
			break;
		case R.id.feedback:
			onFeedBackClick();
			break;
		case R.id.shop_detail_back:
			this.onBackPressed();
			break;
		case R.id.shop_detail_share:
			showShareWindow();
			break;
		case R.id.tv_union_prefecture:
			goToWebViewUnion();
			break;
		case R.id.llyout_look_shops:
			onSeeOtherShopsClick();
			break;
		case R.id.shops_detail_money:
			goShopServiceContent();
			break;
		default:
			break;

		}
	}
	
	public void goToSettingPassword(){
		Intent intent = new Intent(this,SettingPasswordActivity.class);
		// Started for result so that onActivityResult can continue to PayBillActivity.
		startActivityForResult(intent, NUM_RESULT);
	}
	
	public void goToWebViewUnion(){
		// Opens the union H5 URL with IS_FROM_UNION set. Nothing happens when the union info is
		// null.
		if(null!=shopDetail.getUnionInfo()){
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra(UNION_INFO_URL, shopDetail.getUnionInfo().getH5Url());
			intent.putExtra(IS_FROM_UNION, true);
			startActivity(intent);
		}
	}
	
	private void  shopSelfGoToActivity(){
		Intent intent = new Intent(this,SelfPayActivity.class);
		// With no shop summary, nothing opens.
		if(shop != null){
			intent.putExtra("shopId", shop.getShopId());
			startActivityForResult(intent,RequestCode);
		}
	}

	public void shortcutsLogin() {
		Intent intent = new Intent(this, ShortCutsLoginActivity.class);
		startActivity(intent);
	}
	
	public void goShopServiceContent(){
		Intent intent = new Intent(this,ServiceContentActivity.class);
		// The shop id comes from the extra or from shop, and the method returns early if the
		// non-web path has no shop.
		if(webview_from_start){
			intent.putExtra("shop_id", webView_shop_id);
		}else{
			if(shop == null){
				return;
			}
			intent.putExtra("shop_id", shop.getShopId());
		}
		startActivity(intent);
	}

	/**
	 * 提供反馈
	 */
	public void onFeedBackClick() {
		// 启动一个dialog供用户选择反馈类型
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View feedbackView = inflater.inflate(
				R.layout.feedback_type_layout, null);
		Builder = new AlertDialog.Builder(this).setView(feedbackView);
		Builder.setCancelable(false);
		alertDialog = Builder.create();
		alertDialog.getWindow().setWindowAnimations(R.style.WindowStyle);
		alertDialog.show();
	}
	
	/**
	 * 查看商户的集团店
	 */
	public void onSeeOtherShopsClick() {
		Intent intent = new Intent(this, ShopBranchesActivity.class);
		// Passes the partner and shop ids so the branch list can be loaded. They come from the
		// extras on the web path and from shop otherwise.
		if(webview_from_start){
			intent.putExtra("partnerId", webView_shop_partner_id);
			intent.putExtra("shopId", webView_shop_id);
		}else{
			intent.putExtra("partnerId", shop.getPartnerId());
			intent.putExtra("shopId", shop.getShopId());
		}
		startActivity(intent);
	}

	/**
	 * 打电话给商户
	 */
	public void onMakePhoneCallClick() {
		if (shopDetail != null) {
			// Does nothing until shopDetail has arrived.
			PhoneCallUtils.makeCall(this, shopDetail.getServicePhone());
		}
	}

	/**
	 * 查看商家位置
	 */
	public void onLocationClick() {
		Intent intent = new Intent(this, MapActivity.class);

		// 跳转到MapActivity
		if(webview_from_start){
			intent.putExtra("shopName", webView_shop_name);
		}else{
			if (shop == null || shopDetail == null) {
				return;
			}
			intent.putExtra("shopName", shop.getName());
		}

		intent.putExtra("shopLatitude",
				shopDetail.getLatitude());
		intent.putExtra("shopLongitude",
				shopDetail.getLongitude());
		startActivity(intent);
	}

	private void doAddFollow() {
		// Does nothing until shopDetail has arrived. The ids come from the web extras or from
		// shop.
		if (shopDetail != null) {
			FollowRequest request = new FollowRequest();
			if(webview_from_start){
				request.setPartnerId(webView_shop_partner_id);
				request.setShopId(webView_shop_id);
			}else{
				if(shop == null){
					return;
				}
				request.setPartnerId(shop.getPartnerId());
				request.setShopId(shop.getShopId());
			}
			
			// The logged-in username goes with the partner and shop ids. onClick only calls this
			// when isLogin is true.
			request.setUsername(VCardAppcation.getUsername());
			mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(
					this,
					"/user/follow", 
					request) {

				@Override
				public void onResponse(BaseResponse response) {
					// Code 4001 means success. Any other code shows the server's reason in a
					// centered toast.
					if (response.getCode() == 4001) {
						ToastUtils.showCenterToast(ShopDetailChildActivity.this, null,
								R.string.follow_success_hint);
						follow.setVisibility(View.GONE);
						// 发送更新关注列表的通知
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ShopDetailChildActivity.this);
						// The broadcast also reaches this activity's own receiver, and any other
						// receiver registered for this action.
						localBroadcastManager.sendBroadcast(new Intent("newFollowNotification"));
					} else {
						ToastUtils.showCenterToast(ShopDetailChildActivity.this, response.getReason(), -1);
					}
				}

			});
		}
	}
	
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // A first back press goes to onBackPressed. Repeats from holding the key fall through to
		 // the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            onBackPressed();
	            return true;
	        }
		return super.onKeyDown(keyCode, event);
	}
	 
	 
	 /**
	  * A value of -1 means no alpha was saved, and onResume restores only values of 0 or more.
	  * Below Android M it stays -1.
	  */
	 private int leavingAlpha = -1;
	 
	 // keep the action bar background opaque while paused on Android M and later
	 @Override
	 public void onPause()
	 {
	     if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	     {
	         // The current alpha is saved so that onResume can bring back the fade the action bar
	         // had before pausing.
	         leavingAlpha = findViewById(R.id.actionbar).getBackground().getAlpha();
	         findViewById(R.id.actionbar).getBackground().setAlpha(255);
	    }

	    super.onPause();
	   }
	 @Override
	 public void onResume()
	 {
		
	     super.onResume();
	     if (leavingAlpha >= 0)
	    {
	     findViewById(R.id.actionbar).getBackground().setAlpha(leavingAlpha);
	    }

	  }
	 
	 /**
	  * When isCancelable is false, the wrapped dialog is made non-cancelable. onCreate passes
	  * true.
	  */
	 private void ShowDialog(String tips,boolean isCancelable){
			dialog = new SelfProgressDialog(this,tips);
			if(!isCancelable)
				dialog.getWrapDialog().setCancelable(false);
			dialog.showDialog();	
	 }
	 
	 private void HideDialog(){
		// The null check covers calls that happen before ShowDialog has created the dialog.
		if(dialog != null){
			dialog.hideDialog();
		}
	 }
}
