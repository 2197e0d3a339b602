/*
 * BaseResponse whose data is a ShopStoreListEntity, so callers reach the stores through
 * getData().getShops().
 */
package com.selratra.vcard.http.data.ShopStore;

import com.selratra.vcard.http.data.BaseResponse;

public class ShopStoreListResponse extends BaseResponse {

    private ShopStoreListEntity data;

    public ShopStoreListEntity getData() {
        return data;
    }

    public void setData(ShopStoreListEntity data) {
        this.data = data;
    }
}
