/*
 * Identifies one shop to follow by its partner id and shop id, together with the user making the
 * request. All three are plain strings set by the caller.
 */
package com.selratra.vcard.http.data.follow;

/**
 * Description: 关注门店请求（/user/follow）
 */
public class FollowRequest {

    private String partnerId;// 商户 id
    private String shopId;// 门店 id
    private String username;// 用户名

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
