/*
 * Shows one grid row per set bit in the shop's more-detail flags, each row with an icon and a
 * label chosen by that bit's value. getBinary(Integer) turns the flags into a list of bit
 * positions and stores it in the shared list field. getCount calls it on every count, so getItem
 * and getView read whatever list the last count built. getCount must therefore run before getItem
 * or getView.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shop.ShopDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoAdapter extends BaseAdapter {
	Context content;
	ShopDetailEntity data;

	public MoreInfoAdapter(Context context, ShopDetailEntity data) {
		this.content = context;
		this.data = data;
	}

	public int getCount() {
		return getBinary(data.getMoreDetail()).size();
	}

	/**
	 * Written only by getBinary(Integer), which replaces it on each call; null until the first
	 * getCount.
	 */
	List<Integer> list;

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(content).inflate(
					R.layout.shop_detail_gv_item, null);
			holder.tx_info = (TextView) convertView.findViewById(R.id.tx_info);
			holder.more_icon = (ImageView) convertView
					.findViewById(R.id.more_icon);
			// The holder rides on the row view, so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (data.getMoreDetail() == null || data.getMoreDetail() == 0) {
			holder.more_icon.setVisibility(View.GONE);
			holder.tx_info.setVisibility(View.GONE);
		} else {
			getBinary(position, holder);
		}
		return convertView;
	}

	/**
	 * Raises 2 to the stored bit position and picks the drawable and string by that value; with
	 * the list [0, 1, 3], row 2 gets value 8 and the icon_cat and shops_cat resources.
	 */
	private void getBinary(int position, ViewHolder holder) {
		// bit value of the facility flag at this position
		int NUM_Binary = (int) Math.pow(2, Double.parseDouble(list.get(position)
				.toString()));
		if (NUM_Binary == 1) {
			holder.more_icon.setBackgroundResource(R.drawable.icon_free);
			holder.tx_info.setText(R.string.shops_free);
		} else if (NUM_Binary == 2) {
			holder.more_icon.setBackgroundResource(R.drawable.shop_wifi);
			holder.tx_info.setText(R.string.shops_wifi);
		} else if (NUM_Binary == 4){
			holder.more_icon.setVisibility(View.GONE);
			holder.tx_info.setVisibility(View.GONE);
		} else if (NUM_Binary == 8) {
			holder.more_icon.setBackgroundResource(R.drawable.icon_cat);
			holder.tx_info.setText(R.string.shops_cat);
		} else if (NUM_Binary == 16) {
			holder.more_icon.setBackgroundResource(R.drawable.icon_air);
			holder.tx_info.setText(R.string.shops_air);
		} else if (NUM_Binary == 32) {
			holder.more_icon.setBackgroundResource(R.drawable.icon_tea);
			holder.tx_info.setText(R.string.shops_tea);
		}
	}

	/**
	 * Caches the two child views of one inflated row.
	 */
	class ViewHolder {
		ImageView more_icon;
		TextView tx_info;
	}

	/**
	 * 利用位运算取出已置位的位序号（跳过第2位）
	 * 
	 * @param binary
	 *            位标志
	 * @return 已置位的位序号列表
	 */
	public List<Integer> getBinary(Integer binary) {
		// A fresh list on each call, so positions from earlier flags never linger.
		list = new ArrayList<Integer>();
		if (binary == null)
			return list;
		// Tests bits 0 to 6, lowest first, so positions come out ascending; for flags 11 (binary
		// 1011), bits 0, 1 and 3 are kept.
		for (int i = 0; i < 7; i++) {
			if (i == 2)
				continue;
			else {
				int j = (int) Math.pow(2, i);
				int temp = binary & j;
				if (temp == 0) {
					continue;
				} else {
		                list.add(i);
		            }
			}
		}
		return list;
	}
}
