/*
 * Lists shop stores by name for a selection dialog and marks the row whose shop id equals the one
 * passed in. The constructor sorts the caller's list in place by ascending distance before the
 * adapter reads it. getView reuses rows through a ViewHolder kept in the row tag.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 商家列表适配器
 */
public class ShopStoreNameAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	ArrayList<ShopStoreEntity> listEntity;
	String shopId;

	public ShopStoreNameAdapter(Context context, ArrayList<ShopStoreEntity> listEntity, String shopId) {
		this.context=context;
		// Nothing is assigned when context is null, not even the list, so callers must pass a
		// context.
		if(this.context!=null){
			inflater=LayoutInflater.from(context);
			this.listEntity=listEntity;
			// Any exception thrown while sorting is printed and swallowed, and the adapter goes on
			// with the list in whatever order it was left.
			try {
				setSort(listEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.shopId = shopId;
		}
	}
	/**
	 * 设置排序
	 * @param list
	 */
	private void setSort(ArrayList<ShopStoreEntity> list) {
		// Collections.sort reorders the same list object the caller passed, so the caller sees the
		// new order too; distances compare as Float, so 1.2 comes before 3.5.
		Collections.sort(list, new Comparator<ShopStoreEntity>() {
			@Override
			public int compare(ShopStoreEntity lhs, ShopStoreEntity rhs) {
				Float f1=lhs.getDistance();
				Float f2=rhs.getDistance();
				return f1.compareTo(f2);
			}
		});
	}
	@Override
	public int getCount() {
		return listEntity.size();
	}
	@Override
	public Object getItem(int position) {
		return listEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.dialog_shop_child_item, null);
			viewHolder.tv_shop_name=(TextView) convertView.findViewById(R.id.tv_shop_name);
			viewHolder.img_select=(ImageView) convertView.findViewById(R.id.img_select);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ShopStoreEntity info=listEntity.get(position);
		viewHolder.tv_shop_name.setText(info.getName());
		// TextUtils.equals treats two nulls as equal, so a store with no id is marked when shopId
		// is null too. The check icon is set both ways because rows are recycled.
		if (TextUtils.equals(info.getShopId(), shopId)) {
			viewHolder.img_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_select.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		ImageView img_select;
		TextView tv_shop_name;
	}

}
