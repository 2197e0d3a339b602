package com.selratra.vcard.http.data.ShopStore;

/**
 * 服务门店: one shop where a coupon can be used. distance is in km; a missing distance reads as 0.
 */
public class ShopStoreEntity {

    private String shopId;// 门店id
    private String name;// 门店名称
    private float distance;// 距离

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public Float getDistance() {
        return distance;
    }
}
