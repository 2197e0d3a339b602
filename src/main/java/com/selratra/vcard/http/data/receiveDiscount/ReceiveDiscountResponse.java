/*
 * Response for receiving a discount; data is parsed into ReceiveDiscountEntity, whose sample shape
 * is shown below.
 */
package com.selratra.vcard.http.data.receiveDiscount;

import com.selratra.vcard.http.data.BaseResponse;

public class ReceiveDiscountResponse  extends BaseResponse {

    /**
     * data : {"discountStatus":3,"discountDetail":{"save":20}}
     */

    private ReceiveDiscountEntity data;

    public ReceiveDiscountEntity getData() {
        return data;
    }

    public void setData(ReceiveDiscountEntity data) {
        this.data = data;
    }
}
