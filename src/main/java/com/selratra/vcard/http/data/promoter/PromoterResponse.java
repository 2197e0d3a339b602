/*
 * Response body for the promoter-status call: BaseResponse's shared fields plus a data object
 * parsed into PromoterEntity.
 */
package com.selratra.vcard.http.data.promoter;

import com.selratra.vcard.http.data.BaseResponse;

public class PromoterResponse extends BaseResponse {


    /**
     * data : {"isPromoter":false,"promoterId":0}
     */

    private PromoterEntity data;

    /**
     * May be null if the payload had no data object, so callers should check before reading
     * isPromoter.
     */
    public PromoterEntity getData() {
        return data;
    }

    public void setData(PromoterEntity data) {
        this.data = data;
    }
}
