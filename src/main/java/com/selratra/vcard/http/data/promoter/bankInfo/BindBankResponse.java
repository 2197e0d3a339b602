/*
 * Response wrapper whose data object is parsed into BindBankInfoEntity, alongside the fields
 * inherited from BaseResponse.
 */
package com.selratra.vcard.http.data.promoter.bankInfo;

import com.selratra.vcard.http.data.BaseResponse;

public class BindBankResponse extends BaseResponse {

    private BindBankInfoEntity data;

    public BindBankInfoEntity getData() {
        return data;
    }

    public void setData(BindBankInfoEntity data) {
        this.data = data;
    }
}
