package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;

/**
 * 会员特权: an icon and its name in the new shop detail. Serializable because ShopDetailCommon is.
 */
public class PrivilegeChildEntity implements Serializable {

    private String icon;// 图标地址
    private String name;// 特权名称

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
