package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;

/**
 * 门店设施: an icon and its label in the new shop detail.
 */
public class ShopFacility implements Serializable {

    private String iconUrl;// 图标地址
    private String facilityInfo;// 设施说明

    public String getIconUrl() {
        return iconUrl;
    }

    public String getFacilityInfo() {
        return facilityInfo;
    }
}
