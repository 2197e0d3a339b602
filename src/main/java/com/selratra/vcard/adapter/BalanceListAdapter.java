/*
 * Feeds the balance-detail list from an in-memory list of BalanceList records, one row per record
 * showing its type label, time and amount. addItems appends a page and removeAllItems empties the
 * list, and both notify the list to redraw.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.userBalance.BalanceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡中心的余额明细：类型、时间和变化值（元，收入带 +）
 */
public class BalanceListAdapter extends BaseAdapter {

	private final Context context;
	private final List<BalanceList> items = new ArrayList<BalanceList>();

	public BalanceListAdapter(Context context) {
		this.context = context;
	}

	public void addItems(List<BalanceList> list) {
		// A null page appends nothing but still sends a change notification.
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in place, and every text is set on each call, so no value
		// from a previous row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_balance_list, parent, false);
		}
		// A positive amount gets a leading plus; zero and negative amounts print as they are. Two
		// decimals are used, so 12.5 shows as +12.50 and -3 shows as -3.00.
		BalanceList item = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_balance_type)).setText(item.getTypeLabel());
		((TextView) convertView.findViewById(R.id.tv_balance_time)).setText(item.getCreateTime());
		((TextView) convertView.findViewById(R.id.tv_balance_num)).setText(String.format(
				item.getBalanceNum() > 0 ? "+%.2f" : "%.2f", item.getBalanceNum()));
		return convertView;
	}
}
