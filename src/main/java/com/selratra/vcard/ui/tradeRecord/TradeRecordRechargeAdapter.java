/*
 * Sectioned adapter for recharge records, using the same row model, header logic and view-type
 * split as the trade detail list. Trade rows show the recharge amount with a plus sign and a fixed
 * recharge title in place of a shop name. The payment label comes from rechargeType instead of
 * payway. updateView replaces the rows and the month-total map together and triggers a redraw.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradeRecordRechargeAdapter extends BaseAdapter implements
		TradeRefreshListView.TradeRecordSectionListAdapter {
	/**
	 * Header and recharge rows in display order. Null input becomes an empty list, so the list
	 * shows no rows.
	 */
	ArrayList<TradeSectionEntity> entity;
	/**
	 * Month totals keyed by strings that must contain a header's seven-character month prefix. The
	 * constructor overwrites this initial empty map.
	 */
	Map<String,String> map=new HashMap<String,String>();
	LayoutInflater inflater;
	private Context mContext;
	  
	public TradeRecordRechargeAdapter(ArrayList<TradeSectionEntity> entity,Map<String,String> map,Context mContext) {
		if(entity==null)
			this.entity=new ArrayList<TradeSectionEntity>();
		else
		this.entity = entity;
		this.mContext=mContext;
		this.map=map;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Both inputs are replaced before notifyDataSetChanged, so the headers and rows redraw from
	 * the same data.
	 */
	public void updateView(ArrayList<TradeSectionEntity> entity,Map<String,String> map){
		if(entity==null)
			this.entity=new ArrayList<TradeSectionEntity>();
		else
			this.entity = entity;
		this.map=map;
		inflater = LayoutInflater.from(mContext);
		notifyDataSetChanged();
	}
	
	@Override
	public TradeSectionEntity getItem(int position) {
		return entity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return entity.size();
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TradeSectionEntity bean = getItem(position);
		ViewHolder viewHolder;
		// Only a new view inflates a layout. A reused view keeps the holder stored in its tag, and
		// per-type recycling ensures that holder has the fields this row type needs.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (bean.getType() == TradeSectionEntity.SECTION) {
				convertView = inflater.inflate(R.layout.activity_header_trade,
						null, false);
				viewHolder.tv_month_trade=(TextView) convertView.findViewById(R.id.tv_month_trade);
				viewHolder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
			} else{
				convertView = inflater.inflate(R.layout.activity_trade_item,
						null, false);
				viewHolder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_pay_way=(TextView) convertView.findViewById(R.id.tv_pay_way);
			}
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		if (bean.getType() == TradeSectionEntity.SECTION) {
			try {
				// The header row's createTime is the month prefix stored by getData, so this
				// returns that prefix unchanged. A later matching key overwrites an earlier one.
				String time=TradeSectionEntity.exchangeStringDate(entity.get(position).getTradesItem().getCreateTime());
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if(entry.getKey().toString().contains(time)){
					try {
						viewHolder.tv_count.setText("总金额:"+entry.getValue().toString()+"元");
						// The year is taken from key characters 0 to 3 and the month from
						// characters 5 to 6.
						String year=entry.getKey().toString().substring(0, 4);
						String month=entry.getKey().toString().substring(5,7);
						viewHolder.tv_month_trade.setText(year+"年"+month+"月");
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// rechargeFee is in cents. A value of 500 becomes 5.00f and is shown as " + 5.00".
				viewHolder.tv_money.setText(" + "+String.format("%1$.2f", Float.parseFloat(Long.toString(entity.get(position).getTradesItem().getRechargeFee()))/100));
				viewHolder.tv_name.setText("超币充值");
				viewHolder.tv_time.setText(entity.get(position).getTradesItem().getCreateTime());
				viewHolder.tv_pay_way.setText(getPayWay(position));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, ITEM and SECTION, whose values 0 and 1 both stay below this count.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TradeSectionEntity.SECTION;
	}

	class ViewHolder {
		
		TextView tv_month_trade;
		TextView tv_count;
		
		TextView tv_money;
		TextView tv_name;
		TextView tv_time;
		TextView tv_pay_way;
		
	}
	
	/**
	 * Same first-match substring mapping as the trade adapter, applied to the recharge type.
	 * Unmatched values get the final default label.
	 */
	public String getPayWay(int position) {
		String type=entity.get(position).getTradesItem().getRechargeType();
		if(type.contains("ALIPAY")){
			return "支付宝支付";
		}
		else if(type.contains("WXPAY")){
			return "微信支付";
		}
		else if(type.contains("CHAOBI")){
			return "超币支付";
		}else if(type.contains("EXCHANGE")){
			return "积分兑换";
		}else if(type.contains("ACTIVITY")){
			return "活动充值";
		}else if(type.contains("INVITE")){
			return "邀请奖励";
		}else if(type.contains("PROMOTER_REGISTER_BONUS")){
			return "邀请奖励";
		}else if(type.contains("PROMOTER_CONSUME_BONUS")){
			return "邀请奖励";
		}else if(type.contains("PROMOTER_RECHARGE")){
			return "推广员兑换";
		}else{
			return "其他";
		}
	}


}
