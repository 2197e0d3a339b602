/*
 * Serializable activity or coupon item shown for a shop: a page link, a coupon code and status,
 * money figures, flags, share data and display text. A list of these is the data of
 * WhollyChildResponse, and a single one is the data of WhollyChildResponseNew. Only getFloatMoney
 * computes anything; every other member stores or returns a field unchanged. Boxed Integer fields
 * read null when absent, and booleans read false.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import com.selratra.vcard.http.data.shop.ShareInfoEntity;

import java.io.Serializable;

public class WhollyChildEntity implements Serializable {
    private String pageUrl;
    private String couponCode;

    private Integer cardType;//优惠类型
    private Integer money;//折扣金额
    /**
     * Unlike money, conditionMoney has no scaled getter; it is only returned as stored.
     */
    private Integer conditionMoney;//使用金额
    /**
     * Read through isFree() and written through setFree(boolean).
     */
    private boolean isFree;
    private String description;

    private Integer iconType;//图标类型  0：无 1：积分兑换

    private Integer activityType;//活动类型 1 划分内容 2 引导用户新用户认证 3 引导告诉用户注册积分等活动
    /**
     * Primitive, so an item whose needLogin was never set reads as false.
     */
    private boolean needLogin;
    private ShareInfoEntity shareInfo;
    private Integer couponStatus;//0 未领取 1已领取 2已使用

    /**
     * Boxed, like payPrice below, so both return null when absent and throw if unboxed to an int.
     */
    private Integer couponUserId;
    private String remark;  //优惠说明
    private String partnerName;
    /**
     * Kept as ready-made text; nothing here parses it into a date or time.
     */
    private String validTimeStr;
    private Integer payPrice;


    public Integer getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(Integer payPrice) {
        this.payPrice = payPrice;
    }

    public String getValidTimeStr() {
        return validTimeStr;
    }

    public void setValidTimeStr(String validTimeStr) {
        this.validTimeStr = validTimeStr;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public Integer getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(Integer couponStatus) {
        this.couponStatus = couponStatus;
    }

    public Integer getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(Integer couponUserId) {
        this.couponUserId = couponUserId;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    /**
     * Divides the stored money by 100 in float arithmetic, so 1250 gives 12.5 and 5 gives 0.05.
     * money is a boxed Integer, so a null value is unboxed here and throws NullPointerException;
     * check getMoney() first when the field may be absent.
     */
    public float getFloatMoney() {
        return money/100.0f;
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

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getIconType() {
        return iconType;
    }

    public void setIconType(Integer iconType) {
        this.iconType = iconType;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Stored and returned unchanged; nothing here checks that it forms a valid URL.
     */
    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public ShareInfoEntity getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoEntity shareInfo) {
        this.shareInfo = shareInfo;
    }

}
