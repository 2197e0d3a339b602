/*
 * Wraps one ShopListEntity as the data payload of a BaseResponse.
 */
package com.selratra.vcard.http.data.shopListNew;

import com.selratra.vcard.http.data.BaseResponse;

public class ShopListResponse extends BaseResponse {

    private ShopListEntity data;

    public ShopListEntity getData() {
        return data;
    }

    public void setData(ShopListEntity data) {
        this.data = data;
    }
}
