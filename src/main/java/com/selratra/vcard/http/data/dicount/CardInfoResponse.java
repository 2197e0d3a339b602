/*
 * Response wrapper that extends BaseResponse and carries one Card object as its data payload.
 */
package com.selratra.vcard.http.data.dicount;

import com.selratra.vcard.http.data.BaseResponse;

public class CardInfoResponse extends BaseResponse {
    Card data;

    public Card getData() {
        return data;
    }

    public void setData(Card data) {
        this.data = data;
    }
}
