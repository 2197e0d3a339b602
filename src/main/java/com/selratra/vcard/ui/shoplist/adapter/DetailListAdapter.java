/*
 * Same string rows and selection behaviour as SortListAdapter, kept as a separate type for the
 * zone column.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.content.Context;

import java.util.List;

/**
 * 商圈菜单的一列（商圈）
 */
public class DetailListAdapter extends SortListAdapter {

    public DetailListAdapter(Context context, List<String> items) {
        super(context, items);
    }
}
