/*
 * Shows a list of DropEntity names in a focusable popup that fills the screen width and wraps its
 * height. The entry at selectedPosition is drawn in the golden text color and the rest in dark
 * gray. The popup owns one ListView and its DropListAdapter. Callers attach item clicks through
 * setOnItemClickListener and can move the highlight later through
 * getListAdapter().setSelectedPosition.
 */
package com.selratra.vcard.adapter.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.dropList.DropEntity;

import java.util.ArrayList;

/**
 * 标题栏下弹出的排序菜单：每项一个名称，选中的一项高亮
 */
public class ShopChildListAdapter extends PopupWindow {

	private final ListView listView;
	private final DropListAdapter listAdapter;

	public ShopChildListAdapter(Context context, ArrayList<DropEntity> items, int selectedPosition) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_drop_list, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background drawable and outside touch together let a touch outside the
		// popup dismiss it, while the layout keeps its own look.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		listView = (ListView) getContentView().findViewById(R.id.lv_drop);
		listAdapter = new DropListAdapter(context);
		listAdapter.addMoreItems(items);
		listAdapter.setSelectedPosition(selectedPosition);
		listView.setAdapter(listAdapter);
	}

	public DropListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public static class DropListAdapter extends BaseListAdapter<DropEntity> {

		private final Context context;
		private int selectedPosition;

		DropListAdapter(Context context) {
			super(context);
			this.context = context;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			// Redraws the visible rows so the old highlight is cleared and the new one shown; a
			// position outside the list highlights nothing.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_drop_list, parent, false);
			}
			// The row layout's root is used directly as the TextView, so item_drop_list must have
			// a TextView as its root element.
			TextView name = (TextView) convertView;
			name.setText(getItem(position).getName());
			name.setTextColor(context.getResources().getColor(position == selectedPosition ? R.color.text_golden : android.R.color.darker_gray));
			return convertView;
		}
	}
}
