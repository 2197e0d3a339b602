/*
 * Column of one category's subcategories, labelled by name; this adapter adds no "all" row, so any
 * such row must already be in the supplied list.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.content.Context;

import com.selratra.vcard.ui.shoplist.data.FilterConfigEntity;

import java.util.List;

/**
 * 分类菜单的子分类（第一行为“全部”）
 */
public class SubCategoryListAdapter extends SelectableListAdapter<FilterConfigEntity.SubCategory> {

    public SubCategoryListAdapter(Context context, List<FilterConfigEntity.SubCategory> items) {
        super(context, items);
    }

    @Override
    protected String textOf(FilterConfigEntity.SubCategory item) {
        return item.getName();
    }
}
