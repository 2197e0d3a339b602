/*
 * Lists shops in one of two modes, chosen in onCreate. When the intent carries a
 * "shop_list_follow" item, its shops are shown and a long press offers to unfollow one. Otherwise
 * the branches of the partner named in the intent are loaded from "/shopBranches", with the
 * current location when one is known. An unfollow confirmed in the dialog calls "/user/unfollow",
 * then refills the adapter from the updated list, broadcasts "newFollowNotification" and closes
 * the screen once nothing is left. Tapping a shop opens ShopDetailChildActivity, and the intent
 * extras read in onCreate are passed along to it.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.FollowListAdapter;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 显示全部门店列表, 用于追随门店和显示分行
 * 
 */
public class MerchantBranchesListActivity extends BaseNormalTitleActivity 
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static final String PARTNER_ID_KEY = "partnerIdKey";
	private ArrayList<ShopListItem> list = null;
	private FollowListAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * isFavouriteShops sets this field. A non-null value means the followed-shops mode, and
	 * onItemClick then adds its category.
	 */
	FollowedListItem listItem;
	/**
	 * This field and the two below are read from the intent and only forwarded to the detail
	 * screen.
	 */
	String pageUrl;
	boolean isNeedLogin;
	String getSubcateGory;
	
	private void loadShopListFromWeb() {
		String partnerId = getIntent().getStringExtra(PARTNER_ID_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("partnerId", partnerId);
		
		//需要传递一个坐标
		AMapLocation location = BaseActivity.getCurrentLocation();
		// With no known location, the request goes out without coordinates.
		if(location != null) {
			paramMap.put("latitude", location.getLatitude());
			paramMap.put("longitude", location.getLongitude());
		}
		
		VCardVolleyRequest<CommonResponse<ArrayList<ShopListItem>>> request = 
				new VCardVolleyRequest<CommonResponse<ArrayList<ShopListItem>>>(
						this, "/shopBranches", paramMap) {

			@Override
			public void onResponse(
					CommonResponse<ArrayList<ShopListItem>> response) {
				// The server's list replaces the field and is appended to the adapter.
				list = response.getData();
				mAdapter.addMoreItems(list);
			}
			
		};
		
		
		HttpUtils.request(request);
	}
	
	private boolean isFavouriteShops() {
		// The check also stores the item in listItem, which onCreate and onItemClick use later.
		listItem = (FollowedListItem) getIntent()
				.getSerializableExtra(
						"shop_list_follow");

		if (listItem != null)
			return true;
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_list);
		
		mListView = (ListView) findViewById(android.R.id.list);

		pageUrl = getIntent().getStringExtra("url_list_item");
		isNeedLogin = getIntent().getBooleanExtra("is_need_login",
				false);
		getSubcateGory = getIntent().getStringExtra("get_subcategory");
		
		mAdapter = new FollowListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// An exception from either branch is only printed, and the list then stays empty.
		try {
			if (isFavouriteShops()) {
				// Long-press unfollow is registered only in the followed-shops mode.
				mListView.setOnItemLongClickListener(this);
				list = listItem.getShops();
				mAdapter.addMoreItems(list);
			} else {
				loadShopListFromWeb();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		final ShopListItem item = (ShopListItem) parent.getAdapter().getItem(position);
		alertUserAboutDeleting(item);
		return true;
	}
	
	private void alertUserAboutDeleting(final ShopListItem item) {
		new HintDialogBuilder(this).setButton(android.R.string.ok,
				android.R.string.cancel)
				.setCancelable(false)
				.setMessage(getResources().getString(R.string.unfollow_shop_alert))
				.setDialogListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button deletes; cancel just closes the dialog.
						if(which == DialogInterface.BUTTON_POSITIVE) {
							doDelete(item);
						}
					}
				}).show();
	}

	private void doDelete(final ShopListItem item) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", VCardAppcation.getUsername());
		params.put("shopId", item.getShopId());
		VCardVolleyRequest<BaseResponse> request = new VCardVolleyRequest<BaseResponse>(
				this, "/user/unfollow", params) {

			@Override
			public void onResponse(BaseResponse response) {
				// The local list changes only after the server has answered.
				afterDeletingSuccessfully(item);
			}
		};

		mHttpUtils.performRequest(request);
	}
	
	private void afterDeletingSuccessfully(ShopListItem item) {
		ToastUtils.showCenterToast(this, null, R.string.success_unfollow);
		// remove drops the first element equal to item. The adapter is emptied and refilled so
		// that it mirrors the list.
		list.remove(item);
		mAdapter.removeAllItems();
		mAdapter.addMoreItems(list);
		
		//更新关注列表
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent("newFollowNotification"));
		//如果关注过的店铺数量为0，则退出当前Activity
		if(list.isEmpty()) {
			// Removing the last followed shop closes the screen.
			finish();
		}
	}

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.shopkeeper);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The null check skips positions with no shop item in the adapter.
		ShopListItem item = mAdapter.getItem(position);
		if(item != null) {
			//进入对应门店的电子名片
			Intent intent = new Intent(this,ShopDetailChildActivity.class);
			intent.putExtra("shop", item);
			intent.putExtra("get_subcategory", getSubcateGory);
			intent.putExtra("url_list_item", pageUrl);
			intent.putExtra("is_need_login", isNeedLogin);
			// The category exists only in the followed-shops mode.
			if(listItem != null) {
				intent.putExtra("get_category", listItem.getCategory());
			}
			startActivity(intent);
		}
	}
	
}
