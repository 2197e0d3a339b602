/*
 * Holds one coupon record as plain mutable state: each field has a getter that returns it and a
 * setter that overwrites it, with no validation, defaults or derived values. ShopDiscountResponse
 * and ShopDiscountListEntity carry lists of these records. Every field except distance is a boxed
 * type, so an unset value reads back as null rather than zero or false, and nothing here checks
 * that the dates, hours or amounts agree with one another.
 */
package com.selratra.vcard.http.data.shopDiscount;

public class ShopDiscountEntity {
    /**
     * A primitive float, so it reads 0 when never set and can't express absence the way the boxed
     * fields can.
     */
    private float distance;
    private Integer cardId;
    private String logo;
    /**
     * Keep this spelling in step with getCardAtivity and setCardAtivity, which use the same name.
     */
    private String cardAtivity;
    private String remark;
    private Integer cardType;
    /**
     * discount, money and conditionMoney are nullable Integers; unboxing one that was never set,
     * for arithmetic or comparison, throws a NullPointerException.
     */
    private Integer discount;
    private Integer money;
    private Integer conditionMoney;
    /**
     * Dates are stored as raw strings; no parsing or format check happens in this class.
     */
    private String startDate;
    private Integer cardClassify;
    private String endDate;
    /**
     * startHour and endHour are independent nullable values; nothing enforces an order between
     * them or any range.
     */
    private Integer startHour;
    private Integer endHour;
    private String acquireDate;
    /**
     * An Integer rather than a boolean, so it can also be null or hold more than two values.
     */
    private Integer isUsed;
    private Integer limitNum;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public void setEndHour(Integer endHour) {
        this.endHour = endHour;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(Integer limitNum) {
        this.limitNum = limitNum;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Integer getCardClassify() {
        return cardClassify;
    }

    public void setCardClassify(Integer cardClassify) {
        this.cardClassify = cardClassify;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public String getAcquireDate() {
        return acquireDate;
    }

    public void setAcquireDate(String acquireDate) {
        this.acquireDate = acquireDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCardAtivity() {
        return cardAtivity;
    }

    public void setCardAtivity(String cardAtivity) {
        this.cardAtivity = cardAtivity;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Integer getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Integer isUsed) {
        this.isUsed = isUsed;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getConditionMoney() {
        return conditionMoney;
    }

    public void setConditionMoney(Integer conditionMoney) {
        this.conditionMoney = conditionMoney;
    }

    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }
}
