/*
 * Describes one balance change record, holding its label, a signed or unsigned amount and its
 * creation time as given text.
 */
package com.selratra.vcard.http.data.userBalance;

public class BalanceList {
    private String typeLabel; // 类型
    /**
     * Kept as a float, so fractional amounts are held with float precision.
     */
    private float balanceNum; // 变化值
    private String createTime;// 创建时间

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public float getBalanceNum() {
        return balanceNum;
    }

    public void setBalanceNum(float balanceNum) {
        this.balanceNum = balanceNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
