/*
 * Shows the user's card trades as a paged list. onCreate installs TradeListAdapter and asks for
 * the first page. Each sendRequest posts the username and the current page to /user/cardTrades and
 * then advances the page counter. The response either shows an empty-list message or hands the
 * items and the hasNext flag to loadMore from BasePagingListActivity. The adapter draws each
 * TradesItem as a debit (CONSUME) or a credit.
 */
package com.selratra.vcard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.BasePagingListActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.TradesEntity;
import com.selratra.vcard.http.data.TradesItem;
import com.selratra.vcard.http.data.TradesRequest;
import com.selratra.vcard.http.data.TradesResponse;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PriceUtils;

import java.util.ArrayList;
import java.util.Random;

public class TradesListActivity extends BasePagingListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setListAdapter(new TradeListAdapter(this));
		sendRequest(true);
	}
	
	@Override
	public View setupTitleBar() {
	     return initNormalTitleView(R.string.trade_record, R.drawable.back_white);
	}


	@Override
	public void sendRequest(boolean isFirst) {
		TradesRequest request = new TradesRequest();
		request.setUsername(VCardAppcation.getUsername());
		// The post-increment sends the current value and leaves the field one higher, so each call
		// asks for the next page.
		request.setPage(page++);
		HttpUtils.request(new VCardVolleyRequest<TradesResponse>(this, "/user/cardTrades", request) {
			@Override
			public void onResponse(TradesResponse response) {
				TradesEntity result = response.getData();
				ArrayList<TradesItem> list = result.getList();
				// An empty list replaces the content with the empty_trade message. Otherwise
				// loadMore gets the items and tells the base class whether more pages exist.
				if (list.isEmpty()) {
					setEmptyView(-1, R.string.empty_trade);
				} else {
					
					loadMore(result.getHasNext(), list);
				}
			}
			private TradesItem test(Random nb) {
				String[] type = {"CONSUME" , "ss"};
				TradesItem item = new TradesItem();
				item.setBalance(1020);
				item.setCreateTime("2014-1-28 16:00");
				item.setType(type[nb.nextInt(2)]);
				item.setTotalFee(2000);
				item.setShopName("云移科技");
				item.setRechargeType("微信支付");
				return item;
			}
		});
	}
	
	private class TradeListAdapter extends BaseListAdapter<TradesItem> {
		/**
		 * Colours and the balance label are resolved once, when the adapter is created, not for
		 * every row.
		 */
		private int consumeColor = getResources().getColor(R.color.bg_orange);
		private int rechargeColor = getResources().getColor(R.color.recharge_type);
		private String balanceHint = getString(R.string.balance);
		public TradeListAdapter(Context context) {
			super(context);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TradeItemView viewHolder;
			// The holder is made only for a newly inflated row and kept in its tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.trades_list_item, null, false);
				viewHolder = new TradeItemView();
				viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
				viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
				viewHolder.mNumber = (TextView) convertView.findViewById(R.id.number);
				viewHolder.mBalance = (TextView) convertView.findViewById(R.id.balance);
				viewHolder.mType = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TradeItemView) convertView.getTag();
			};
			TradesItem item = getItem(position);
			// The type must be non-null, since equals is called on it. Any type other than CONSUME
			// is drawn as a credit with "+" and its recharge type.
			if (item.getType().equals("CONSUME")) {
				viewHolder.mTitle.setTextColor(Color.BLACK);
				viewHolder.mTitle.setText(item.getShopName());
				viewHolder.mNumber.setTextColor(consumeColor);
				viewHolder.mNumber.setText("-" + PriceUtils.long2Currency(item.getTotalFee()));
				// The label is cleared and hidden on purpose: a recycled row may still show a
				// recharge type from a credit row. INVISIBLE keeps its layout space.
				viewHolder.mType.setText("");
				viewHolder.mType.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.mTitle.setTextColor(rechargeColor);
				viewHolder.mTitle.setText(item.getShopName());
				viewHolder.mNumber.setTextColor(rechargeColor);
				viewHolder.mNumber.setText("+" + PriceUtils.long2Currency(item.getTotalFee()));
				viewHolder.mType.setText("(" + item.getRechargeType() + ")");
				viewHolder.mType.setVisibility(View.VISIBLE);
			}
			viewHolder.mTime.setText(item.getCreateTime());
			// Every row, debit or credit, shows the balance after the trade, prefixed by the
			// localized balance label.
			viewHolder.mBalance.setText(balanceHint + PriceUtils.long2Currency(item.getBalance()));
			return convertView;
		}
		private class TradeItemView {
			TextView mTitle;
			TextView mTime;
			TextView mNumber;
			TextView mType;
			TextView mBalance;
		}
	}
}
