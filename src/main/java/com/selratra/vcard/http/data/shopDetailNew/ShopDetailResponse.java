/*
 * Response wrapper extending BaseResponse whose data is the ShopDetailEntity, the entry point to
 * every shop detail section.
 */
package com.selratra.vcard.http.data.shopDetailNew;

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
