/*
 * String column whose row text is the string itself; DetailListAdapter inherits this behaviour.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.content.Context;

import java.util.List;

/**
 * 商圈菜单的一列（区域）
 */
public class SortListAdapter extends SelectableListAdapter<String> {

    public SortListAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    protected String textOf(String item) {
        return item;
    }
}
