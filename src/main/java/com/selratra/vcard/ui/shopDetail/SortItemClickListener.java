/*
 * Handles a pick in the sort menu. It records the choice, shows its name in the label, closes the
 * menu, and re-sorts only the shops already in the list adapter, without a new request.
 */
package com.selratra.vcard.ui.shopDetail;

import android.view.View;
import android.widget.AdapterView;

import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;

import java.util.ArrayList;

/**
 * 排序菜单的点击：第 0 项按距离、第 1 项按上线时间重排当前列表，标题显示所选项
 */
public class SortItemClickListener implements AdapterView.OnItemClickListener {

	private final SearchShopListActivity activity;

	public SortItemClickListener(SearchShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored so later code can reapply the same ordering.
		activity.sortIndex = position;
		activity.sortLabel.setText(activity.dropItems.get(position).getName());
		activity.shopAdapter.dismiss();
		// Copies the adapter's items first, because the adapter is cleared before the sorted items
		// are added back.
		ArrayList<ShopChildListEntity> shops = new ArrayList<ShopChildListEntity>();
		for (int i = 0; i < activity.shopListAdapter.getCount(); i++) {
			shops.add(activity.shopListAdapter.getItem(i));
		}
		// Any position other than 0 sorts by online time.
		ArrayList<ShopChildListEntity> sorted = position == 0 ? activity.sortByDistance(shops) : activity.sortByNewest(shops);
		activity.shopListAdapter.removeAllItems();
		activity.shopListAdapter.addMoreItems(sorted);
	}
}
