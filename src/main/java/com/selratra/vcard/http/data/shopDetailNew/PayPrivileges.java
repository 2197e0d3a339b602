package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;

/**
 * 买单优惠: one pay privilege of a shop. iconType 1 送, 2 减, 4 优先, 8 免 ...
 */
public class PayPrivileges implements Serializable {

    private int iconType;// 图标类型
    private String content;// 优惠内容

    public int getIconType() {
        return iconType;
    }

    public String getContent() {
        return content;
    }
}
