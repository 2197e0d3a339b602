/*
 * Lists shops of one category near the user, paged through BaseSearchActivity's list machinery,
 * and lets the user narrow the list by city and business area. onCreate sets up the area popup
 * from intent extras and then calls sendRequest for the first page. Each request carries the
 * category code, the current location, the selected city and either an area or a business zone,
 * and its response goes to loadMore. Picking a new area in the popup updates the title label and
 * calls refresh(), and the flag field brings the loading animation back for that reload. Search
 * clicks and item clicks pass the category, area and page settings on to other activities.
 */
package com.selratra.vcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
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

import java.util.ArrayList;

/**
 * This Activity displays a list of shops that belongs to a certain category(美发/美甲/美容/养生休闲).
 */
public class CategoryListActivity extends BaseSearchActivity implements BusinessAreaWindow.OnAreaSelectedListener {

	/**
	 * Maps a category display name to the icon shown in the title bar.
	 */
	enum Categories{
		FirstCate("美发",R.drawable.main_ic_hair),
		SenondCate("美甲",R.drawable.main_ic_nail),
		ThirdCate("美容",R.drawable.main_ic_facial),
		ForthCate("养生休闲",R.drawable.main_ic_spa);

		int category;
		int imgResId;
		String categoryName;

		Categories(String name, int res){
			this.categoryName = name;
			this.imgResId = res;
		}

		/**
		 * Linear match on the display name; an unknown or null name falls back to FirstCate, so
		 * the title always gets an icon.
		 */
		public static Categories getCategoryByName(String name){
			for(Categories c : values()){
				if(TextUtils.equals(c.categoryName, name)){
					return c;
				}
			}
			return FirstCate;
		}
	}

	/**
	 * Intent key for the numeric category sent to the server; EXTRA_CATEGORY holds the display
	 * name instead.
	 */
	protected static final String NEW_CATEGORY = "new_category";
	protected final static String EXTRA_CATEGORY = "category";
	public final static String EXTRA_CITY = "currentCity";

	private PullToRefreshListView mPagingListView;
	private TextView currentCity;
	private View titleView;
	private ImageView categoryImg;
	private TextView categoryName;
	private BusinessAreaWindow areaWindow;
	private BusinessAreaEntity.CityEntity firstEntity;
    private AnimUtil animUtil;
	/**
	 * True while the next response should be awaited with the loading animation; each response
	 * clears it and an area selection sets it again.
	 */
	private Boolean flag =true;

