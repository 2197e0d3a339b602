/*
 * Request body for a QR code call, carrying scene, shopId, from and code as strings, plus int
 * constants for the scene values.
 */
package com.selratra.vcard.http.data.qrCode;

import android.text.TextUtils;

public class QrCodeRequest {

    /**
     * These constants are ints, but scene is a String, so a caller passes, e.g.,
     * String.valueOf(SCENE_COMMON_BIND), which gives "2005".
     */
    public static final int SCENE_SHOP_BIND = 2001;//商家店员扣非绑定
    public static final int SCENE_SHOP_UNBIND = 2002;//商家店员扣非解绑
    public static final int SCENE_COMMON_BIND = 2005;//普通用户扣款绑定
    public static final int SCENE_COMMON_UNBIND = 2006;//普通用户扣款解绑
    private String scene;
    private String shopId;
    private String from;
    private String code;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Null or empty input falls back to "app" via TextUtils.isEmpty; whitespace such as " " is
     * kept as given. If setFrom is never called, from stays null.
     */
    public void setFrom(String from) {
        if (TextUtils.isEmpty(from)) {
            this.from = "app";
        } else {
            this.from = from;
        }
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
