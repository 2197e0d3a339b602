/*
 * Holds the user's latitude and longitude as floats, with setters and no getters.
 */
package com.selratra.vcard.http.data.followListNew;

/**
 * 掌柜（新版关注列表）请求（/manager/followList）：用户当前位置
 */
public class FollowListRequest {

    private float latitude;
    private float longitude;

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
