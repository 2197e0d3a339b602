/*
 * One page of trade records, holding the items list and a string-to-string moneyList map. The page
 * number and next-page flag come from BasePagingEntity.
 */
package com.selratra.vcard.http.data;

import java.util.ArrayList;
import java.util.Map;

public class TradesEntity extends BasePagingEntity{
	private Map<String, String> moneyList;

	private ArrayList<TradesItem> list;

	public Map<String, String> getMoneyList() {
		return moneyList;
	}

	public void setMoneyList(Map<String, String> moneyList) {
		this.moneyList = moneyList;
	}

	public ArrayList<TradesItem> getList() {
		return list;
	}

	public void setList(ArrayList<TradesItem> list) {
		this.list = list;
	}
}
