/*
 * Response wrapper extending BaseResponse whose data is a ResponseSuccessData object; getData
 * returns null when none was set.
 */
package com.selratra.vcard.http.data.message;

import com.selratra.vcard.http.data.BaseResponse;

public class SetTokenResponse extends BaseResponse {
    private ResponseSuccessData data;

    public ResponseSuccessData getData() {
        return data;
    }

    public void setData(ResponseSuccessData data) {
        this.data = data;
    }
}
