/*
 * Holds the request that writes off a user's project coupon at a given shop.
 */
package com.selratra.vcard.http.data.shopProjectDiscountUse;

/**
 * Description: 项目券核销请求（/user/writeOffPnCoupon）
 */
public class ShopProjectDiscountRequest {

    /**
     * A primitive int, so it is sent as 0 if setCouponId is never called.
     */
    private int couponId;// 用户优惠券 id
    private String shopId;// 核销门店 id

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
