/*
 * Serializable main block of a shop's detail: name, phone, partner ID, location text, coordinates,
 * discount and balance settings, images, category, share link, privileges, spend and shop counts,
 * follow state and enjoy count. ShopDetailEntity holds it as its main section. The discount and
 * balance fields match those in ShopBriefInfo, and only maxDiscount has a rescaled reader.
 * Primitive fields default to 0 or false when absent, and boxed Integer fields default to null.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopDetailCommon implements Serializable {

    private String name;
    private String phone;
    private String partnerId;
    private String location;
    private String coverImage;

    /**
     * Stored as float, which near 120 degrees resolves only to about 0.00001 degree, so more
     * decimal places than that are not kept.
     */
    private float longitude;
    private float latitude;

    /**
     * discount, maxDiscount and pnCouponBalanceDiscount are returned raw by their getters; only
     * maxDiscount also has a scaled form, getFloatMaxDiscount.
     */
    private float discount;
    private float maxDiscount;
    private float pnCouponBalanceDiscount;
    private boolean canUseBalance;


    private String logo;
    /**
     * Null until set, so callers that page through banner images check it first.
     */
    private ArrayList<String> bannerPic;

    private String recommendWords;
    private Integer secondCategory;
    private String secondCategoryName;
    private String shareUrl;
    /**
     * List of PrivilegeChildEntity items; null rather than empty when never set.
     */
    private ArrayList<PrivilegeChildEntity> privileges;

    /**
     * averageSpend and allShopNum are boxed, so both return null when absent, and unboxing them
     * into an int throws.
     */
    private Integer averageSpend;
    private Integer allShopNum;

    /**
     * Read through isFollowed() and written through setFollowed(boolean); it is false until set.
     */
    private boolean isFollowed;
    private Integer enjoyNum;

    public float getPnCouponBalanceDiscount() {
        return pnCouponBalanceDiscount;
    }

    public void setPnCouponBalanceDiscount(float pnCouponBalanceDiscount) {
        this.pnCouponBalanceDiscount = pnCouponBalanceDiscount;
    }

    public boolean isCanUseBalance() {
        return canUseBalance;
    }

    public void setCanUseBalance(boolean canUseBalance) {
        this.canUseBalance = canUseBalance;
    }

    public float getMaxDiscount() {
        return maxDiscount;
    }

    /**
     * Same rounding as PayOptionEntity.getPayDiscount: 0.88 gives 88 and then 8.8, and 0.876 gives
     * 87.6, rounded to 88, then 8.8. getMaxDiscount still returns the unscaled value.
     */
    public float getFloatMaxDiscount() {
        return Math.round(maxDiscount * 100f) / 10f;

    }

    public void setMaxDiscount(float maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }


    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ArrayList<String> getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(ArrayList<String> bannerPic) {
        this.bannerPic = bannerPic;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Boxed, so null when no category was set; secondCategoryName is stored separately and is not
     * derived from this number.
     */
    public Integer getSecondCategory() {
        return secondCategory;
    }

    public void setSecondCategory(Integer secondCategory) {
        this.secondCategory = secondCategory;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public Integer getEnjoyNum() {
        return enjoyNum;
    }

    public void setEnjoyNum(Integer enjoyNum) {
        this.enjoyNum = enjoyNum;
    }

    public Integer getAverageSpend() {
        return averageSpend;
    }

    public void setAverageSpend(Integer averageSpend) {
        this.averageSpend = averageSpend;
    }

    public String getRecommendWords() {
        return recommendWords;
    }

    public void setRecommendWords(String recommendWords) {
        this.recommendWords = recommendWords;
    }


    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public ArrayList<PrivilegeChildEntity> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(ArrayList<PrivilegeChildEntity> privileges) {
        this.privileges = privileges;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public Integer getAllShopNum() {
        return allShopNum;
    }

    public void setAllShopNum(Integer allShopNum) {
        this.allShopNum = allShopNum;
    }
}
