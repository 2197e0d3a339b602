/*
 * Holds the request for a shop's detail or service content: the shop id plus optional coordinates.
 */
package com.selratra.vcard.http.data.shop;

/**
 * Description: 门店详情请求（/shopDetail、/getServiceContent）。
 * 经纬度为包装类型，未设置时不发送
 */
public class ShopDetailRequest {

    private String shopId;// 门店 id
    /**
     * A boxed Double stays null until its setter runs, and Gson then omits it.
     */
    private Double latitude;// 纬度
    private Double longitude;// 经度

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * The setter takes a primitive double that is autoboxed, so once it is set it cannot be reset
     * to null.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
