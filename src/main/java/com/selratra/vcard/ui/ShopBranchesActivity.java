/*
 * Lists all branches of a partner. It sends the partner and shop ids it was started with, plus the
 * current location when one is known, to "/shopBranches", then fills a ListView with a
 * ShopBranchesAdapter. The sales page URL and the login flag that ShopDetailActivity forwards are
 * read in onCreate and passed unchanged into that adapter.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ShopBranchesAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.shop.ShopBranchesEntity;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopBranchesActivity extends BaseNormalTitleActivity {

	/**
	 * These two constants serve as both the intent extra keys and the request parameter names.
	 */
	public static final String EXTRA_PARTNER_ID = "partnerId";
	public static final String EXTRA_SHOP_ID = "shopId";

	String pageUrl;
	boolean isNeedLogin;
	private ListView listView;

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.all_branches);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_branches);

		pageUrl = getIntent().getStringExtra(ShopDetailActivity.SALES_LIST_TTEM);
		isNeedLogin = getIntent().getBooleanExtra(
				ShopDetailActivity.IS_NEED_LOGIN_BOOLEAN, false);
		// The list view must be looked up before fetchDatas, because the response callback sets
		// the adapter on it.
		setUpListView();
		fetchDatas();
	}

	private void setUpListView() {
		listView = (ListView) findViewById(R.id.shop_branches_list);
	}

	private void fetchDatas() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(EXTRA_PARTNER_ID,
				getIntent().getStringExtra(EXTRA_PARTNER_ID));
		paramMap.put(EXTRA_SHOP_ID, getIntent().getStringExtra(EXTRA_SHOP_ID));

		AMapLocation location = BaseActivity.getCurrentLocation();
		// Latitude and longitude are left out of the request entirely when no current location is
		// known.
		if (location != null) {
			paramMap.put("latitude", location.getLatitude());
			paramMap.put("longitude", location.getLongitude());
		}

		mHttpUtils
				.performRequest(new VCardVolleyRequest<CommonResponse<ArrayList<ShopBranchesEntity>>>(
						this, "/shopBranches", paramMap, R.string.loading) {

					@Override
					public void onResponse(
							CommonResponse<ArrayList<ShopBranchesEntity>> response) {
						// The adapter is built from the response data together with pageUrl and
						// isNeedLogin, so every branch row gets the same sales link settings as
						// the detail screen.
						ArrayList<ShopBranchesEntity> datas = response.getData();
						ShopBranchesAdapter adapter = new ShopBranchesAdapter(
								ShopBranchesActivity.this, datas, pageUrl,
								isNeedLogin);
						listView.setAdapter(adapter);
					}
				});
	}
}
