/*
 * Pages through a merchant's shops for a keyword, sending the current location with each request.
 * Page 1 replaces the screen's stored shop list, and later pages are appended to it, so local
 * search sees every loaded shop. Each page is handed to the paged loader base, and the refresh
 * animation stops after every request.
 */
package com.selratra.vcard.ui.shopDetail;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;
import com.selratra.vcard.http.data.shopListNew.ShopListEntity;
import com.selratra.vcard.http.data.shopListNew.ShopListResponse;
import com.selratra.vcard.utils.PagedListLoader;
import com.selratra.vcard.utils.RequestSender;

import java.util.HashMap;

/**
 * 商家门店的分页列表（/shop/getShopList，按距离由近到远）；第一页起累积在页面的 shopListEntity 中，供本地搜索
 */
public class ShopSearchLoader extends PagedListLoader<ShopChildListEntity> {

	private final SearchShopListActivity activity;
	private final String partnerId;
	private final String keyword;

	public ShopSearchLoader(SearchShopListActivity activity, PullToRefreshListView listView, String partnerId, String keyword) {
		super(activity, listView, activity.shopListAdapter);
		this.activity = activity;
		this.partnerId = partnerId;
		this.keyword = keyword;
	}

	@Override
	protected void load(final int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("partnerId", partnerId);
		params.put("content", keyword);
		params.put("page", page);
		// Reads the static current location at request time.
		params.put("latitude", BaseActivity.getCurrentLocation().getLatitude());
		params.put("longitude", BaseActivity.getCurrentLocation().getLongitude());
		RequestSender.send(new VCardVolleyRequest<ShopListResponse>(context, "/shop/getShopList", params) {
			@Override
			public void onResponse(ShopListResponse response) {
				ShopListEntity data = response.getData();
				// Appends only for later pages when a first page already exists. Otherwise, such
				// as on page 1 or after a reset, the stored entity is replaced.
				if (page > 1 && activity.shopListEntity != null) {
					activity.shopListEntity.getShopList().addAll(data.getShopList());
				} else {
					activity.shopListEntity = data;
				}
				// The base class uses hasNext to decide whether more pages can be pulled.
				onLoaded(page, data.getShopList(), data.isHasNext());
			}

			@Override
			public void finish(boolean isSuccess) {
				super.finish(isSuccess);
				// Runs on success and failure alike, so the list never stays stuck refreshing.
				listView.onRefreshComplete();
			}
		});
	}
}
