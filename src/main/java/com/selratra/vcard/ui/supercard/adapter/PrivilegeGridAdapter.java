/*
 * Binds privileges into grid cells with a name and an icon, dimming each one whose level is above
 * the card's level. setLevel and setPrivileges each redraw the grid. The list is held by
 * reference, and getPrivilege indexes into it directly.
 */
package com.selratra.vcard.ui.supercard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.supercard.data.PrivilegeEntity;
import com.selratra.vcard.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡页的特权格子；等级高于 setLevel 所给等级（尚未享有）的特权显示为半透明
 */
public class PrivilegeGridAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Starts empty, so the grid shows no cells before data arrives.
	 */
	private List<PrivilegeEntity> privileges = new ArrayList<PrivilegeEntity>();
	/**
	 * Stays 0 until setLevel is called, so every privilege above level 0 is dimmed.
	 */
	private int level;

	public PrivilegeGridAdapter(Context context) {
		this.context = context;
	}

	public void setLevel(int level) {
		this.level = level;
		notifyDataSetChanged();
	}

	public void setPrivileges(List<PrivilegeEntity> privileges) {
		// The caller's list is held by reference, not copied.
		this.privileges = privileges;
		notifyDataSetChanged();
	}

	public PrivilegeEntity getPrivilege(int position) {
		return privileges.get(position);
	}

	@Override
	public int getCount() {
		return privileges.size();
	}

	@Override
	public Object getItem(int position) {
		return getPrivilege(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so every field below is set on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_privilege_grid, parent, false);
		}
		PrivilegeEntity privilege = getPrivilege(position);
		((TextView) convertView.findViewById(R.id.tv_privilege_name)).setText(privilege.getName());
		ImageLoader.loadImage(context, privilege.getIcon(), (ImageView) convertView.findViewById(R.id.iv_privilege_icon));
		// Alpha is set in both cases so a recycled cell does not keep the old value; with level 2,
		// a level 3 privilege gets 0.4 and a level 2 privilege gets 1.
		convertView.setAlpha(privilege.getLevel() > level ? 0.4f : 1f);
		return convertView;
	}
}
