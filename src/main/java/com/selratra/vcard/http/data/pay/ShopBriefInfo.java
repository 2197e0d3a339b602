/*
 * Plain holder for a shop name and its payment values: three float discount figures and a flag
 * saying whether balance can be used. The same four payment fields appear in ShopDetailCommon.
 * Primitive fields default to 0 and false, so an unset discount reads the same as a zero one.
 */
package com.selratra.vcard.http.data.pay;

public class ShopBriefInfo {
    private float pnCouponBalanceDiscount;
    private String shopName;
    private float discount;
    private boolean canUseBalance;
    private float maxDiscount;

    public float getPnCouponBalanceDiscount() {
        return pnCouponBalanceDiscount;
    }

    public void setPnCouponBalanceDiscount(float pnCouponBalanceDiscount) {
        this.pnCouponBalanceDiscount = pnCouponBalanceDiscount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isCanUseBalance() {
        return canUseBalance;
    }

    public void setCanUseBalance(boolean canUseBalance) {
        this.canUseBalance = canUseBalance;
    }

    /**
     * Returned exactly as stored; ShopDetailCommon.getFloatMaxDiscount is what rescales and rounds
     * the same kind of value.
     */
    public float getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(float maxDiscount) {
        this.maxDiscount = maxDiscount;
    }
}
