/*
 * Carries only the city whose categories and banners are requested.
 */
package com.selratra.vcard.http.data.categoryAndBanner;

/**
 * Description: 分类及广告请求（/getCategory）
 */
public class CategoryRequest {

    private String city;// 城市

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
