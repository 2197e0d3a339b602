/*
 * Holds the request body for claiming a merchant coupon: the coupon code, with an optional shop
 * and partner to scope the claim.
 */
package com.selratra.vcard.http.data.receiveDiscount;

/**
 * Description: 领取商户优惠券请求（/user/takePnCoupon）
 */
public class ReceiveDiscountRequest {

    private String couponCode;// 优惠券编码
    /**
     * If either optional id is left null, Gson leaves it out of the JSON body, because Gson omits
     * null fields by default.
     */
    private String shopId;// 门店 id，可空
    private String partnerId;// 商户 id，可空

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
