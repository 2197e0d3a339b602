/*
 * Response wrapper whose data object is parsed into ShopListEntity, the shop list for one page.
 */
package com.selratra.vcard.http.data.shop;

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
