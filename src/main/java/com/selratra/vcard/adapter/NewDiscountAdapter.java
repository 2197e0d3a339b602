/*
 * Lists a user's discount coupons, sorted once when the adapter is built and bound row by row into
 * recycled views. The isOLD flag given to the constructor picks the sort key and the gray or
 * normal row layout. It also decides whether used and expired labels replace the near-expiry note.
 * setViewAndData fills a row by card type: type 1 shows a discount figure split out of the float,
 * while type 0 and every other type show the money amount. Rows report themselves disabled, so
 * they do not react to taps.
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
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.dicount.CardList;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class NewDiscountAdapter extends BaseAdapter {
	private CardList list;
	Context context;
	private LayoutInflater mInflater;



	public NewDiscountAdapter(Context context, CardList list,boolean flag) {
		this.context = context;
		// With a null context the list and inflater stay null, so getCount returns 0 and no rows
		// are ever inflated.
		if(context!=null){
			this.list = list;
			mInflater = LayoutInflater.from(context);
			// Must be set before sorting, because the comparator reads this field while the sort
			// runs.
			isOLD=flag;
			// Sorts the caller's coupon list in place. The newest end date comes first for old
			// lists, and the newest acquire date for current ones. Equal dates compare as 0 and
			// keep their order.
			Collections.sort(list.getCoupons(), new Comparator<Card>() {
				@Override
				public int compare(Card lhs, Card rhs) {
					return isOLD ? rhs.getEndDate().compareTo(lhs.getEndDate()) : rhs.getAcquireDate().compareTo(lhs.getAcquireDate());
				}
			});
		}
	}

	/**
	 * Per instance, so each adapter keeps the flag it was built with.
	 */
	boolean isOLD;

	@Override
	public int getCount() {
		return list == null ? 0 : list.getCoupons().size();
	}

	@Override
	public Object getItem(int position) {
		// With no list kept, this returns the Integer 0 rather than a Card.
		return list == null ? 0 : list.getCoupons().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only at inflation; isOLD never changes after construction, so
			// recycled rows already carry the right layout.
			if(isOLD){
				 convertView = mInflater.inflate(R.layout.activity_dicount_listview_item_gray, null, false);
			}else{
				 convertView = mInflater.inflate(R.layout.activity_dicount_listview_item, null, false);
			}
			holder.tx_money = (TextView) convertView
					.findViewById(R.id.tx_money);
			holder.tx_rmb = (TextView) convertView.findViewById(R.id.tx_rmb);
			holder.tx_voucher = (TextView) convertView
					.findViewById(R.id.tx_voucher);
			holder.tx_times = (TextView) convertView
					.findViewById(R.id.tx_times);
			holder.tx_conditions = (TextView) convertView
					.findViewById(R.id.tx_conditions);
			holder.exist_use_dicount = (TextView) convertView
					.findViewById(R.id.exist_use_dicount);
			holder.tx_titckets = (TextView) convertView
					.findViewById(R.id.tx_titckets);
			holder.tx_v = (TextView) convertView.findViewById(R.id.tx_v);

			holder.img_down = (ImageView) convertView
					.findViewById(R.id.img_down);
			holder.dicount_use_icon = (ImageView) convertView
			.findViewById(R.id.dicount_use_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setViewAndData(position, holder);
		return convertView;
	}

	private void setViewAndData(int position, ViewHolder holder) {
		if (list != null) {
			Card mcard = list.getCoupons().get(position);
			if (mcard.getCardType() == 1) {// 折扣
				holder.tx_titckets.setVisibility(View.VISIBLE);
				holder.tx_v.setVisibility(View.VISIBLE);
				holder.tx_money.setVisibility(View.GONE);
				holder.tx_rmb.setVisibility(View.GONE);
				// The discount is cut from its float text; for 0.85 the text "0.85" is longer than
				// 3, so tx_titckets gets "8" and tx_v gets ".5折".
				String titckets = String.valueOf(mcard.getFloatDiscount());
				String head_titcket, foot_titcket;
				if (titckets.length() > 3) {
					head_titcket = titckets.substring(2, 3);
					foot_titcket = titckets.substring(3, 4);
					holder.tx_v.setText("." + foot_titcket + "折");
				} else if (titckets.length() == 3) {
					head_titcket = titckets.substring(2, 3);
					foot_titcket = titckets.substring(3);
					if (foot_titcket.contains("0")) {
						holder.tx_v.setText("折");
					} else {
						holder.tx_v.setText(foot_titcket + "折");
					}

				} else if (titckets.length() == 2) {
					head_titcket = titckets.substring(1, 2);
					holder.tx_v.setText("折");
				} else {
					head_titcket = titckets.substring(1, 2);
				}

				holder.tx_titckets.setText(head_titcket);
				holder.tx_voucher.setText(mcard.getCardAtivity() + "[折扣劵]");
				holder.dicount_use_icon.setBackgroundResource(R.drawable.rule_tickets);
			} else if (mcard.getCardType() == 0) {// 满减
				holder.tx_titckets.setVisibility(View.GONE);
				holder.tx_v.setVisibility(View.GONE);
				holder.tx_money.setVisibility(View.VISIBLE);
				holder.tx_rmb.setVisibility(View.VISIBLE);
				holder.tx_money.setText(String.valueOf(mcard.getMoney()/ 100));
				holder.tx_voucher.setText(mcard.getCardAtivity() + "[满减劵]");
				holder.dicount_use_icon.setBackgroundResource(R.drawable.rule_full);
			} else {// 代金劵
				holder.tx_titckets.setVisibility(View.GONE);
				holder.tx_v.setVisibility(View.GONE);
				holder.tx_money.setVisibility(View.VISIBLE);
				holder.tx_rmb.setVisibility(View.VISIBLE);
				holder.tx_money.setText(String.valueOf(mcard.getMoney()/ 100));
				holder.tx_voucher.setText(mcard.getCardAtivity() + "[代金劵]");
				holder.dicount_use_icon.setBackgroundResource(R.drawable.rule_vouchers);
			}
			// A new formatter for each row; dates print as year-month-day with the China locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			holder.tx_times.setText(sdf.format(mcard.getStartDate()) + "至"
					+ sdf.format(mcard.getEndDate()));
			holder.tx_conditions.setText(mcard.getRemark());
			// Cleared first because a recycled row would otherwise keep the label of an earlier
			// card.
			holder.exist_use_dicount.setText("");
			// Three days is 259,200,000 ms, which fits in int; any card ending within that span,
			// or already past its end, gets the near-expiry label.
			if((mcard.getEndDate().getTime()-new Date().getTime())<=3*24*60*60*1000){
				holder.exist_use_dicount.setText("即将过期");
			}
			// For old lists these labels overwrite the near-expiry text: used cards show "used",
			// and unused cards past their end date show "expired"; all other cases keep the text
			// set above.
			if (isOLD) {
				if (mcard.getIsUsed() == 1) {// 已使用
					holder.exist_use_dicount.setText("已使用");
				} else if (mcard.getIsUsed() == 0
						&& new Date().getTime() > mcard.getEndDate().getTime()) { // 已过期
					holder.exist_use_dicount.setText("已过期");
				} 
			}
		}

	}


	/**
	 * Caches the row's child views so recycled rows skip the lookups.
	 */
	public final class ViewHolder {
		ImageView img_down,dicount_use_icon;
		TextView tx_rmb, tx_money, tx_voucher, tx_times, tx_conditions,
				tx_titckets, tx_v, exist_use_dicount;
	}

}
