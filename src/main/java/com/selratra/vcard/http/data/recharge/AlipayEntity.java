package com.selratra.vcard.http.data.recharge;

/**
 * 支付宝支付信息: the signed order string handed to the Alipay SDK.
 */
public class AlipayEntity {

    private String payInfo;// 支付宝订单信息

    public String getPayInfo() {
        return payInfo;
    }
}
