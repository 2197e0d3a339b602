/*
 * Shows the activity list of one ShopDetailEntity as rows, each with an icon and a remark text.
 * Row count and content are read from data.getActivityList() on every call rather than copied.
 * getView reuses rows through a ViewHolder kept in the row tag, then setViewIcon picks the icon
 * drawable for the row.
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

public class ShopDetailListViewAdapter extends BaseAdapter {

	Context mContext;
	ShopDetailEntity data;

	public ShopDetailListViewAdapter(Context mContext, ShopDetailEntity data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		// No null check here, so the entity's activity list must be non-null whenever the adapter
		// is attached to a list.
		return data.getActivityList().size();
	}

	@Override
	public Object getItem(int position) {
		return data.getActivityList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Fresh rows are inflated and their child views cached in the tag; recycled rows reuse the
		// cached holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_datail_lv_item, null);
			holder.tx_shop_tips = (TextView) convertView.findViewById(R.id.tx_shop_tips);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(data.getActivityList()==null&&data.getActivityList().size()==0){
			holder.img_icon.setVisibility(View.GONE);
			holder.tx_shop_tips.setVisibility(View.GONE);
		}else{
			setViewIcon(position, holder);;
			// The remark is set on every bind so that a recycled row never shows the previous
			// row's text.
			holder.tx_shop_tips.setText(data.getActivityList().get(position).getRemark());
		}
		return convertView;
	}

	private void setViewIcon(int position, ViewHolder holder) {
		// iconType is matched against 1, 2, 4, 8, 16 and 32, each mapped to its own drawable; any
		// other value, including 0, falls back to icon_card. For example, an iconType of 16 shows
		// icon_first.
		if (data.getActivityList().get(position).getIconType() == 1){
			holder.img_icon.setBackgroundResource(R.drawable.icon_sales);
		} else if (data.getActivityList().get(position).getIconType() == 2){
			holder.img_icon.setBackgroundResource(R.drawable.icon_preferential);
		} else if (data.getActivityList().get(position).getIconType() == 4){
			holder.img_icon.setBackgroundResource(R.drawable.icon_free_tips);
		} else if (data.getActivityList().get(position).getIconType() == 8){
			holder.img_icon.setBackgroundResource(R.drawable.icon_new);
		} else if (data.getActivityList().get(position).getIconType() == 16){
			holder.img_icon.setBackgroundResource(R.drawable.icon_first);
		} else if (data.getActivityList().get(position).getIconType() == 32){
			holder.img_icon.setBackgroundResource(R.drawable.icon_reduce);
		} else {
			holder.img_icon.setBackgroundResource(R.drawable.icon_card);
		}
	}

	class ViewHolder{
		ImageView img_icon,img_arrow;
		TextView tx_shop_tips;
	}
}
