package com.selratra.vcard.http.data.shopListNew;

/**
 * 门店: one shop of a partner in the new shop list (searched by name, sorted by distance).
 * distance is in km.
 */
public class ShopChildListEntity {

    private String name;// 门店名称
    private float distance;// 距离

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }
}
