/*
 * Lists the privileges passed to the constructor, one recycled row per entry, with the icon loaded
 * by ImageLoader and the name as text.
 */
package com.selratra.vcard.adapters.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.data.shopDetailNew.PrivilegeChildEntity;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 会员卡特权列表：每行图标与特权名称
 */
public class PrivilegeAdapter extends BaseListAdapter<PrivilegeChildEntity> {

	private final Context context;

	public PrivilegeAdapter(Context context, ArrayList<PrivilegeChildEntity> privileges) {
		super(context);
		this.context = context;
		// The list is loaded at construction, so rows can be shown as soon as the adapter is set
		// on a list.
		addMoreItems(privileges);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_card_privilege, parent, false);
		}
		ImageLoader.display(context, getItem(position).getIcon(), (ImageView) convertView.findViewById(R.id.img_icon));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
		return convertView;
	}
}
