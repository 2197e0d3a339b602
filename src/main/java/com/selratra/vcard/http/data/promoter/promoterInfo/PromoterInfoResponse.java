/*
 * Response for the promoter detail call; data is parsed into PromoterInfoEntity, whose sample
 * fields appear in the comment below.
 */
package com.selratra.vcard.http.data.promoter.promoterInfo;

import com.selratra.vcard.http.data.BaseResponse;

public class PromoterInfoResponse extends BaseResponse {

    /**
     * data : {"lookNum":0,"dayBonus":0,"height":0.12,"tipAmt":2000,"bonusSum":0,"promoterLevelId":"金牌推广员","banced":0}
     */

    private PromoterInfoEntity data;

    /**
     * Returns null when the response carried no data object.
     */
    public PromoterInfoEntity getData() {
        return data;
    }

    public void setData(PromoterInfoEntity data) {
        this.data = data;
    }
}
