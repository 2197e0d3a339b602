/*
 * Response wrapper whose data object is parsed into ShopDetailEntity.
 */
package com.selratra.vcard.http.data.shop;

import com.selratra.vcard.http.data.BaseResponse;

public class ShopDetailResponse extends BaseResponse {


    private ShopDetailEntity data;

    public ShopDetailEntity getData() {
        return data;
    }

    public void setData(ShopDetailEntity data) {
        this.data = data;
    }
}
