/*
 * Lists discount coupons with the shop's name, logo and validity dates, plus either a distance or
 * a status label. The constructor keeps isOLD and, through setSort, sorts the caller's coupon list
 * in place. Old lists are sorted by end date with the newest first, and current lists by distance
 * with the nearest first. getView inflates a gray or a normal layout based on isOLD, and
 * setViewAndData fills it, switching old lists to old backgrounds and to used or expired labels.
 * Rows are enabled.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.dicount.CardList;
import com.selratra.vcard.view.RoundAngleGJImageView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class NewShopDiscountAdapter extends BaseAdapter {
	private CardList list;
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Per instance, so each adapter keeps the flag it was built with.
	 */
	boolean isOLD;

	public NewShopDiscountAdapter(Context context, CardList list, boolean flag) {
		this.context = context;
		// With a null context the list stays null, so getCount returns 0.
		if (context != null) {
			this.list = list;
			mInflater = LayoutInflater.from(context);
			isOLD = flag;
			// Any exception thrown while sorting is printed, and construction goes on with the
			// list as the sort left it.
			try {
				setSort(list, flag);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Takes the flag as a final parameter so the comparator captures it directly rather than
	 * reading the field.
	 */
	private void setSort(CardList list, final boolean isOLD) {
		Collections.sort(list.getCoupons(), new Comparator<Card>() {
			@Override
			public int compare(Card lhs, Card rhs) {
				int flag;
				if (isOLD) {
					flag = rhs.getEndDate().compareTo(lhs.getEndDate());
				} else {
					Float a_shopMessageDistance = lhs.getDistance();
					Float b_shopMessageDistance = rhs.getDistance();
					// Compares boxed Floats in ascending order; a null distance throws
					// NullPointerException, which the constructor's catch absorbs.
					flag = a_shopMessageDistance.compareTo(b_shopMessageDistance);
				}
				return flag;
			}
		});
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.getCoupons().size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.getCoupons().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {

		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is fixed at inflation, which stays correct because isOLD is set once per
			// adapter.
			if (isOLD) {
				convertView = mInflater.inflate(R.layout.activity_shop_discount_item_gray, null, false);
			} else {
				convertView = mInflater.inflate(R.layout.activity_shop_discount_item, null, false);
			}
			holder.lly_shop_bg = (LinearLayout) convertView.findViewById(R.id.lly_shop_bg);
			holder.lly_time = (LinearLayout) convertView.findViewById(R.id.lly_time);
			holder.shop_discount_logo = (RoundAngleGJImageView) convertView.findViewById(R.id.shop_discount_logo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewAndData(position, holder);
		return convertView;
	}

	private void setViewAndData(int position, ViewHolder holder) {
		if (list != null) {
			Card mCard = list.getCoupons().get(position);
			// A new formatter for each row; dates print as year-month-day with the China locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			holder.tv_time.setText(sdf.format(mCard.getStartDate()) + "至" + sdf.format(mCard.getEndDate()));
			holder.tv_content.setText(mCard.getCardAtivity());
			holder.tv_title.setText(mCard.getPartnerName());
			holder.shop_discount_logo.loadImagePath(mCard.getLogo().toString());
			// Within three days of the end date, or past it, the row shows the near-expiry text
			// and hides img_icon; otherwise it shows the distance in km with two decimals, so 2350
			// becomes "2.35公里".
			if ((mCard.getEndDate().getTime() - new Date().getTime()) <= 3 * 24 * 60 * 60 * 1000) {
				holder.tv_other.setText("即将过期");
				holder.img_icon.setVisibility(View.GONE);
			} else {
				holder.img_icon.setVisibility(View.VISIBLE);
				holder.tv_other.setText(String.format("%1$.2f公里", (mCard.getDistance()) / 1000.0f));
			}
			// Old rows override the above: the icon is hidden, old backgrounds are applied, and
			// the label becomes "used" for isUsed 1, or "expired" when isUsed is 0 or the end date
			// has passed.
			if (isOLD) {
				holder.img_icon.setVisibility(View.GONE);
				holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_old_rouge);
				holder.lly_time.setBackgroundResource(R.drawable.shop_discount_item_time_old_rouge);
				if (mCard.getIsUsed() == 1) {// 已使用
					holder.tv_other.setText("已使用");
				} else if (mCard.getIsUsed() == 0 || new Date().getTime() > mCard.getEndDate().getTime()) { // 已过期
					holder.tv_other.setText("已过期");
				}

			} else {
				// Type 0 cards get one background and every other type gets the project
				// background.
				if (mCard.getCardType() == 0) {
					holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_rouge);
				} else {
					holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_project_rouge);
				}
				holder.lly_time.setBackgroundResource(R.drawable.shop_discount_item_time_rouge);
			}
		}

	}

	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		LinearLayout lly_shop_bg;
		LinearLayout lly_time;
		RoundAngleGJImageView shop_discount_logo;
		TextView tv_title, tv_content, tv_time, tv_other;
		ImageView img_icon;

	}
}
