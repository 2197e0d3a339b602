/*
 * Holds the full set of fields for one coupon, including purchase fields, and implements
 * Serializable so it can be written out with standard Java serialization. Besides plain getters
 * and setters it offers getFloat helpers that turn the integer amounts into floats by dividing by
 * 100. ShopDiscountInfoResponse carries one instance as its data.
 */
package com.selratra.vcard.http.data.shopDiscountInfo;

import java.io.Serializable;

public class ShopDiscountInfoEntity  implements Serializable {
    /**
     * Primitive float; reads 0 when unset, unlike the boxed amount fields.
     */
    private float distance;
    private String logo;
    private String cardAtivity;
    private String remark;
    private Integer cardType;
    private Integer discount;
    private Integer money;
    private Integer conditionMoney;
    private String startDate;
    /**
     * Scaled by getFloatCardValue; like payPrice, money and conditionMoney it is stored as an
     * integer amount that the float helpers divide by 100.
     */
    private Integer cardValue;
    private Integer cardClassify;
    private String endDate;
    private Integer startHour;
    private Integer endHour;
    private String acquireDate;
    /**
     * Primitive boolean, so it reads false until set; canUse below is a nullable Integer instead.
     */
    private boolean canGet;
    private String validTime;
    private String partnerName;
    private Integer payPrice;
    /**
     * Read through isFree() and written through setIsFree(boolean); defaults to false.
     */
    private boolean isFree;
    private Integer limitNum;
    private Integer canUse;

    public Integer getCanUse() {
        return canUse;
    }

    public void setCanUse(Integer canUse) {
        this.canUse = canUse;
    }

    public Integer getCardValue() {
        return cardValue;
    }

    public void setCardValue(Integer cardValue) {
        this.cardValue = cardValue;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean free) {
        isFree = free;
    }

    public Integer getPayPrice() {
        return payPrice;
    }

    /**
     * Divides by 100f so the division is done in floating point: a payPrice of 1250 gives 12.5,
     * where integer division would give 12. A null payPrice throws a NullPointerException on
     * unboxing.
     */
    public float getFloatPayPrice() {
        return payPrice / 100f;
    }

    /**
     * Same scaling as getFloatPayPrice: a cardValue of 99 gives about 0.99, held as the nearest
     * float, and a null cardValue throws on unboxing.
     */
    public float getFloatCardValue() {
        return cardValue / 100f;
    }


    public void setPayPrice(Integer payPrice) {
        this.payPrice = payPrice;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public boolean isCanGet() {
        return canGet;
    }

    public void setCanGet(boolean canGet) {
        this.canGet = canGet;
    }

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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Integer getMoney() {
        return money;
    }

    /**
     * Scales money by 100 in floating point, e.g. 500 gives 5.0; throws a NullPointerException
     * when money is null.
     */
    public float getFloatMoney() {
        return money / 100f;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getConditionMoney() {
        return conditionMoney;
    }

    /**
     * Scales conditionMoney the same way, e.g. 2000 gives 20.0; a null value throws on unboxing,
     * so check getConditionMoney first when the field may be absent.
     */
    public float getFloatConditionMoney() {
        return conditionMoney / 100f;
    }

    public void setConditionMoney(Integer conditionMoney) {
        this.conditionMoney = conditionMoney;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public void setStartHour(Integer startHour) {
        this.startHour = startHour;
    }


    public Integer getCardClassify() {
        return cardClassify;
    }

    public void setCardClassify(Integer cardClassify) {
        this.cardClassify = cardClassify;
    }
}
