/*
 * Lists shops of one category page by page, filtered by the city, area or business zone chosen in
 * a BusinessAreaWindow and by a toggle between all shops and allied shops only. onCreate reads the
 * intent extras and fires the first request. Each sendRequest builds a ShopListRequest from the
 * current location, the category pair, the toggle and the area choice, then hands the results to
 * loadMore. Switching the toggle or picking a new area resets paging and requests again, and the
 * flag field decides whether the loading animation runs. Tapping a row opens the shop detail, and
 * the search button passes the current category and area on to the search screen.
 */
package com.selratra.vcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.selratra.vcard.BaseSearchActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ShopListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shop.BusinessAreaEntity;
import com.selratra.vcard.http.data.shop.ShopListEntity;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.http.data.shop.ShopListRequest;
import com.selratra.vcard.http.data.shop.ShopListResponse;
import com.selratra.vcard.utils.AnimUtil;
import com.selratra.vcard.view.BusinessAreaWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewCategoryListActivity extends BaseSearchActivity implements
		BusinessAreaWindow.OnAreaSelectedListener, View.OnClickListener {

	protected static final String EXTRA_CATEGORY = "category"; // 商家类别

	protected static final String NEW_CATEGORY = "new_category";

	public static final String EXTRA_CITY = "currentCity";

	public static final String URL_ICON = "shopList_url_icon";

	private View titleView;

	private TextView currentCity;

	private ImageView categoryImg;

	private BusinessAreaWindow areaWindow;
	private BusinessAreaEntity.CityEntity firstEntity;
	private PullToRefreshListView mPagingListView;

	ShopListEntity entity;

	/**
	 * True when the next request should show the loading animation, which is at start and after an
	 * area is picked; the first response sets it false so that paging loads do not animate.
	 */
	private Boolean flag = true;

	// 判断是否为全部商家
	boolean isAllShop = true;

	/* 加载动画 */
	private AnimUtil animUtil;

	Button btn_left, btn_right;
	String pageUrl;

	/** 防双点 */
	private boolean isFastDouble = true;

	/**
	 * Read from the intent and only passed on to the shop detail screen.
	 */
	boolean isNeedLogin;

	/**
	 * categoryMore split on the comma, with index 0 the main category and index 1 the sub
	 * category; it stays null when categoryMore is empty.
	 */
	String[] categoryId;

	String categoryMore;  //商家类别，格式为“主类别,子类别”
	
	String shopList_url_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setEmptyView(-1, R.string.city_not_available);
		// Runs before the first request, which reads the city and area from areaWindow.
		initAreaWindow();

		setSearchText(getIntent().getStringExtra("category"));
		setListAdapter(new ShopListAdapter(NewCategoryListActivity.this));

		sendRequest(true);
	}

	private void initAreaWindow() {

		// The page URL and login flag are kept only to forward to the detail screen in
		// onListItemClick.
		pageUrl = getIntent().getStringExtra("url_list_item");
		isNeedLogin = getIntent().getBooleanExtra("is_need_login",
				false);

		categoryMore = getIntent().getStringExtra(NEW_CATEGORY);
		if (!TextUtils.isEmpty(categoryMore))
			categoryId = categoryMore.split("\\,");

		areaWindow = new BusinessAreaWindow(this, getIntent().getStringExtra(
				EXTRA_CITY));
		// The city entity passed by the caller becomes the window's initial selection.
		firstEntity = (BusinessAreaEntity.CityEntity) getIntent().getSerializableExtra(
				ShopListActivity.CITYENTITY);
		areaWindow.setSelectedEntity(firstEntity);
		areaWindow.setOnAreaSelectedListener(this);

	}

	@Override
	public void sendRequest(boolean isFirst) {
		try {

			// The views and the AnimUtil are looked up again on every request; the catch means a
			// failed lookup does not stop the request itself.
			mPagingListView = (PullToRefreshListView) findViewById(android.R.id.list);
			RelativeLayout parentlayout = (RelativeLayout) findViewById(R.id.activity_list);

			animUtil = new AnimUtil(parentlayout, this, mPagingListView, 1);

			if (flag) {
				animUtil.startAnim();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		/*
		 * 封装成对应的Request对象, 调用performRequest()方法执行请求,
		 * 在onResponse()方法中处理服务端返回的结果,
		 * 失败时会调用 onResponseOperationFail和onResponseError方法
		 */
		ShopListRequest request = new ShopListRequest();
		AMapLocation location = getCurrentLocation();
		request.setLatitude(location.getLatitude());
		request.setLongitude(location.getLongitude());
		// The category filter is set only when a pair was supplied: "3,12" sends main category 3
		// and category 12; otherwise neither is set.
		if(!TextUtils.isEmpty(categoryMore)){
			request.setCategory(Integer.valueOf(categoryId[1]));
			request.setMainCategory(Integer.valueOf(categoryId[0]));
		}
				
		// onlyAlly 0 asks for all shops, and 1 asks for allied shops only.
		if (isAllShop)
			request.setOnlyAlly(0);
		else
			request.setOnlyAlly(1);
		request.setPageSize(15);
		request.setCity(areaWindow.getSelectedCity());
		// Post-increment: this request carries the current page, and the counter moves on for the
		// following load.
		request.setPage(page++);
		// With the all-areas entry selected, the whole area is sent and no zone; otherwise the
		// selected name is sent as the business zone and the area is left out.
		if (TextUtils.equals(BusinessAreaWindow.ALLBUSINESSAREASTRING,
				areaWindow.getSelectedName())) {
			request.setArea(areaWindow.getSelectedArea());
			request.setBusinessZone(null);
		} else {
			request.setArea(null);
			request.setBusinessZone(areaWindow.getSelectedName());
		}

		mHttpUtils.performRequest(new VCardVolleyRequest<ShopListResponse>(this,
				"/searchShops", request) {

			@Override
			public void onResponse(ShopListResponse response) {
				// 刷新结束后关闭加载动画，即加载动画不是第一次加载的默认情况
				flag = false;
				animUtil.stopAnim();
				entity = response.getData();

				ArrayList<ShopListItem> list = entity.getList();

				// loadMore receives the page items and the server's hasNext flag.
				loadMore(true, entity.getHasNext(), list);
			}

			@Override
			protected void onResponseOperationFail(ShopListResponse response) {
				super.onResponseOperationFail(response);
				// Both failure paths stop the animation too, so a failed request does not leave it
				// running.
				animUtil.stopAnim();
			}

			@Override
			protected void onResponseError(VolleyError error, Context context) {
				super.onResponseError(error, context);
				animUtil.stopAnim();
			};

		});

	}

	@Override
	public View setupTitleBar() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleView = inflater.inflate(R.layout.view_category_title, null);

		currentCity = (TextView) titleView.findViewById(R.id.current_city);
		categoryImg = (ImageView) titleView.findViewById(R.id.category_img);

		btn_left = (Button) titleView.findViewById(R.id.btn_left);
		btn_right = (Button) titleView.findViewById(R.id.btn_right);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);

		getIntent().getStringExtra("category");
		shopList_url_icon = getIntent().getStringExtra("shopList_url_icon");
		
		// The category icon is loaded from the URL extra into the title bar image.
		ImageLoader.getInstance().displayImage(shopList_url_icon, categoryImg);
		currentCity.setText(getIntent().getStringExtra("currentCity"));

		return titleView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The left button switches to allied shops and acts only while all shops are shown.
			// isFastDouble blocks further taps for 600 ms, so a double tap cannot start two
			// reloads.
			if (isAllShop && isFastDouble) {
				isFastDouble = false;
				isUnionShop();
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						isFastDouble = true;
					}
				}, 600);
			}
			break;
		case R.id.btn_right:
			// Mirrors the left case: switches back to all shops, and only from the allied view.
			if (!isAllShop && isFastDouble) {
				isFastDouble = false;
				isAllShop();
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						isFastDouble = true;
					}
				}, 600);
			}
			break;
		default:
			break;
		}

	}

	private void isAllShop() {
		isAllShop = true;

		// Drops the previous results and restarts at page 1 with a fresh adapter before requesting
		// again.
		if (entity != null && entity.getList().size() > 0) {
			entity.getList().clear();
			entity = null;
		}
		btn_right.setBackgroundResource(R.drawable.btn_right);
		btn_right.setTextColor(getResources().getColor(
				R.color.recharge_btn_text));
		btn_left.setBackgroundResource(R.drawable.btn_trans_left);
		btn_left.setTextColor(getResources().getColor(R.color.status_text));
		page = 1;

		setListAdapter(new ShopListAdapter(NewCategoryListActivity.this));
		sendRequest(true);

	}

	private void isUnionShop() {
		isAllShop = false;
		// Swaps the button backgrounds and colours to mark the left button as active.
		btn_left.setBackgroundResource(R.drawable.btn_left);
		btn_left.setTextColor(getResources().getColor(R.color.recharge_btn_text));
		btn_right.setBackgroundResource(R.drawable.btn_trans_right);
		btn_right.setTextColor(getResources().getColor(R.color.status_text));
		if (entity != null && entity.getList().size() > 0) {
			entity.getList().clear();
			entity = null;
		}
		page = 1;

		setListAdapter(new ShopListAdapter(NewCategoryListActivity.this));
		sendRequest(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the area window created in initAreaWindow.
		areaWindow.release();
		areaWindow = null;
	}

	public void onBackBtnClick(View view) {
		finish();
	}

	public void onChangeCityClick(View view) {
		areaWindow.setIsFromShopListActivity(false);
		// Drops the area window down below the custom title bar.
		areaWindow.showAsDropDown(titleView);
	}

	public void onSearchClick(View view) {
		Intent intent = new Intent(this, SearchShopActivity.class);
		intent.putExtra("searchInCategory", getIntent().getStringExtra(EXTRA_CATEGORY));
		// The search takes one category: the sub category, or the main one when the sub is 0.
		int searchCategory = 0;
		if (!TextUtils.isEmpty(categoryMore)) {
			// For example, "3,12" gives 12 and "3,0" gives 3; with no pair, 0 is sent.
			searchCategory = Integer.parseInt(categoryId[1]);
			if (searchCategory == 0) {
				searchCategory = Integer.parseInt(categoryId[0]);
			}
		}
		intent.putExtra("new_searchshop_categoty", searchCategory);
		intent.putExtra("city",
				areaWindow.getSelectedCity());
		intent.putExtra("area",
				areaWindow.getSelectedArea());
		intent.putExtra("name",
				areaWindow.getSelectedName());
		startActivity(intent);
	}

	@Override
	public void onSelected(String selectedArea, PopupWindow window) {
		// The title shows the chosen area, or the city when no area is set.
		if (TextUtils.isEmpty(areaWindow.getSelectedArea())) {
			currentCity.setText(areaWindow.getSelectedCity());
		} else {
			currentCity.setText(areaWindow.getSelectedArea());
		}
		// Makes the next request show the loading animation again.
		flag = true;
		refresh();
	}

	@Override
	protected void onListItemClick(View view, int position, long id) {
		// Rows come from the list view's adapter, which holds ShopListItem entries.
		ShopListItem item = (ShopListItem) getPagingListView().getAdapter()
				.getItem(position);
		Intent intent = new Intent(this, ShopDetailChildActivity.class);
		intent.putExtra("shop", item);
		intent.putExtra("url_list_item", pageUrl);
		intent.putExtra("is_need_login", isNeedLogin);
		startActivity(intent);
	}

}
