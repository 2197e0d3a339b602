/*
 * Holds the detail fields of one coupon as mutable state with plain getters and setters and no
 * checks. ShopDiscountDetailResponse carries one of these as its payload.
 */
package com.selratra.vcard.http.data.shopDiscountDetail;

public class ShopDiscountDetailEntity {
    /**
     * An identifier kept as a String, unlike the Integer cardId in ShopDiscountEntity; nothing
     * here links the two.
     */
    private String cardUniqueId;
    /**
     * Held as one raw string; no splitting into start and end or parsing happens here.
     */
    private String validTime;
    /**
     * Nullable Integer; reading it into an int when unset throws a NullPointerException.
     */
    private Integer usageCount;
    /**
     * A numeric code stored beside the text in couponTypeName; nothing keeps the two consistent.
     */
    private Integer couponType;
    private String name;
    private String serviceTel;
    private String detailInfo;
    private String ruleInfo;
    private String couponTypeName;
    public String getCardUniqueId() {
        return cardUniqueId;
    }

    public void setCardUniqueId(String cardUniqueId) {
        this.cardUniqueId = cardUniqueId;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public Integer getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(Integer usageCount) {
        this.usageCount = usageCount;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getRuleInfo() {
        return ruleInfo;
    }

    public void setRuleInfo(String ruleInfo) {
        this.ruleInfo = ruleInfo;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }
}
