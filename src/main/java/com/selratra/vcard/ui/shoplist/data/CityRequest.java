/*
 * Request body holding just the city, set through its only setter.
 */
package com.selratra.vcard.ui.shoplist.data;

/**
 * 只带城市的请求（/home/filterConfig）
 */
public class CityRequest {
    private String city;

    public void setCity(String city) {
        this.city = city;
    }
}
