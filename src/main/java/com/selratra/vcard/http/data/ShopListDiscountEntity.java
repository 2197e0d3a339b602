package com.selratra.vcard.http.data;

/**
 * Description: 优惠券可用门店列表（/user/getCouponShopList）相关数据。
 * 响应体见 ShopStore.ShopStoreListResponse，这里只放请求
 */
public class ShopListDiscountEntity {

    /**
     * 优惠券可用门店列表请求。couponCode 与 couponId 只发送其一；
     * couponId 为包装类型，未设置时不发送
     */
    public static class ShopListDiscountRequest {

        private String couponCode;// 优惠券编码（从门店详情进入）
        private Integer couponId;// 用户优惠券 id（从我的优惠券进入）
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
}
