/*
 * Response wrapper extending BaseResponse whose data is a single WhollyChildEntity, held in a
 * package-private field.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import com.selratra.vcard.http.data.BaseResponse;

public class WhollyChildResponseNew extends BaseResponse {
    WhollyChildEntity data;

    public WhollyChildEntity getData() {
        return data;
    }

    public void setData(WhollyChildEntity data) {
        this.data = data;
    }
}
