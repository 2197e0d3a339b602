/*
 * Serializable description of a set meal or offer shown for a shop: ID and picture, name and info
 * text, prices, coupon fields, partner and shop names, and share data. It appears in
 * OptionalEntity's setMeal list, as the list data of SetMealResponse and inside ProductMealEntity.
 * Boxed Integer fields read null when absent, while float and boolean fields default to 0 and
 * false, so a missing price looks the same as a zero price.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import com.selratra.vcard.http.data.shop.ShareInfoEntity;

import java.io.Serializable;

public class SetMealEntity implements Serializable {
    /**
     * Boxed, so getID returns null when no ID was set; unboxing it to an int at a call site then
     * throws NullPointerException.
     */
    private Integer ID;
    private String pic;

    private String setMealName;
    private String setMealInfo;
    /**
     * The two prices here are floats, while payPrice further down is a boxed Integer, so callers
     * convert when they compare or combine them.
     */
    private float originalPrice;
    private float scPrice;

    private Integer cardType;//卡类型
    /**
     * money and conditionMoney are returned as stored; unlike WhollyChildEntity, which divides its
     * money by 100 in getFloatMoney, this class has no scaled getter.
     */
    private Integer money;
    private Integer conditionMoney;
    private String couponCode;
    private String description;
    /**
     * Read through isFree() and written through setFree(boolean); it is false until set.
     */
    private boolean isFree;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    private String partnerId;//子公众号ID

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    private String partnerName;//子公众号名称

    private Integer couponStatus;//优惠券状态
    private ShareInfoEntity shareInfo;

    private String serviceInfo;
    private Integer couponUserId;
    private Integer payPrice;


    private boolean hasCoupon;
    private String shopName;//门店名称
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Integer getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(Integer payPrice) {
        this.payPrice = payPrice;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public Integer getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(Integer couponUserId) {
        this.couponUserId = couponUserId;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public ShareInfoEntity getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoEntity shareInfo) {
        this.shareInfo = shareInfo;
    }

    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public Integer getConditionMoney() {
        return conditionMoney;
    }

    public void setConditionMoney(Integer conditionMoney) {
        this.conditionMoney = conditionMoney;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Both getScPrice/setScPrice and getSCPrice/setSCPrice further down read and write this same
     * scPrice field, so the two pairs always agree.
     */
    public float getScPrice() {
        return scPrice;
    }

    public void setScPrice(float scPrice) {
        this.scPrice = scPrice;
    }


    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSetMealName() {
        return setMealName;
    }

    public void setSetMealName(String setMealName) {
        this.setMealName = setMealName;
    }

    public String getSetMealInfo() {
        return setMealInfo;
    }

    public void setSetMealInfo(String setMealInfo) {
        this.setMealInfo = setMealInfo;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getSCPrice() {
        return scPrice;
    }

    public void setSCPrice(float SCPrice) {
        this.scPrice = SCPrice;
    }

}
