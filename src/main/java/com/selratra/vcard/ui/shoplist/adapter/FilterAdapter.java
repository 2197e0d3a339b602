/*
 * Fixed two-row adapter for the sort menu. Its rows come from a constant array of string resource
 * ids, and the row at the selected index is drawn in the selected state. Position 0 is selected by
 * default.
 */
package com.selratra.vcard.ui.shoplist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;

/**
 * 排序菜单：智能排序（按人气）或离我最近
 */
public class FilterAdapter extends BaseAdapter {

    /**
     * The array order defines the positions: 0 is intelligent sort and 1 is nearest.
     */
    private static final int[] TEXTS = {R.string.sort_intelligent, R.string.sort_nearest};
    /**
     * Defaults to 0, the first row; a value that matches no row leaves every row unselected.
     */
    private int selected;

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getText(int position) {
        return TEXTS[position];
    }

    @Override
    public int getCount() {
        return TEXTS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer, not the text.
        return TEXTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are, which works because every row uses the same
        // item_popup_text layout.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_text, parent, false));
        view.setText(TEXTS[position]);
        view.setSelected(position == selected);
        return view;
    }
}