	/**
	 * Passed unchanged to the shop detail screen on item click, together with isNeedLogin.
	 */
	String pageUrl;
	boolean isNeedLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Set before the first request so that an empty result shows the city_not_available text.
		setEmptyView(-1,R.string.city_not_available);
		initAreaWindow();
		setSearchText(getIntent().getStringExtra(EXTRA_CATEGORY));
		setListAdapter(new ShopListAdapter(this));
		// initAreaWindow must run before this call, because sendRequest reads the selected city
		// and area from areaWindow.
		sendRequest(true);
	}

	private void initAreaWindow() {
		pageUrl=getIntent().getStringExtra("url_list_item");
		isNeedLogin=getIntent().getBooleanExtra("is_need_login",false);

		areaWindow = new BusinessAreaWindow(this, getIntent().getStringExtra(EXTRA_CITY));
		firstEntity = (BusinessAreaEntity.CityEntity) getIntent().getSerializableExtra(ShopListActivity.CITYENTITY);
		areaWindow.setSelectedEntity(firstEntity);
		areaWindow.setOnAreaSelectedListener(this);
	}


	@Override
	public void sendRequest(boolean isFirstRequest) {

		try {
			 // The views and a new AnimUtil are looked up on every request; any exception here is
			 // printed and the request still goes out.
			 mPagingListView = (PullToRefreshListView) findViewById(android.R.id.list);
			RelativeLayout parentlayout= (RelativeLayout) findViewById(R.id.activity_list);
			animUtil=new AnimUtil(parentlayout,this,mPagingListView,1);
			if (flag) {
				animUtil.startAnim();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

        ShopListRequest request = new ShopListRequest();
        request.setCategory(getIntent().getIntExtra(NEW_CATEGORY, 0));
        AMapLocation location = getCurrentLocation();
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());
        request.setCity(areaWindow.getSelectedCity());
        // page is post-incremented: this request sends the current page number and the next call
        // sends the one after it.
        request.setPage(page++);
		// When the all-areas entry is selected, the area is sent and the zone is cleared;
		// otherwise the selected name is sent as the business zone and the area is cleared, so
		// only one of the two filters is set.
		if (TextUtils.equals(BusinessAreaWindow.ALLBUSINESSAREASTRING, areaWindow.getSelectedName())){
			request.setArea(areaWindow.getSelectedArea());
			request.setBusinessZone(null);
		}else{
			request.setArea(null);
			request.setBusinessZone(areaWindow.getSelectedName());
		}

		mHttpUtils.performRequest(new VCardVolleyRequest<ShopListResponse>(this,
				"/searchShops", request) {
			@Override
			public void onResponse(ShopListResponse response) {
				flag=false;
				animUtil.stopAnim();
				ShopListEntity shopListEntity = response.getData();
				ArrayList<ShopListItem> shopListItems = shopListEntity.getList();
				if(isFirstRequest && shopListItems.isEmpty()){
				}
				// The page is always reported as a success, passing the server's has-next flag
				// with the page's items.
				loadMore(true,shopListEntity.getHasNext(),shopListEntity.getList());				
			}
		});

	}


	@Override
	public View setupTitleBar() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		titleView = inflater.inflate(R.layout.view_category_title, null);
		currentCity = (TextView) titleView.findViewById(R.id.current_city);
		categoryImg = (ImageView) titleView .findViewById(R.id.category_img);

		String name = getIntent().getStringExtra(EXTRA_CATEGORY);
		// The icon comes from the category name extra and falls back to the first category's icon
		// for unknown names.
		categoryImg.setImageResource(Categories.getCategoryByName(name).imgResId);

		currentCity.setText(getIntent().getStringExtra(EXTRA_CITY));
		return titleView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is released and dropped together with the activity.
		areaWindow.release();
		areaWindow = null;
	}

	/**
	 * Click listener for back button.
	 * 
	 * @param v
	 */
	public void onBackBtnClick(View v) {
		finish();
	}

	/**
	 * Click listener for change city button.
	 * 
	 * @param v
	 */
	public void onChangeCityClick(View v) {
		// Marks the popup as opened from this screen rather than the shop list, then shows it
		// below the title bar.
		areaWindow.setIsFromShopListActivity(false);
		areaWindow.showAsDropDown(titleView);
	}

	/**
	 * click listener for search button.
	 * 
	 * @param v
	 */
	public void onSearchClick(View v) {
		Intent intent = new Intent(this, SearchShopActivity.class);
		intent.putExtra("searchInCategory",getIntent().getStringExtra(EXTRA_CATEGORY));
		// The literal "new_category" key holds the same value as NEW_CATEGORY.
		intent.putExtra("new_searchshop_categoty", getIntent().getIntExtra("new_category", 0));
		intent.putExtra("city", areaWindow.getSelectedCity());
		intent.putExtra("area", areaWindow.getSelectedArea());
		intent.putExtra("name", areaWindow.getSelectedName());
		startActivity(intent);
	}

	@Override
	public void onSelected(String selectedArea, PopupWindow window) {
		// The title label shows the area when one is selected, otherwise the city.
		if(TextUtils.isEmpty(areaWindow.getSelectedArea())){
			currentCity.setText(areaWindow.getSelectedCity());
		}else{
			currentCity.setText(areaWindow.getSelectedArea());
		}
		flag=true;
		// flag is set first so that the reload shows the animation; refresh() then restarts paging
		// with the new filter.
		refresh();
	}

	@Override
	protected void onListItemClick(View v, int position, long id) {
		ShopListItem shop = (ShopListItem) getPagingListView().getAdapter().getItem(position);
		// Opens shop detail with the tapped shop, plus the page URL and login flag this screen
		// received.
		Intent intent = new Intent(CategoryListActivity.this, ShopDetailChildActivity.class);
		intent.putExtra("shop", shop);
		intent.putExtra("url_list_item",pageUrl);
		intent.putExtra("is_need_login",isNeedLogin);
		startActivity(intent);
	}
}
