package com.selratra.vcard.http.data.scan;

/**
 * 扫码结果 (/acquireCoupon): valid 1 opens address in the web view.
 */
public class ScanBean {

    private int valid;// 1 有效
    private String address;// 页面地址

    public int getValid() {
        return valid;
    }

    public String getAddress() {
        return address;
    }
}
