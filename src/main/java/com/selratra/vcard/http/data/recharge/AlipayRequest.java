/*
 * Holds the request body for an Alipay recharge order: the user name and the amount to charge.
 */
package com.selratra.vcard.http.data.recharge;

/**
 * Description: 支付宝充值请求（/user/alipayInfo）
 */
public class AlipayRequest {

    private String username;// 用户名
    /**
     * Amounts are in fen, so 10.00 yuan is sent as 1000.
     */
    private long totalFee;// 充值金额（分）

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }
}
