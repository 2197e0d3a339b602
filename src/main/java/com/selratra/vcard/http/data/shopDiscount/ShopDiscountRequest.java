/*
 * Holds the request for the user's merchant coupons: whether to list usable or expired ones, plus
 * the user's position.
 */
package com.selratra.vcard.http.data.shopDiscount;

/**
 * Description: 商户优惠券列表请求（/user/getAllPnCardInfo）
 */
public class ShopDiscountRequest {

    private int noUsed;// 1 可用券，0 过期券
    /**
     * A float keeps about seven significant digits, so a longitude such as 121.47370 is only exact
     * to roughly five decimals.
     */
    private float latitude;// 纬度
    private float longitude;// 经度

    public int getNoUsed() {
        return noUsed;
    }

    public void setNoUsed(int noUsed) {
        this.noUsed = noUsed;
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
