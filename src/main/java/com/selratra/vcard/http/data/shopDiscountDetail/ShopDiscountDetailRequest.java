/*
 * Holds the request for a coupon's detail, identified either by its code or by the user's coupon
 * id.
 */
package com.selratra.vcard.http.data.shopDiscountDetail;

/**
 * Description: 优惠券详情请求（/user/getCouponDetail）。
 * couponCode 与 couponId 只发送其一；couponId 为包装类型，未设置时不发送
 */
public class ShopDiscountDetailRequest {

    private String couponCode;// 优惠券编码
    private Integer couponId;// 用户优惠券 id

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getCouponId() {
        return couponId;
    }

    /**
     * Takes a primitive int and autoboxes it, so after a call couponId is always sent; skip the
     * call to send couponCode alone.
     */
    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
