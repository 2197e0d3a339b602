/*
 * Lists a partner's shops and lets the user filter them by name. onCreate installs the list
 * adapter and starts a ShopSearchLoader for the partner id with an empty key. The search box then
 * filters shopListEntity locally: it clears the adapter and adds the matches sorted by distance.
 * The title bar holds the search field, a back control and a sort label, and its dropdown opens
 * only once shopListEntity holds at least one shop. A login-status or user-info broadcast reloads
 * the list through the current loader until onDestroy unregisters the receiver.
 */
package com.selratra.vcard.ui.shopDetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.adapter.common.ShopChildListAdapter;
import com.selratra.vcard.adapter.common.ShopListAdapter;
import com.selratra.vcard.utils.PagedListLoader;
import com.selratra.vcard.http.data.dropList.DropEntity;
import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;
import com.selratra.vcard.http.data.shopListNew.ShopListEntity;
import com.selratra.vcard.view.ShopSearchTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

public class SearchShopListActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	PullToRefreshListView listView;
	ShopListAdapter shopListAdapter;
	ShopChildListAdapter shopAdapter;
	/**
	 * The current loader. Each loadShops call replaces it, and the login receiver reloads
	 * whichever loader is current.
	 */
	PagedListLoader shopController;
	ShopSearchTitleView titleBarView;
	EditText searchEdit;
	TextView sortLabel;
	LinearLayout backLayout;
	String partnerId;

	ArrayList<DropEntity> dropItems = new ArrayList<DropEntity>();
	/**
	 * -1 means no sort has been chosen yet; onTitleClick then highlights entry 0.
	 */
	int sortIndex = -1;

	/**
	 * Loaded shop data used both by the dropdown check and by the local name filter; null until
	 * assigned.
	 */
	ShopListEntity shopListEntity;
	LoginStatusReceiver loginReceiver;
	LinearLayout emptyHintLayout;

	public static void start(Context context, String partnerId) {
		Intent intent = new Intent(context, SearchShopListActivity.class);
		intent.putExtra("partnerId", partnerId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_shop_list);
		// initViews comes first, so listView exists before the adapter is set and the loader is
		// built around it.
		initViews();
		partnerId = getIntent().getStringExtra("partnerId");
		shopListAdapter = new ShopListAdapter(this);
		listView.setAdapter(shopListAdapter);
		loadShops(partnerId, "");

		registerReceivers();
	}

	/**
	 * Builds a fresh loader around listView for the given partner and key, reloads it, and then
	 * sets the no-match text.
	 */
	private void loadShops(String partId, String key) {
		shopController = new ShopSearchLoader(this, listView, partId, key);
		shopController.reload();
		shopController.setEmptyText(-1, R.string.no_match_shop_found);
	}

	public void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_fresh_lv);
		emptyHintLayout = (LinearLayout) findViewById(R.id.lly_default_search);
		shopAdapter = new ShopChildListAdapter(this, dropItems, -1);

		shopAdapter.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new SortItemClickListener(this);

	/**
	 * Sorts the given list in place with DistanceComparator and returns the same list. The list
	 * must be non-null; an empty list comes back empty.
	 */
	public ArrayList<ShopChildListEntity> sortByDistance(
			ArrayList<ShopChildListEntity> list) {
		Collections.sort(list, new DistanceComparator(this));
		return list;
	}

	/**
	 * Unlike sortByDistance, this returns null for a null or empty list; otherwise it sorts in
	 * place and returns the same list.
	 */
	public ArrayList<ShopChildListEntity> sortByNewest(ArrayList<ShopChildListEntity> list) {
		if (list == null || list.size() < 1)
			return null;
		Collections.sort(list, new NewestComparator(this));
		return list;
	}

	@Override
	public View setupTitleBar() {
		titleBarView = (ShopSearchTitleView) getLayoutInflater().inflate(
				R.layout.view_other_shop_list, null, false);
		sortLabel = (TextView) titleBarView.findViewById(R.id.menu);
		searchEdit = (EditText) titleBarView.findViewById(R.id.search);
		backLayout = (LinearLayout) titleBarView.findViewById(R.id.lly_back);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		// Focus moves to the search field as soon as the title bar is built.
		searchEdit.requestFocus();
		// Both sort entries are added on every call, and the label shows the first entry's name.
		dropItems.add(new DropEntity("最近距离", 1));
		dropItems.add(new DropEntity("最新上线", 2));
		if (!TextUtils.isEmpty(dropItems.get(0).getName())) {
			sortLabel.setText(dropItems.get(0).getName());

		}
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleBarView.setTitleClickListener(new TitleBarCallback(this));
		return titleBarView;
	}

	private class TitleBarCallback extends TitleBarListener {

		public TitleBarCallback(Activity activity) {
			super(activity);
		}

		@Override
		public void onBackClick() {
			onBackPressed();
		}

		@Override
		public void onTitleClick() {
			// Nothing opens until shopListEntity is loaded. The dropdown opens only when there is at
			// least one shop. A sortIndex of -1 means nothing has been chosen yet, so the first
			// entry is highlighted.
			if (shopListEntity != null && shopListEntity.getShopList() != null
					&& shopListEntity.getShopList().size() >= 1) {
				if (shopAdapter != null) {
					shopAdapter
							.getListAdapter()
							.setSelectedPosition(sortIndex < 0 ? 0 : sortIndex);
					shopAdapter.showAsDropDown(titleBarView);
				}
			}
		}
	}

	/**
	 * Accepts the search, done, send and next IME actions, or an Enter key-down. It returns true
	 * only for these, so other actions keep their default handling. Filtering only reads
	 * shopListEntity and never calls the loader.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_SEND
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
						.getAction())) {
			shopListAdapter.removeAllItems();
			ArrayList<ShopChildListEntity> listResult = new ArrayList<ShopChildListEntity>();
			// The null checks in the loop condition turn a missing shop list into an empty result,
			// which shows the empty hint.
			for (int i = 0; shopListEntity != null && shopListEntity.getShopList() != null
					&& i < shopListEntity.getShopList().size(); i++) {
				// String.contains is case-sensitive, so "cafe" does not match "Cafe", and an empty
				// query matches every shop.
				if (shopListEntity.getShopList().get(i).getName()
						.contains(v.getText().toString())) {
					listResult.add(shopListEntity.getShopList().get(i));
				}
			}
			emptyHintLayout.setVisibility(listResult.size() >= 1 ? View.GONE
					: View.VISIBLE);
			// Matches go through sortByDistance, which returns an empty list rather than null when
			// nothing matched.
			shopListAdapter.addMoreItems(sortByDistance(listResult));
			handled = true;
		}
		return handled;
	}

	/**
	 * Login status changes and user-info updates both trigger the same reload.
	 */
	private void registerReceivers() {
		loginReceiver = new LoginStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginStatusChanged");
		filter.addAction("updateUserInfo");
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
				filter);
	}

	/**
	 * Clearing the field makes a second call do nothing.
	 */
	private void unregisterReceivers() {
		if (loginReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					loginReceiver);
			loginReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	/**
	 * Reloads with the partner and key of the current loader; shopController is set in onCreate
	 * before this receiver is registered.
	 */
	class LoginStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			shopController.reload();
		}
	}
}
