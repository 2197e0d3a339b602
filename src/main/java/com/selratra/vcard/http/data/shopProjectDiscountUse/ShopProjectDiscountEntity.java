/*
 * Holds a record that pairs a coupon identifier and shop name with a time string, cardAtivity text
 * and a success flag, using plain getters and setters. It implements Serializable, and
 * ShopProjectDiscountResponse carries one as its payload.
 */
package com.selratra.vcard.http.data.shopProjectDiscountUse;

import java.io.Serializable;

public class ShopProjectDiscountEntity  implements Serializable {
    private String cardUniqueId;
    private String shopName;
    /**
     * Kept as a raw string with no parsing.
     */
    private String userTime;
    private String cardAtivity;
    /**
     * Primitive boolean, so an unset value reads as false rather than null.
     */
    private boolean success;

    public String getCardUniqueId() {
        return cardUniqueId;
    }

    public void setCardUniqueId(String cardUniqueId) {
        this.cardUniqueId = cardUniqueId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public String getCardAtivity() {
        return cardAtivity;
    }

    public void setCardAtivity(String cardAtivity) {
        this.cardAtivity = cardAtivity;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
