/*
 * Response wrapper for the Alipay recharge call; its data object is parsed into AlipayEntity.
 */
package com.selratra.vcard.http.data.recharge;

import com.selratra.vcard.http.data.BaseResponse;

public class AlipayResponse extends BaseResponse {

    private AlipayEntity data;

    public AlipayEntity getData() {
        return data;
    }

    public void setData(AlipayEntity data) {
        this.data = data;
    }

}
