/*
 * Runs the shop search screen. Past search strings come from the "historyRecord" preference and
 * appear in a static list view with a header and a clear footer. Tapping an entry runs that search
 * through setSearchOnClick. Each search posts the current location, page, city, and either an area
 * or a business zone to "/searchShops", with results paged into ShopListAdapter. A launch flagged
 * "union_search" skips the history, hides it, and requests straight away with category 0. A tapped
 * shop opens ShopDetailChildActivity, and a static handler hides the history on HIDE_LIST_VIEW.
 */
package com.selratra.vcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selratra.vcard.BaseSearchActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.ShopListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shop.ShopListEntity;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.http.data.shop.ShopListRequest;
import com.selratra.vcard.http.data.shop.ShopListResponse;
import com.selratra.vcard.utils.JsonUtils;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.BusinessAreaWindow;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SearchShopActivity extends BaseSearchActivity {
	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_NAME = "name";

	public static final String EXTRA_AREA = "area";
	public static final String EXTRA_SEARCH_IN_CATEGOTY = "searchInCategory";
	public static final String NEW_SEARCHSHOP_CATEGOTY = "new_searchshop_categoty";
	/**
	 * Static so other code can hide the history list without holding this activity; it acts only
	 * while list_view_history is non-null.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDE_LIST_VIEW:
				if (list_view_history != null) {
					list_view_history.setVisibility(View.GONE);
				}
				break;
			}
		}

	};
	searchAdapter adapter;
	ArrayList<String> list;
	TextView clear_history_tx;
	/**
	 * Shared with the static handler; it refers to the view of the instance whose onCreate ran
	 * last.
	 */
	public static ListView list_view_history;
	LinearLayout llyout_header;
	LinearLayout llyout_footer;
	/**
	 * Same value, 1102, that the merchant search handler checks.
	 */
	public static final int HIDE_LIST_VIEW = 1102;

	/**
	 * When true, the screen requests results at once with no search text and category 0 instead of
	 * waiting for typed input.
	 */
	boolean isFromWebUnion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		isFromWebUnion = getIntent().getBooleanExtra("union_search", false);
		llyout_header = (LinearLayout) LayoutInflater.from(SearchShopActivity.this).inflate(R.layout.history_header_item, null);
		llyout_footer = (LinearLayout) LayoutInflater.from(SearchShopActivity.this).inflate(R.layout.listview_item_foot, null);
		clear_history_tx = (TextView) llyout_footer.findViewById(R.id.clear_history_tx);
		list_view_history = (ListView) findViewById(R.id.list_view_search);
		llyout_footer = (LinearLayout) LayoutInflater.from(SearchShopActivity.this).inflate(R.layout.listview_item_foot, null);
		clear_history_tx = (TextView) llyout_footer.findViewById(R.id.clear_history_tx);
		// Unselectable header and footer; the header sits at position 0 and shifts history rows
		// down by one.
		list_view_history.addHeaderView(llyout_header, null, false);
		list_view_history.addFooterView(llyout_footer, null, false);
		getListHistoryRecords();
		// The clear link is hidden when no stored entries exist.
		if (list == null || list.size() == 0) {
			llyout_footer.setVisibility(View.GONE);
		}
		adapter = new searchAdapter(SearchShopActivity.this, list);
		list_view_history.setAdapter(adapter);
		clear_history_tx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Wipes the stored history, then rereads it so the list field and a new adapter
				// see the cleared state.
				PrefsUtils.putString(SearchShopActivity.this, "historyRecord", "");
				list_view_history.setAdapter(new searchAdapter(SearchShopActivity.this, getListHistoryRecords()));
				adapter.notifyDataSetChanged();
				llyout_footer.setVisibility(View.GONE);
				ToastUtils.showCenterToast(SearchShopActivity.this, "清除成功", 0);
			}
		});
		list_view_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 搜索历史记录头部是0
				if (position > 0) {
					// For example, position 2 maps to list.get(1).
					String list_tx = list.get(position - 1).toString();
					setSearchOnClick(list_tx);
				}
			}
		});
		setListAdapter(new ShopListAdapter(this));
		setEmptyView(-1, R.string.no_match_shop_found);

		// A union launch skips the history and loads the first page immediately.
		if (isFromWebUnion) {
			list_view_history.setVisibility(View.GONE);
			sendRequest(false);
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the shared static reference only if no newer instance has replaced it.
		if (list_view_history == findViewById(R.id.list_view_search)) {
			list_view_history = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads the JSON string array from preferences; the TypeToken carries the generic type to the
	 * parser, and the result also replaces the list field.
	 */
	private ArrayList<String> getListHistoryRecords() {
		String str = PrefsUtils.getString(this, "historyRecord", "");
		TypeToken<ArrayList<String>> type = new TypeToken<ArrayList<String>>() {
		};
		list = JsonUtils.fromJson(str, type);
		return list;
	}

	@Override
	public void sendRequest(boolean isFirst) {

		ShopListRequest request = new ShopListRequest();
		// The coordinates are read with no null check, so getCurrentLocation must return a
		// location whenever a request is sent.
		AMapLocation location = getCurrentLocation();
		request.setLatitude(location.getLatitude());
		request.setLongitude(location.getLongitude());
		// Posts the current page and then increments it, so each call fetches the next page.
		request.setPage(page++);

		if (isFromWebUnion) {
			request.setMainCategory(0);
			request.setCategory(0);
		} else {
			request.setContent(getSearchText());
			// The category comes from the launching intent and defaults to 0 when it is absent.
			request.setCategory(getIntent().getIntExtra(NEW_SEARCHSHOP_CATEGOTY, 0));
		}
		request.setCity(getIntent().getStringExtra(EXTRA_CITY));
		// When the chosen name is the all-business-areas string, the whole area is searched and
		// the zone is left null; otherwise the name is sent as the zone and the area is left null.
		if (TextUtils.equals(BusinessAreaWindow.ALLBUSINESSAREASTRING, getIntent().getStringExtra(EXTRA_NAME))) {
			request.setArea(getIntent().getStringExtra(EXTRA_AREA));
			request.setBusinessZone(null);
		} else {
			request.setArea(null);
			request.setBusinessZone(getIntent().getStringExtra(EXTRA_NAME));
		}

		mHttpUtils.performRequest(new VCardVolleyRequest<ShopListResponse>(this, "/searchShops", request) {
			@Override
			public void onResponse(ShopListResponse shopListResponsecommonResponse) {
				animUtil.stopAnim();
				ShopListEntity entity = shopListResponsecommonResponse.getData();
				// Hands the hasNext flag and the items to the three-argument loadMore, with true
				// as its first argument.
				loadMore(true, entity.getHasNext(), entity.getList());
			}
		});
	}

	@Override
	protected void onListItemClick(View view, int position, long id) {
		ListAdapter adapter = getPagingListView().getAdapter();
		ShopListItem item = (ShopListItem) adapter.getItem(position);
		if (item != null) {
			Intent intent = new Intent(this, ShopDetailChildActivity.class);
			// The whole tapped shop item travels as the "shop" extra.
			intent.putExtra("shop", item);
			this.startActivity(intent);
		}
	}

	@Override
	protected String getCustomSearchHint() {
		String catoryString = getIntent().getStringExtra(EXTRA_SEARCH_IN_CATEGOTY);

		// A non-empty in-category extra switches the hint to the category search text.
		return TextUtils.isEmpty(catoryString) ? getResources().getString(R.string.search_hint) : getResources().getString(R.string.catogory_search_hint);
	}

	class searchAdapter extends BaseAdapter {
		ArrayList<String> list = new ArrayList<String>();
		Context context;

		public searchAdapter(Context mContext, ArrayList<String> list) {
			this.list = list;
			this.context = mContext;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list == null ? 0 : list.size();

		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is supplied, caching its TextView in the
			// tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, null);
				holder = new ViewHolder();
				holder.search_history_tx = (TextView) convertView.findViewById(R.id.history_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				holder.search_history_tx.setText(list.get(position));
			}
			return convertView;
		}

		class ViewHolder {
			TextView search_history_tx;
		}
	}

}
