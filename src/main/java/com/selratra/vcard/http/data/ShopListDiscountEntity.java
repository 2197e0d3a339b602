package com.selratra.vcard.http.data;

import com.selratra.vcard.http.data.shopDiscountInfo.ShopDiscountInfoRequest;

/**
 * Description: 优惠券可用门店列表（/user/getCouponShopList）相关数据。
 * 响应体见 ShopStore.ShopStoreListResponse，这里只放请求
 */
public class ShopListDiscountEntity {

    /**
     * 优惠券可用门店列表请求：与优惠券信息请求字段相同（couponCode 与 couponId 只发送其一，
     * 加上经纬度）
     */
    public static class ShopListDiscountRequest extends ShopDiscountInfoRequest {
    }
}
