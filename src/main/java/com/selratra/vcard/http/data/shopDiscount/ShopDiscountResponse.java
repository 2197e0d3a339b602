/*
 * Extends BaseResponse with a data field holding a list of ShopDiscountEntity records, stored by
 * reference and null until setData runs.
 */
package com.selratra.vcard.http.data.shopDiscount;

import com.selratra.vcard.http.data.BaseResponse;

import java.util.ArrayList;

public class ShopDiscountResponse extends BaseResponse {
    public ArrayList<ShopDiscountEntity> getData() {
        return data;
    }

    public void setData(ArrayList<ShopDiscountEntity> data) {
        this.data = data;
    }

    private ArrayList<ShopDiscountEntity> data;
}
