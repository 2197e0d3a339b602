/*
 * Selectable column of top-level categories from FilterConfigEntity; each row shows the category
 * name, and selection comes from SelectableListAdapter.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.content.Context;

import com.selratra.vcard.ui.shoplist.data.FilterConfigEntity;

import java.util.List;

/**
 * 分类菜单的一级分类
 */
public class CategoryListAdapter extends SelectableListAdapter<FilterConfigEntity.Category> {

    public CategoryListAdapter(Context context, List<FilterConfigEntity.Category> items) {
        super(context, items);
    }

    @Override
    protected String textOf(FilterConfigEntity.Category item) {
        return item.getName();
    }
}
