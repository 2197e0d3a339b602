/*
 * Base for single-choice text columns in the filter menus. Subclasses only supply textOf; the
 * adapter keeps the list and a selected index. Each row is redrawn with the view's selected state
 * set only on the chosen row.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选菜单中一列可选的文字，选中的一行高亮
 */
public abstract class SelectableListAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * setData replaces a null list with an empty one, so items is non-null after construction.
     */
    private List<T> items = new ArrayList<T>();
    /**
     * Index into items; callers must keep it below getCount(), because getSelectedItem reads items
     * at this index whenever the list is non-empty.
     */
    private int selectedPosition;

    public SelectableListAdapter(Context context, List<T> items) {
        inflater = LayoutInflater.from(context);
        // Going through setData applies its null handling and zero selection to the first list as
        // well.
        setData(items);
    }

    protected abstract String textOf(T item);

    /**
     * 换一组数据，选中回到第一行
     */
    public void setData(List<T> items) {
        // The list is kept by reference, not copied, so later changes to the caller's list appear
        // here after a notify.
        this.items = items == null ? new ArrayList<T>() : items;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public T getSelectedItem() {
        // An empty list gives null instead of an index error, so a city with zero areas returns
        // null here.
        return items.isEmpty() ? null : items.get(selectedPosition);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_popup_text, parent, false));
        view.setText(textOf(items.get(position)));
        view.setSelected(position == selectedPosition);
        return view;
    }
}
