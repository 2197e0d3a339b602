/*
 * Wraps one list of ShopDiscountEntity coupons; setCoupons keeps the given list reference itself,
 * and getCoupons returns null until it is set.
 */
package com.selratra.vcard.http.data.shopDiscount;

import java.util.ArrayList;

public class ShopDiscountListEntity {
    public ArrayList<ShopDiscountEntity> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<ShopDiscountEntity> coupons) {
        this.coupons = coupons;
    }

    private ArrayList<ShopDiscountEntity> coupons;

}
