/*
 * Shows a list of Card coupons and binds each one's name, remark, end date and use status into a
 * row on every getView. The list is stored by reference, so changes made to it by the caller
 * appear after a notify.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.dicount.Card;

import java.util.List;

/**
 * 优惠券列表：名称、说明、有效期与状态（可使用 / 已使用 / 已过期）
 */
public class CouponAdapter extends BaseAdapter {

	private final Context context;
	private final List<Card> cards;

	public CouponAdapter(Context context, List<Card> cards) {
		this.context = context;
		this.cards = cards;
	}

	public Card getCard(int position) {
		return cards.get(position);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Card getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_expired_coupon, parent, false);
		Card card = cards.get(position);
		((TextView) view.findViewById(R.id.tv_coupon_name)).setText(card.getCouponName());
		((TextView) view.findViewById(R.id.tv_coupon_remark)).setText(card.getRemark());
		// A missing end date leaves the date blank inside the valid-until string. Otherwise the
		// date is formatted as a four-digit year, then month and day.
		String end = card.getEndDate() == null ? "" : DateFormat.format("yyyy-MM-dd", card.getEndDate()).toString();
		((TextView) view.findViewById(R.id.tv_coupon_date)).setText(context.getString(R.string.coupon_valid_until, end));
		// An isUsed value of 1 means used and 2 means expired. Any other value, including 0, shows
		// the coupon as usable.
		int status = card.getIsUsed() == 1 ? R.string.coupon_used : card.getIsUsed() == 2 ? R.string.coupon_expired : R.string.coupon_usable;
		((TextView) view.findViewById(R.id.tv_coupon_status)).setText(status);
		return view;
	}
}
