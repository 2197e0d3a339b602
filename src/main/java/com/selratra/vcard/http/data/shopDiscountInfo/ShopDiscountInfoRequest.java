/*
 * Holds the request for a coupon's info together with the user's position. Which identifier is
 * filled depends on the entry point: a code when coming from a shop, an id when coming from the
 * user's coupon list.
 */
package com.selratra.vcard.http.data.shopDiscountInfo;

/**
 * Description: 优惠券信息请求（/user/getCouponInfo）。
 * 从门店进入时发送 couponCode，从我的优惠券进入时发送 couponId；couponId 为包装类型，未设置时不发送
 */
public class ShopDiscountInfoRequest {

    private String couponCode;// 优惠券编码
    /**
     * Boxed, so it is null and omitted from the JSON until setCouponId runs.
     */
    private Integer couponId;// 用户优惠券 id
    /**
     * Primitive floats are always sent, as 0.0 when unset.
     */
    private float latitude;// 纬度
    private float longitude;// 经度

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
     * Once this is called, couponId cannot be reset to null.
     */
    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
