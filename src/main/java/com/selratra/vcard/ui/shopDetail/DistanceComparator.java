/*
 * Orders shops by distance from nearest to farthest.
 */
package com.selratra.vcard.ui.shopDetail;

import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;

import java.util.Comparator;

/**
 * 门店按距离由近到远
 */
public class DistanceComparator implements Comparator<ShopChildListEntity> {

	public DistanceComparator(SearchShopListActivity activity) {
	}

	@Override
	public int compare(ShopChildListEntity a, ShopChildListEntity b) {
		// Float.compare gives a consistent order, including for equal distances and NaN.
		return Float.compare(a.getDistance(), b.getDistance());
	}
}
