/*
 * Query for the platform coupons. noUsed chooses between usable and expired coupons.
 */
package com.selratra.vcard.http.data.dicount;

/**
 * Description: 平台优惠券列表请求（/user/getAllCardInfo、/user/getPayCardInfoNew）。
 * money 为包装类型，只在支付选券时设置，其余情况不发送
 */
public class CardRequest {

    private Integer money;// 订单金额（分）
    private String shopId;// 门店 id
    /**
     * This is a primitive that defaults to false, so a request that never sets it asks for expired
     * coupons.
     */
    private boolean noUsed;// true 查看可用券，false 查看过期券

    public Integer getMoney() {
        return money;
    }

    /**
     * setMoney takes a primitive int, so once an amount is set it cannot be cleared back to null.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public boolean isNoUsed() {
        return noUsed;
    }

    public void setNoUsed(boolean noUsed) {
        this.noUsed = noUsed;
    }
}
