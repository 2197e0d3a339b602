/*
 * Holds the coupon list of a card response; the getter returns the same list reference the setter
 * stored.
 */
package com.selratra.vcard.http.data.dicount;

import java.util.ArrayList;

public class CardList {
	private ArrayList<Card> coupons;

	public ArrayList<Card> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Card> coupons) {
		this.coupons = coupons;
	}
	
}
