/*
 * Binds followed shops into list rows on top of LetterBaseAdapter, which receives the same list
 * through its constructor. The row count comes from the list kept here, while getView and getItem
 * read sortedList from the base class. That list therefore needs at least as many entries as the
 * count. Each row shows the shop's logo, name, follower count and lowest discount, using format
 * strings from resources. getItemString hands the shop name to the base class.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.view.GJImageView;

import java.util.ArrayList;

public class NewFollowListAdapter extends LetterBaseAdapter<FollowedListItem>  {

	private LayoutInflater mInflater;
	private ArrayList<FollowedListItem> followedListItems;
	private Context mContext;
	
	public NewFollowListAdapter(Context context, ArrayList<FollowedListItem> data) {
		super(data);
		
		// The inflater comes from the context's layout inflater service and is reused for every
		// row.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		followedListItems = data;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowItemView viewHolder = null;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.follow_list_item, null, false);
			viewHolder = new FollowItemView();
			viewHolder.mIcon = (GJImageView) convertView.findViewById(R.id.content_img);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mDiscount = (TextView) convertView.findViewById(R.id.discount);
			viewHolder.mFollowCount = (TextView) convertView.findViewById(R.id.follow_count);
			// The holder is stored on the row so recycled rows skip the view lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FollowItemView) convertView.getTag();
		}
		
		// Positions index the base class's sortedList, not followedListItems.
		FollowedListItem item = sortedList.get(position);
		// A null entry leaves the row's views as they were last bound.
		if (item != null) {
			viewHolder.mIcon.loadImagePath(item.getLogo());
			viewHolder.mName.setText(item.getName());
			viewHolder.mFollowCount.setText(String.format(mContext.getResources().getString(R.string.follow_store_count), item.getFollowedCount()));
			// The minimum discount is multiplied by 10.0 before formatting, so 0.85 is passed as
			// 8.5.
			viewHolder.mDiscount.setText(String.format(mContext.getResources().getString(R.string.follow_store_min_discount), item.getMinDiscount() * 10.0));
		}
		return convertView;
	}

	@Override
	public boolean hideLetterNotMatch() {
		return true;
	}

	@Override
	public int getCount() {
		// Counted from followedListItems, even though rows are read from sortedList.
		return followedListItems == null ? 0 : followedListItems.size();
	}

	@Override
	public FollowedListItem getItem(int position) {
		return sortedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public TextView getLetterItemView(int height) {
		// Returns null, so the base class gets no letter view from this adapter.
		return null;
	}

	@Override
	public String getItemString(FollowedListItem t) {
		return t.getName();
	}

	@Override
	public boolean isSavePinYinList() {
		return false;
	}
	
	public class FollowItemView {
		GJImageView mIcon;;
		TextView mName;
		TextView mDiscount;
		TextView mFollowCount;
	}

}
