/*
 * Binds a list of discount cards to two row layouts, picked per card by its classify value: 0
 * gives a voucher row, any other value gives a shop row. getView inflates a new row or reuses a
 * recycled one through its ViewHolder tag, then hands the card to showView plus show or hide for
 * voucher rows, or to setShopViewHolder for shop rows. One selected card id, set in the
 * constructor or through setSelectPosition, decides which colours and backgrounds each row gets.
 * Dates are shown as a start-to-end range, and cards ending within three days are marked as about
 * to expire.
 */
package com.selratra.vcard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import java.util.Date;
import java.util.Locale;

public class DiscountListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private CardList listItems;
	/**
	 * Holds the card id of the chosen row, not a list index. It is compared with each card's id
	 * through TextUtils.equals, so a null value matches only a card whose id is also null.
	 */
	private String SelectPosition;

	@SuppressWarnings("deprecation")
	public DiscountListViewAdapter(Context context, CardList listItems, String SelectPosition) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.SelectPosition = SelectPosition;
	}

	/**
	 * Only stores the id. Rows pick up the new colours the next time they are bound, so the caller
	 * has to refresh the list before visible rows change.
	 */
	public void setSelectPosition(String SelectPosition){
		this.SelectPosition = SelectPosition;
	}
	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.getCoupons().size();
	}

	@Override
	public Object getItem(int position) {
		return listItems == null ? 0 : listItems.getCoupons().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position){
		Card card = (Card) getItem(position);
		// Classify 0 maps to view type 0 (the voucher layout) and any other value maps to type 1
		// (the shop layout). Because getViewTypeCount returns 2, the ListView only passes back a
		// recycled row of the same type, so the holder in its tag has the fields for the matching
		// layout filled.
		return card.getCardClassify().intValue() == 0 ? 0 : 1;
	}
	@Override
	public int getViewTypeCount(){
		return 2;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Card mCard = listItems.getCoupons().get(position);
		int Type = getItemViewType(position);
		ViewHolder holder;
		// A new row inflates the layout for its type and keeps its holder as the tag. A recycled
		// row reuses that holder, so the findViewById lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			if(Type == 1){
				convertView = getShopView(holder);
			}else{
				convertView = getVcardView(holder);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Classify 0 binds the voucher fields and then applies the selected or unselected
		// colours. Every other value binds the shop fields.
		if (Type == 1) {
			setShopViewHolder(holder, mCard);
		} else {
			showView(holder, mCard);

			if (TextUtils.equals(mCard.getCardId(), SelectPosition)) {
				show(holder, mCard);
			} else {
				hide(holder, mCard);
			}
		}
		return convertView;
	}

	@NonNull
	private View getVcardView(ViewHolder holder) {
		View convertView;
		convertView = mInflater.inflate(R.layout.activity_dicount_listview_item_gray,null);
		holder.tx_money = (TextView) convertView.findViewById(R.id.tx_money);
		holder.tx_rmb = (TextView) convertView.findViewById(R.id.tx_rmb);
		holder.tx_voucher = (TextView) convertView.findViewById(R.id.tx_voucher);
		holder.tx_times = (TextView) convertView.findViewById(R.id.tx_times);
		holder.tx_conditions = (TextView) convertView
				.findViewById(R.id.tx_conditions);
		holder.exist_use_dicount = (TextView) convertView.findViewById(R.id.exist_use_dicount);
		holder.tx_titckets = (TextView) convertView.findViewById(R.id.tx_titckets);
		holder.tx_v = (TextView) convertView.findViewById(R.id.tx_v);
		holder.img_down = (ImageView) convertView.findViewById(R.id.img_down);
		holder.dicount_use_icon = (ImageView) convertView.findViewById(R.id.dicount_use_icon);
		return convertView;
	}

	@NonNull
	private View getShopView(ViewHolder holder) {
		View convertView;
		convertView = mInflater.inflate(R.layout.activity_shop_discount_item_gray, null);
		holder.lly_shop_bg = (LinearLayout) convertView.findViewById(R.id.lly_shop_bg);
		holder.lly_time = (LinearLayout) convertView.findViewById(R.id.lly_time);
		holder.shop_discount_logo = (RoundAngleGJImageView) convertView.findViewById(R.id.shop_discount_logo);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
		holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
		return convertView;
	}

	/**
	 * A null card leaves the row showing whatever it held before.
	 */
	private void setShopViewHolder(ViewHolder holder, Card mCard) {
		if (mCard != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			holder.tv_time.setText(sdf.format(mCard.getStartDate()) + "至" + sdf.format(mCard.getEndDate()));
			holder.tv_content.setText(mCard.getCardAtivity());
			holder.tv_title.setText(mCard.getPartnerName());
			//是否即将过期
			if(mCard.getEndDate().getTime() - new Date().getTime() <= ( 3*24*60*60*1000)){
				holder.tv_other.setText("即将过期");
				holder.img_icon.setVisibility(View.GONE);
			}
			else {
				holder.img_icon.setVisibility(View.VISIBLE);
				holder.tv_other.setText(String.format("%1$.2f公里",mCard.getDistance()/1000.0f));
			}

			// The background depends on both selection and card type. Type 0 uses
			// shop_discount_item_rouge when selected and the old_rouge drawable otherwise. Other
			// types use the project_rouge drawable when selected and shop_discount_item_rouge
			// otherwise.
			if (TextUtils.equals(mCard.getCardId(), SelectPosition)) {
				if (mCard.getCardType() == 0) {
					holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_rouge);
				} else {
					holder.lly_shop_bg.setBackgroundResource
							(R.drawable.shop_discount_item_project_rouge);
				}
			} else {
				if (mCard.getCardType() == 0) {
					holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_old_rouge);
				} else {
					holder.lly_shop_bg.setBackgroundResource(R.drawable.shop_discount_item_rouge);
				}
			}
			holder.lly_time.setBackgroundResource(R.drawable.shop_discount_item_time_rouge);
		}
	}

	/**
	 * Paints an unselected voucher row in dicount_item with the dicount_foot_item drawable. Each
	 * coloured view is set on every call because rows are recycled, so no colour from an earlier
	 * selected card survives. Only the amount pair that matches the card type is recoloured.
	 */
	private void hide(ViewHolder holder, Card mcard) {
		if (mcard.getCardType() == 1) {
			holder.tx_titckets.setTextColor(context.getResources().getColor(
					R.color.dicount_item));
			holder.tx_v.setTextColor(context.getResources().getColor(
					R.color.dicount_item));
		} else {
			holder.tx_rmb.setTextColor(context.getResources().getColor(
					R.color.dicount_item));
			holder.tx_money.setTextColor(context.getResources().getColor(
					R.color.dicount_item));
		}
		holder.img_down.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.dicount_foot_item));
		holder.tx_voucher.setTextColor(context.getResources().getColor(
				R.color.dicount_item));

		holder.tx_conditions.setTextColor(context.getResources().getColor(
				R.color.dicount_item));
		holder.tx_times.setTextColor(context.getResources().getColor(
				R.color.dicount_item));
	}

	/**
	 * Mirror of hide for the selected card: the same views get dicount_rule and the
	 * rule_wight_down drawable.
	 */
	private void show(ViewHolder holder, Card mcard) {
		if (mcard.getCardType() == 1) {
			holder.tx_titckets.setTextColor(context.getResources().getColor(
					R.color.dicount_rule));
			holder.tx_v.setTextColor(context.getResources().getColor(
					R.color.dicount_rule));
		} else {
			holder.tx_rmb.setTextColor(context.getResources().getColor(
					R.color.dicount_rule));
			holder.tx_money.setTextColor(context.getResources().getColor(
					R.color.dicount_rule));
		}
		holder.tx_voucher.setTextColor(context.getResources().getColor(
				R.color.dicount_rule));
		holder.img_down.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.rule_wight_down));

		holder.tx_conditions.setTextColor(context.getResources().getColor(
				R.color.dicount_rule));
		holder.tx_times.setTextColor(context.getResources().getColor(
				R.color.dicount_rule));
	}

	/**
	 * Type 1 is shown as a percentage discount, 0 as a full-reduction voucher and any other type
	 * as a cash voucher. Each branch sets the visibility of both amount pairs, so a recycled row
	 * from another type shows only the right pair.
	 */
	private void showView(ViewHolder holder, Card mcard) {
		if (mcard.getCardType() == 1) {
			holder.tx_titckets.setVisibility(View.VISIBLE);
			holder.tx_v.setVisibility(View.VISIBLE);

			holder.tx_money.setVisibility(View.GONE);
			holder.tx_rmb.setVisibility(View.GONE);
			// Digits are cut from the float's text. "0.85" gives head "8" and tx_v ".5折", which
			// reads as 8.5折. "0.8" gives head "8" and an empty foot, so tx_v is "折", which reads
			// as 8折.
			String titckets = String.valueOf(mcard.getFloatDiscount());
			String head_titcket = null;
			String foot_titcket = null;
			if (titckets.length() > 3) {
				head_titcket = titckets.substring(2, 3);
				foot_titcket = titckets.substring(3, 4);
				holder.tx_v.setText("." + foot_titcket + "折");
			} else if (titckets.length() ==3) {
				head_titcket = titckets.substring(2, 3);
				foot_titcket = titckets.substring(3);
				if (foot_titcket.contains("0")) {
					holder.tx_v.setText("折");
				} else {
					holder.tx_v.setText(foot_titcket + "折");
				}
			} else if (titckets.length() ==2 ){
				head_titcket = titckets.substring(1, 2);
				holder.tx_v.setText("折");

			}else {
				head_titcket = titckets.substring(1, 2);
			}

			holder.tx_titckets.setText(head_titcket);
			holder.tx_voucher.setText(mcard.getCardAtivity() + "[折扣券]");
			holder.dicount_use_icon.setBackgroundResource(R.drawable.rule_tickets);
		} else if (mcard.getCardType() == 0) {
			holder.tx_titckets.setVisibility(View.GONE);
			holder.tx_v.setVisibility(View.GONE);

			holder.tx_money.setVisibility(View.VISIBLE);
			holder.tx_rmb.setVisibility(View.VISIBLE);
			// The money value is divided by 100 before it is shown.
			holder.tx_money.setText(String.valueOf(mcard.getMoney()/100));
			holder.tx_voucher.setText(mcard.getCardAtivity() + "[满减券]");
			holder.dicount_use_icon.setBackgroundResource(R.drawable.rule_full);
		} else {
			holder.tx_titckets.setVisibility(View.GONE);
			holder.tx_v.setVisibility(View.GONE);

			holder.tx_money.setVisibility(View.VISIBLE);
			holder.tx_rmb.setVisibility(View.VISIBLE);
			holder.tx_money.setText(String.valueOf(mcard.getMoney()/100));
			holder.tx_voucher.setText(mcard.getCardAtivity() + "[代金券]");
			holder.dicount_use_icon.setBackgroundResource(R.drawable.rule_vouchers);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		holder.tx_times.setText(sdf.format(mcard.getStartDate()) + "至" + sdf.format(mcard.getEndDate()));
		holder.tx_conditions.setText(mcard.getRemark());

		// Cleared first, so a recycled row that came from a near-expiry card does not keep its
		// label.
		holder.exist_use_dicount.setText("");
		//是否即将过期
		if(mcard.getEndDate().getTime() - new Date().getTime() <= ( 3*24*60*60*1000)){
			holder.exist_use_dicount.setText("即将过期");
		}

	}

	/**
	 * Caches the views of both row layouts. Only the fields of the layout actually inflated for a
	 * row are set.
	 */
	public final class ViewHolder {

		TextView tx_money;
		TextView tx_rmb;
		TextView tx_voucher;
		TextView tx_times;
		TextView tx_conditions;
		TextView exist_use_dicount;
		TextView tx_titckets;
		TextView tx_v;
		ImageView img_down;
		ImageView dicount_use_icon;

		LinearLayout lly_shop_bg;
		LinearLayout lly_time;
		RoundAngleGJImageView shop_discount_logo;
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		TextView tv_other;
		ImageView img_icon;
	}
}
