package com.selratra.vcard.http.data.shopListNew;

/**
 * 门店: one shop of a partner in the new shop list (searched by name, sorted by distance).
 * distance is in km; onlineTime (yyyy-MM-dd) orders the newest first.
 */
public class ShopChildListEntity {

    private String name;// 门店名称
    private float distance;// 距离
    private String address;// 地址
    private String onlineTime;// 上线时间 yyyy-MM-dd

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getOnlineTime() {
        return onlineTime;
    }
}
