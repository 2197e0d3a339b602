/*
 * Extends BaseResponse with a single ShopDiscountInfoEntity as its data, null until setData is
 * called.
 */
package com.selratra.vcard.http.data.shopDiscountInfo;

import com.selratra.vcard.http.data.BaseResponse;

public class ShopDiscountInfoResponse extends BaseResponse {
    public ShopDiscountInfoEntity getData() {
        return data;
    }

    public void setData(ShopDiscountInfoEntity data) {
        this.data = data;
    }

    private ShopDiscountInfoEntity data;
}
