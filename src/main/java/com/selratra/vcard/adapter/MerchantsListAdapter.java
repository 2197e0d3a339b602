/*
 * Binds FollowedListItem entries into the same follow_list_item layout as the shop follow list.
 * Each row shows the logo, the name, the shop count in the follow_count view and the minimum
 * discount multiplied by 10, with views reused through a MerchantItemView tag.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.view.GJImageView;

public class MerchantsListAdapter extends BaseListAdapter<FollowedListItem>{
	private Context mContext;
	public MerchantsListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantItemView viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.follow_list_item, null, false);
			viewHolder = new MerchantItemView();
			
			viewHolder.mIcon = (GJImageView)convertView.findViewById(R.id.content_img);
			viewHolder.mName = (TextView)convertView.findViewById(R.id.name);
			viewHolder.mDiscount = (TextView)convertView.findViewById(R.id.discount);
			viewHolder.mShopCount= (TextView)convertView.findViewById(R.id.follow_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = ((MerchantItemView) convertView.getTag());
		}
		
		FollowedListItem item = this.getItem(position);
		// When getItem gives null, nothing is bound, and a recycled row keeps what it showed
		// before.
		if (null != item){
			viewHolder.mIcon.loadImagePath(item.getLogo());
			viewHolder.mName.setText(item.getName());
			viewHolder.mShopCount.setText(String.format(mContext.getResources().getString(R.string.shop_count), item.getShopCount()));
			// The minimum discount is multiplied by 10.0, so 0.8 is passed to the format string as
			// 8.0.
			viewHolder.mDiscount.setText(String.format(mContext.getResources().getString(R.string.follow_store_min_discount), item.getMinDiscount() * 10.0));
		}
		
		return convertView;
	}
	
	public class MerchantItemView{
		GJImageView mIcon;
		
		TextView mName;
		
		TextView mDiscount;
		
		TextView mShopCount;
	}

}
