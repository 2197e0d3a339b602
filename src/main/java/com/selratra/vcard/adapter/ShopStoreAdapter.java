package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.ShopStore.ShopStoreEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 优惠券适用门店列表适配器：门店按距离由近到远排列，每行显示门店名和距离
 */
public class ShopStoreAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<ShopStoreEntity> listEntity;

	/**
	 * A null list is shown as empty. The caller's list is sorted in place, nearest first.
	 */
	public ShopStoreAdapter(Context context, ArrayList<ShopStoreEntity> listEntity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listEntity = listEntity == null ? new ArrayList<ShopStoreEntity>() : listEntity;
		setSort(this.listEntity);
	}

	/**
	 * 按距离排序，距离未知（空或负数）的门店排在最后
	 */
	private void setSort(ArrayList<ShopStoreEntity> list) {
		Collections.sort(list, new Comparator<ShopStoreEntity>() {
			@Override
			public int compare(ShopStoreEntity lhs, ShopStoreEntity rhs) {
				return Float.compare(sortKey(lhs.getDistance()), sortKey(rhs.getDistance()));
			}
		});
	}

	private static float sortKey(Float distance) {
		return distance == null || distance < 0 ? Float.MAX_VALUE : distance;
	}

	@Override
	public int getCount() {
		return listEntity.size();
	}

	@Override
	public ShopStoreEntity getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Same row as the store picker (ShopStoreNameAdapter), without the selection mark.
			convertView = inflater.inflate(R.layout.dialog_shop_child_item, parent, false);
			viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			viewHolder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopStoreEntity info = listEntity.get(position);
		viewHolder.img_select.setVisibility(View.GONE);
		// The distance is in km, two decimals as on the shop screens, e.g. "某某店  1.23km". A
		// missing or negative distance (unknown) is left out.
		Float distance = info.getDistance();
		if (distance == null || distance < 0) {
			viewHolder.tv_shop_name.setText(info.getName());
		} else {
			viewHolder.tv_shop_name.setText(info.getName() + "  " + String.format("%.2f", distance) + "km");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_select;
		TextView tv_shop_name;
	}

}
