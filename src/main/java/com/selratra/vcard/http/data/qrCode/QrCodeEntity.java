/*
 * Serializable holder for a QR code result: the code string, a binding flag, a scene string and a
 * UrlParams object. It is the data payload of QrCodeResponse.
 */
package com.selratra.vcard.http.data.qrCode;

import java.io.Serializable;

public class QrCodeEntity implements Serializable {
    private String qrCode;
    /**
     * Primitive, so it reads false until setIsBinded is called.
     */
    private boolean isBinded;
    private String scene;
    private UrlParams customParams;

    public UrlParams getCustomParams() {
        return customParams;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCustomParams(UrlParams customParams) {
        this.customParams = customParams;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public void setIsBinded(boolean isBinded) {
        this.isBinded = isBinded;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

}
