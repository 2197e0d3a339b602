package com.selratra.vcard.http.data.shopDetailNew;

/**
 * 新版商家详情、全部活动、全部套餐的请求：按门店 id，或（全部活动）按商家 id
 */
public class ShopDetailRequest {

    private String shopId;// 门店 id
    private String partnerId;// 商家 id

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
