/*
 * Response wrapper whose data object is parsed into CitySalesEntity.
 */
package com.selratra.vcard.http.data.sale;

import com.selratra.vcard.http.data.BaseResponse;

public class CitySalesResponse extends BaseResponse {

    private CitySalesEntity data;

    public CitySalesEntity getData() {
        return data;
    }

    public void setData(CitySalesEntity data) {
        this.data = data;
    }
}
