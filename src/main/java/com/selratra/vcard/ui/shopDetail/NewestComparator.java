/*
 * Orders shops by online-time string, newest first. A missing time sorts last.
 */
package com.selratra.vcard.ui.shopDetail;

import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;

import java.util.Comparator;

/**
 * 门店按上线时间由新到旧（yyyy-MM-dd 按字符串比较即按日期比较；没有时间的排在最后）
 */
public class NewestComparator implements Comparator<ShopChildListEntity> {

	public NewestComparator(SearchShopListActivity activity) {
	}

	@Override
	public int compare(ShopChildListEntity a, ShopChildListEntity b) {
		String x = a.getOnlineTime() == null ? "" : a.getOnlineTime();
		String y = b.getOnlineTime() == null ? "" : b.getOnlineTime();
		// The arguments are swapped to sort in descending order. A null time becomes "", which is
		// smaller than any non-empty string and so ends up last.
		return y.compareTo(x);
	}
}
