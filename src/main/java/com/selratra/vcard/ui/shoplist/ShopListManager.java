/*
 * Page loader for the filter screen. Before each page request it copies the activity's category,
 * subcategory, area, zone and sort fields into the shared params. ShopPageLoader then adds city,
 * location and paging and sends the request. Because the values are read at load time, changing a
 * menu selection and reloading is enough to apply it.
 */
package com.selratra.vcard.ui.shoplist;

import android.text.TextUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.shop.ShopListItem;

/**
 * 筛选页的店铺列表：每次加载时带上筛选页当前选中的分类、商圈与排序
 */
public class ShopListManager extends ShopPageLoader {

    private final ShopSelectActivity activity;

    @SuppressWarnings("unchecked")
    public ShopListManager(ShopSelectActivity activity, PullToRefreshListView listView) {
        // The list view may wrap its adapter in a HeaderViewListAdapter when it has headers or
        // footers, so unwrap returns the inner adapter. The adapter must be set on the list before
        // this constructor runs, and it must hold ShopListItem rows.
        super(activity, listView, (BaseListAdapter<ShopListItem>) unwrap(listView.getRefreshableView().getAdapter()));
        this.activity = activity;
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    protected void load(int page) {
        params.put("categoryId", activity.categoryId);
        params.put("subCategoryId", activity.subCategoryId);
        // Null or empty area and zone names are sent as "", so both keys are always present.
        params.put("areaName", TextUtils.isEmpty(activity.areaName) ? "" : activity.areaName);
        params.put("zoneName", TextUtils.isEmpty(activity.zoneName) ? "" : activity.zoneName);
        params.put("sortType", activity.sortType);
        super.load(page);
    }
}
