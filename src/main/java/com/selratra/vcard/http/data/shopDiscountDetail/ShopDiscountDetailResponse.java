/*
 * Extends BaseResponse with a single ShopDiscountDetailEntity as its data, which stays null until
 * setData is called.
 */
package com.selratra.vcard.http.data.shopDiscountDetail;

import com.selratra.vcard.http.data.BaseResponse;

public class ShopDiscountDetailResponse extends BaseResponse {
    public ShopDiscountDetailEntity getData() {
        return data;
    }

    public void setData(ShopDiscountDetailEntity data) {
        this.data = data;
    }

    private ShopDiscountDetailEntity data;
}
