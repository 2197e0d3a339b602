/*
 * Binds ShopListItem entries into follow_list_item rows, reusing each row's views through a
 * FollowItemView tag. Each row shows the image, the name and a formatted discount; the
 * follow-count text and the arrow are hidden.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.view.GJImageView;

public class FollowListAdapter extends BaseListAdapter<ShopListItem>{
	private Context mContext;
	public FollowListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowItemView viewHolder;
		if (convertView == null) {
			// The third argument, false, with a null root, returns the inflated row without
			// attaching it; the ListView adds it itself.
			convertView = mInflater.inflate(R.layout.follow_list_item, null, false);
			viewHolder = new FollowItemView();
			
			viewHolder.mIcon = (GJImageView)convertView.findViewById(R.id.content_img);
			viewHolder.mName = (TextView)convertView.findViewById(R.id.name);
			viewHolder.mDiscount = (TextView)convertView.findViewById(R.id.discount);
			viewHolder.mFollowCount = (TextView)convertView.findViewById(R.id.follow_count);
			viewHolder.mArrow = (ImageView)convertView.findViewById(R.id.arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = ((FollowItemView) convertView.getTag());
		}
		
		ShopListItem item = this.getItem(position);
		
		viewHolder.mIcon.loadImagePath(item.getImageUrl());
		viewHolder.mName.setText(item.getName());
		viewHolder.mFollowCount.setVisibility(View.GONE);
		viewHolder.mArrow.setVisibility(View.GONE);
		// The discount is multiplied by 10 before it goes into the format string, so 0.85 is
		// passed in as 8.5.
		viewHolder.mDiscount.setText(String.format(mContext.getResources().getString(R.string.follow_store_min_discount), item.getDiscount() * 10.0F));
		
		return convertView;
	}
	
	public class FollowItemView{
		GJImageView mIcon;
		
		TextView mName;
		
		TextView mDiscount;
		
		TextView mFollowCount;
		
		ImageView mArrow;
	}

}
