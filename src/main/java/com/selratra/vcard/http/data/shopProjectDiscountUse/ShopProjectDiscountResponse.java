/*
 * Extends BaseResponse with one ShopProjectDiscountEntity as its data, which stays null until
 * setData is called.
 */
package com.selratra.vcard.http.data.shopProjectDiscountUse;

import com.selratra.vcard.http.data.BaseResponse;

public class ShopProjectDiscountResponse extends BaseResponse {
    public ShopProjectDiscountEntity getData() {
        return data;
    }

    public void setData(ShopProjectDiscountEntity data) {
        this.data = data;
    }

    private ShopProjectDiscountEntity data;
}
