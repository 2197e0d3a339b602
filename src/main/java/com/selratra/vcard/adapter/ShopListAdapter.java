/*
 * Binds ShopListItem rows for a shop list: image, name, sub-category, discount, distance, a corner
 * badge, enjoy count, description and up to three activity icons. The activity icons come from the
 * item's activityIcon bit set. setHideViewIcon first clears all seven icon views. getBinary then
 * collects up to three set bit positions into the list field, and their count decides how much
 * width is reserved so the name leaves room for the icons. getSmallIconView makes the matching
 * icon views visible. The list and lists fields are scratch state that each bind overwrites.
 */
package com.selratra.vcard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shop.ShopListItem;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends BaseListAdapter<ShopListItem> {

	/**
	 * Kept as a plain Context but cast to Activity when the screen is measured, so the adapter
	 * must be created with an Activity.
	 */
	Context context;

	public ShopListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopItemView viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_item_view, null, false);
			viewHolder = new ShopItemView();
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.icon);

			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mDiscount = (TextView) convertView.findViewById(R.id.discount);
			viewHolder.mCategory = (TextView) convertView.findViewById(R.id.category);
			viewHolder.mDistance = (TextView) convertView.findViewById(R.id.distance);
			viewHolder.free_img = (ImageView) convertView.findViewById(R.id.free_img);
			viewHolder.content_tx = (TextView) convertView.findViewById(R.id.content_tx);
			viewHolder.enjoy_count = (TextView) convertView.findViewById(R.id.enjoy_count);

			viewHolder.icon_first = (ImageView) convertView.findViewById(R.id.icon_first);
			viewHolder.icon_two = (ImageView) convertView.findViewById(R.id.icon_two);
			viewHolder.icon_three = (ImageView) convertView.findViewById(R.id.icon_three);
			viewHolder.icon_four = (ImageView) convertView.findViewById(R.id.icon_four);
			viewHolder.icon_five = (ImageView) convertView.findViewById(R.id.icon_five);
			viewHolder.icon_six = (ImageView) convertView.findViewById(R.id.icon_six);
			viewHolder.icon_seven = (ImageView) convertView.findViewById(R.id.icon_seven);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShopItemView) convertView.getTag();
		}
		ShopListItem item = getItem(position);
		mImageLoader.displayImage(item.getImageUrl(), viewHolder.mIcon, mDisplayImageOptions);
		viewHolder.mName.setText(item.getName());
		viewHolder.mCategory.setText(item.getSubCategory());

		double discount = item.getDiscount();

		// The discount is stored as a fraction and shown times ten with one decimal, so 0.85
		// displays as 8.5.
		viewHolder.mDiscount.setText(String.format("%.1f", discount*10));

		// A negative distance removes the label with GONE, so its space goes to the rest of the
		// row.
		if(item.getDistance() < 0){
			viewHolder.mDistance.setVisibility(View.GONE);
		}
		else {
			viewHolder.mDistance.setVisibility(View.VISIBLE);
			viewHolder.mDistance.setText(item.getFormatDistance() + "km");
		}

		//1.left top icon
		setPictures(viewHolder,item);

		// Must run before the width and icon step. getSmallIconView only ever makes icons visible,
		// so without this reset a recycled row would keep the icons of its earlier item.
		setHideViewIcon(viewHolder);
		setAutoTextWidthAndViewIcon(viewHolder, item);
		//enjoy count
		viewHolder.enjoy_count.setText(item.getEnjoyNum()+"人已享");

		//description of business
		viewHolder.content_tx.setText(""+item.getDescription());

		return convertView;
	}

	/**
	 * 设置自动适应商家名称;已作适配
	 * @param viewHolder
	 * @param item
	 */
	private void setAutoTextWidthAndViewIcon(ShopItemView viewHolder, ShopListItem item) {
		// Screen width in pixels comes from the Activity's default display; the name's max width
		// is that width minus the space reserved for the icons.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int maxWidth = 0;
		// For example, activityIcon 0x0B has bits 0, 1 and 3 set, so getBinary yields three
		// positions and 175dp is reserved. Two icons reserve 158dp, one icon reserves 138dp, and
		// no flag at all leaves the full width.
		if(item.getActivityIcon()!=0){
			getBinary(item.getActivityIcon());
			if(list.size()==3 ){
				maxWidth = width - getPixels(TypedValue.COMPLEX_UNIT_DIP, 175);
			}
			if(list.size()==2){
				maxWidth = width- getPixels(TypedValue.COMPLEX_UNIT_DIP, 158);
			}
			if(list.size()==1){
				maxWidth = width - getPixels(TypedValue.COMPLEX_UNIT_DIP, 138);
			}
			getSmallIconView(item.getActivityIcon(),viewHolder);

		}else{
			maxWidth = width - getPixels(TypedValue.COMPLEX_UNIT_DIP, 0);
		}
		viewHolder.mName.setMaxWidth(maxWidth);
	}

	/**
	 * 隐藏显示最大图标
	 *
	 */
	private void setHideViewIcon(ShopItemView viewHolder) {
		viewHolder.icon_first.setVisibility(View.GONE);
		viewHolder.icon_two.setVisibility(View.GONE);
		viewHolder.icon_three.setVisibility(View.GONE);
		viewHolder.icon_four.setVisibility(View.GONE);
		viewHolder.icon_five.setVisibility(View.GONE);
		viewHolder.icon_six.setVisibility(View.GONE);
		viewHolder.icon_seven.setVisibility(View.GONE);
	}

	/**
	 * Single-bit masks, one for each icon view in order from icon_first to icon_seven; FLAG_COUNT
	 * is the number of masks.
	 */
	private class ACTIVITY_ICONS
	{
		public static final int ICON_SALES = 0x0001; //赠送优惠
		public static final int ICON_PREFERENTIAL = 0x0002; //限时打折 白色
		public static final int ICON_FREE_TIPS = 0x0004; //充值送优惠
		public static final int ICON_NEW = 0x0008; //排队优惠
		public static final int ICON_FIRST = 0x0010; //首次享受
		public static final int ICON_REDUCE = 0x0020; //预约优惠
		public static final int ICON_CARD = 0x0040; //消费满减
		public static final int FLAG_COUNT = 7;
	}

	/**
	 * 对应小图标显示
	 * @param activityIconFlag
	 * @param viewHolder
	 * @return
	 */
	private List<Integer> lists ;
	private List<Integer> getSmallIconView(Integer activityIconFlag, ShopItemView viewHolder) {
		// Each set flag is checked in the fixed order sales, preferential, free tips, new, first,
		// reduce, card. A set flag makes its icon view visible and sets its drawable, and the
		// index appended to lists counts how many icons are shown.
		lists = new ArrayList<>();
		for (int i=0; i<ACTIVITY_ICONS.FLAG_COUNT; i++) {
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_SALES) > 0) {
				viewHolder.icon_first.setVisibility(View.VISIBLE);
				viewHolder.icon_first.setBackgroundResource(R.drawable.icon_sales);
				lists.add(i++);
			}
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_PREFERENTIAL) > 0) {
				viewHolder.icon_two.setVisibility(View.VISIBLE);
				viewHolder.icon_two.setBackgroundResource(R.drawable.icon_whitsett);
				lists.add(i++);
			}
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_FREE_TIPS) > 0) {
				viewHolder.icon_three.setVisibility(View.VISIBLE);
				viewHolder.icon_three.setBackgroundResource(R.drawable.icon_free_tips);
				lists.add(i++);
				// The break leaves the whole for loop once three icons are shown. The two checks
				// before this one cannot reach three, so the first three set flags are the ones
				// displayed, which matches the three-position cap in getBinary. For 0x1E (bits 1
				// to 4), the preferential, free tips and new icons appear and first is skipped.
				if(lists.size()==3){
					break;
				}
			}
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_NEW) > 0) {
				viewHolder.icon_four.setVisibility(View.VISIBLE);
				viewHolder.icon_four.setBackgroundResource(R.drawable.icon_new);
				lists.add(i++);
				if(lists.size()==3){
					break;
				}
			}
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_FIRST) > 0) {
				viewHolder.icon_five.setVisibility(View.VISIBLE);
				viewHolder.icon_five.setBackgroundResource(R.drawable.icon_first);
				lists.add(i++);
				if(lists.size()==3){
					break;
				}
			}
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_REDUCE) > 0) {
				viewHolder.icon_six.setVisibility(View.VISIBLE);
				viewHolder.icon_six.setBackgroundResource(R.drawable.icon_reduce);
				lists.add(i++);
				if(lists.size()==3){
					break;
				}
			}
			if ((activityIconFlag & ACTIVITY_ICONS.ICON_CARD) > 0) {
				viewHolder.icon_seven.setVisibility(View.VISIBLE);
				viewHolder.icon_seven.setBackgroundResource(R.drawable.icon_card);
				lists.add(i++);
				if(lists.size()==3){
					break;
				}
			}
			
		}
		return lists;
	}


	List<Integer>  list;
	/**
	 * Tests bits 0 to 6 with masks 2^i and records the positions that are set, stopping after
	 * three; for 0x45 (bits 0, 2 and 6) the result is [0, 2, 6]. The result is also kept in the
	 * list field, which setAutoTextWidthAndViewIcon reads right after calling this.
	 */
	public List<Integer> getBinary(Integer binary){
		list = new ArrayList<Integer>();
		for(int i=0;i<7;i++){
			int j = (int)Math.pow(2, i);
			int temp = binary&j;
			if(temp != 0){
				list.add(i);
			}
			if(list.size()==3){
				break;
			}

		}
		return list;
	}



	private void setPictures(ShopItemView viewHolder, ShopListItem item) {
		// cornerIcon values 1 to 4 each choose a badge drawable and show it; any other value hides
		// the badge, so a recycled row loses its old one.
		if (item.getCornerIcon() == 1) {
			viewHolder.free_img.setBackgroundResource(R.drawable.icon_free_appointment);
			viewHolder.free_img.setVisibility(View.VISIBLE);
		} else if (item.getCornerIcon() == 2) {
			viewHolder.free_img.setBackgroundResource(R.drawable.icon_big_business);
			viewHolder.free_img.setVisibility(View.VISIBLE);
		} else if (item.getCornerIcon() == 3) {
			viewHolder.free_img.setBackgroundResource(R.drawable.icon_new_recommend);
			viewHolder.free_img.setVisibility(View.VISIBLE);
		} else if (item.getCornerIcon() == 4) {
			viewHolder.free_img.setBackgroundResource(R.drawable.icon_new_union);
			viewHolder.free_img.setVisibility(View.VISIBLE);
		}else {
			viewHolder.free_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts a size in the given unit to whole pixels using the system display metrics, dropping
	 * the fraction; at density 2.0, 175dp becomes 350 pixels.
	 */
	public static int getPixels(int Unit, float size)
	{
		final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return (int) TypedValue.applyDimension(Unit, size, metrics);
	}

	private class ShopItemView {
		// 展商图标
		ImageView mIcon;
		// 展商名称
		TextView mName;
		// 展商折扣
		TextView mDiscount;
		// 展商分类
		TextView mCategory;
		// 距离
		TextView mDistance;
		// 活动标签
		ImageView free_img;
		// 内容
		TextView content_tx;
		// 哟个名人已享
		TextView enjoy_count;

		ImageView icon_first;
		ImageView icon_two;
		ImageView icon_three;
		ImageView icon_four;
		ImageView icon_five;
		ImageView icon_six;
		ImageView icon_seven;

	}

}
