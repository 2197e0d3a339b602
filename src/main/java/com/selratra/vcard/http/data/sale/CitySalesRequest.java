/*
 * Holds the city whose sales activities are requested.
 */
package com.selratra.vcard.http.data.sale;

/**
 * Description: 城市活动请求 (/getAtvInfo)
 */
public class CitySalesRequest {
    private String city;// 城市

    public void setCity(String city) {
        this.city = city;
    }
}
