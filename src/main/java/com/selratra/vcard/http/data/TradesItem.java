/*
 * One trade record from the card trades list, carried between screens as Serializable. Only type,
 * shopName, totalFee, balance, rechargeType and createTime have setters. The other fields are
 * filled only from the parsed reply.
 */
package com.selratra.vcard.http.data;

import java.io.Serializable;

/**
 * 交易记录: one trade of /user/cardTrades. Passed to the result screen as a Serializable extra.
 * Amounts are in fen.
 */
public class TradesItem implements Serializable {

    /**
     * Only the exact value CONSUME marks a purchase, and any other string, including null, counts
     * as a recharge.
     */
    private String type;// CONSUME 消费, 其他为充值
    private String shopName;// 门店名称
    /**
     * The fee fields are whole fen, so 1250 means 12.50 yuan.
     */
    private long totalFee;// 金额(分)
    private long balance;// 余额(分)
    private String rechargeType;// 充值方式
    private String payway;// 支付方式
    private long rechargeFee;// 充值金额(分)
    /**
     * This is boxed, so a missing original price stays null rather than 0, and unboxing the result
     * of getPriceMonth throws when it is null.
     */
    private Long priceMonth;// 原价(分)
    /**
     * The saved amount arrives as a string in fen, unlike the numeric fee fields, so it must be
     * parsed before any arithmetic.
     */
    private String saveMoney;// 节省金额(分)
    private String createTime;// 时间 yyyy-MM-dd HH:mm
    private String serialNumber;// 流水号
    private float getBonus;// 获得积分

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getPayway() {
        return payway;
    }

    public long getRechargeFee() {
        return rechargeFee;
    }

    public Long getPriceMonth() {
        return priceMonth;
    }

    public String getSaveMoney() {
        return saveMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public float getGetBonus() {
        return getBonus;
    }
}
