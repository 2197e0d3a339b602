/*
 * Response wrapper extending BaseResponse; the PartnerListEntity list is reached through
 * getData().getPartnerList(), and either step may return null.
 */
package com.selratra.vcard.http.data.followListNew;

import com.selratra.vcard.http.data.BaseResponse;

public class FollowListResponse extends BaseResponse {


    private FollowListEntity data;

    public FollowListEntity getData() {
        return data;
    }

    public void setData(FollowListEntity data) {
        this.data = data;
    }
}
