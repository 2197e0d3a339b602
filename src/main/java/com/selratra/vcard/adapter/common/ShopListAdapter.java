/*
 * Binds each ShopChildListEntity to a recycled row showing the shop name, its address and its
 * distance.
 */
package com.selratra.vcard.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;

import java.util.Locale;

/**
 * 商家的门店列表：门店名称、地址与距离
 */
public class ShopListAdapter extends BaseListAdapter<ShopChildListEntity> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_partner_shop, parent, false);
		}
		// The distance gets one decimal and a km suffix, so 1.26 becomes "1.3km". Any negative
		// value sets empty text, which also clears a distance left in a recycled row.
		ShopChildListEntity shop = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(shop.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(shop.getAddress());
		// 没有定位时服务器给出 -1，不显示距离
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(shop.getDistance() < 0 ? "" : String.format(Locale.CHINA, "%.1fkm", shop.getDistance()));
		return convertView;
	}
}
