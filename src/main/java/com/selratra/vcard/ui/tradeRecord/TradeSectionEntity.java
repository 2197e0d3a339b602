/*
 * Builds the flat row list for the sectioned trade adapters: records are grouped by their
 * seven-character month prefix, and each group starts with a header row. Each header row wraps a
 * separate TradesItem whose createTime holds only that prefix. The adapters later use that prefix
 * to look up month totals. Each getData call replaces the shared static grouping map.
 */
package com.selratra.vcard.ui.tradeRecord;

import com.selratra.vcard.http.data.TradesItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TradeSectionEntity {
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	/**
	 * Month groups from the latest getData call, kept in insertion order by a LinkedHashMap. Every
	 * call replaces it.
	 */
	public static Map<TradesItem,ArrayList<TradesItem>> map;
	public int getType() {
		return type;
	}
	public TradesItem getTradesItem() {
		return tradesItem;
	}
	public void setTradesItem(TradesItem tradesItem) {
		this.tradesItem = tradesItem;
	}
	public int getSectionPosition() {
		return sectionPosition;
	}
	public int getListPosition() {
		return listPosition;
	}
	public void setListPosition(int listPosition) {
		this.listPosition = listPosition;
	}
	public void setSectionPosition(int sectionPosition) {
		this.sectionPosition = sectionPosition;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int type;
	public TradesItem tradesItem;
	public int sectionPosition;
	public int listPosition;

	public TradeSectionEntity(int type, TradesItem tradesItem ) {
		this.type = type;
		this.tradesItem = tradesItem;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * 按月份分组交易记录，每组前插入一个分组头
	 * @param tradesItem 交易记录
	 * @return 分组头与记录交错的列表
	 */
	public static ArrayList<TradeSectionEntity> getData(
			ArrayList<TradesItem> tradesItem) {
		ArrayList<TradeSectionEntity> list = new ArrayList<TradeSectionEntity>();
		map=new LinkedHashMap<TradesItem,ArrayList<TradesItem>>();
		// Starts with no createTime, so the first record with a month fills in this key instead of
		// creating another.
		TradesItem item=new TradesItem();//map的key
		for (int i = 0; i < tradesItem.size(); i++) {
			try {
				String key=exchangeStringDate(tradesItem.get(i).getCreateTime());
				// A new key is made only when the month differs from the previous record, so input
				// should be ordered by month. A month that reappears later gets a new key object. A
				// record without a month stays under the previous record's month.
				if(item.getCreateTime()!=null&&!"".equals(item.getCreateTime())){
					if(key!=null&&!key.equals(exchangeStringDate(item.getCreateTime()))){
						item=new TradesItem();
					}
				}
				if(key!=null){
					item.setCreateTime(key);
				}
					ArrayList<TradesItem> trades_Item=map.get(item);
					if(trades_Item==null){//第一次添加此月的数据
						trades_Item=new ArrayList<TradesItem>();
					}
					trades_Item.add(tradesItem.get(i));
					map.put(item, trades_Item);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// For example, records with months A, A, B become: header A, item, item, header B, item.
		for (Map.Entry<TradesItem,ArrayList<TradesItem>> entry : map.entrySet()) {
		    TradesItem ti=entry.getKey();
		    list.add(new TradeSectionEntity(SECTION, ti));
		    ArrayList<TradesItem> T_item=entry.getValue();
		    for (TradesItem t : T_item) {
		    	list.add(new TradeSectionEntity(ITEM, t));
			}
		}
		return list;
	}
	
	/**
	 * Returns the first seven characters after trimming, for example "yyyy-MM" from "yyyy-MM-dd
	 * hh:mm". Returns null when the value is null or has six characters or fewer.
	 */
	public static String exchangeStringDate(String date) throws ParseException {
		if (date != null && date.length() > 6) {
			date=date.trim().substring(0,7);
			return date;
		}
		return null;
	}
}
