/*
 * Request body carrying only the city whose tags are requested.
 */
package com.selratra.vcard.ui.shoplist.data;

/**
 * /home/tagList 的请求
 */
public class TagListRequest {
    private String city;

    public void setCity(String city) {
        this.city = city;
    }
}
