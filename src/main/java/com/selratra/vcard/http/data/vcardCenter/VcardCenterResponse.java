/*
 * Wraps one VcardCenterEntity as the data payload of a BaseResponse.
 */
package com.selratra.vcard.http.data.vcardCenter;

import com.selratra.vcard.http.data.BaseResponse;

public class VcardCenterResponse extends BaseResponse {

   VcardCenterEntity data;

    public VcardCenterEntity getData() {
        return data;
    }

    public void setData(VcardCenterEntity data) {
        this.data = data;
    }
}
