/*
 * Holds the code taken from a scanned QR code, which is sent to claim a coupon.
 */
package com.selratra.vcard.http.data.scan;

/**
 * Description: 扫码领券请求（/acquireCoupon）
 */
public class ScanRequest {

    /**
     * For example, a scan ending in code=abc sends "abc".
     */
    private String code;// 二维码中 code= 后面的值

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
