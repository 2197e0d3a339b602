/*
 * Reuses ShopListAdapter unchanged for filtered results and adds no behaviour of its own beyond
 * the constructor.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.content.Context;

import com.selratra.vcard.adapter.ShopListAdapter;

/**
 * 筛选结果的店铺列表（行与店铺列表相同）
 */
public class CategoryAdapter extends ShopListAdapter {

    public CategoryAdapter(Context context) {
        super(context);
    }
}
