/*
 * Holds everything shown for one shop's detail: name and logo, discount tiers, images, location,
 * contact, rule texts, service content, activities and union info. Apart from three derived
 * getters it is plain fields with getters and setters. getFormatDiscount and getDiscountSetInt
 * both derive values from nextDiscount. getMinDiscount reads discountList and falls back to
 * discount5 when the list is null or empty. It implements Serializable without a declared
 * serialVersionUID, so the JVM computes one from the class structure, and adding or removing
 * fields changes it.
 */
package com.selratra.vcard.http.data.shop;

import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailEntity implements Serializable {


    private String logo;
    private String name;
    /**
     * Five fixed discount tiers as floats; discount5 is also the fallback value used by
     * getMinDiscount.
     */
    private float discount1;
    private float discount2;
    private float discount3;
    private float discount4;
    private float discount5;
    /**
     * Kept apart from imageUrlList below; each has its own getter and setter, and the two are
     * never merged here.
     */
    private ArrayList<String> bigImagesUrls;
    /**
     * Two separate shop counts, each with its own accessor; neither is derived from the other.
     */
    private int totalShops;
    private int allShopsNum;
    private boolean isFollowed;
    /**
     * The single source for getFormatDiscount and getDiscountSetInt, which scale it by 10 and 100.
     */
    private float nextDiscount;
    /**
     * Read by getMinDiscount, which takes its last element; null or empty sends that method to
     * discount5 instead.
     */
    private ArrayList<Double> discountList;
    private String businessHours;
    /**
     * Primitive doubles, so missing coordinates read as 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String location;
    private String servicePhone;
    private ArrayList<String> imageUrlList;
    private float distance;
    private String discountRule;
    private String useRange;
    private String instruction;
    private String recommend;
    /**
     * A list of lists of strings; the inner lists are returned as stored, with no fixed length
     * enforced here.
     */
    private List<List<String>> serviceContent;
    /**
     * Boxed Integers, so they are null when absent rather than 0.
     */
    private Integer moreDetail;
    private Integer enjoyNum;
    /**
     * Activity entries reuse WhollyChildEntity from the shopDetailNew package.
     */
    private List<WhollyChildEntity> activityList;
    /**
     * Nested object holding isUnion, info and h5Url; null when the payload has no unionInfo.
     */
    private UnionInfo unionInfo;

    public UnionInfo getUnionInfo() {
        return unionInfo;
    }

    public void setUnionInfo(UnionInfo unionInfo) {
        this.unionInfo = unionInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Scales nextDiscount by 10 and formats it with one decimal place using the default locale;
     * for example 0.85 gives 8.5, shown as "8.5". In locales that use a decimal comma it shows as
     * "8,5".
     */
    public String getFormatDiscount() {
        return String.format("%.1f", nextDiscount * 10);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }


    public List<List<String>> getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(List<List<String>> serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getDiscountRule() {
        return discountRule;
    }

    public void setDiscountRule(String discountRule) {
        this.discountRule = discountRule;
    }

    public Integer getMoreDetail() {
        return moreDetail;
    }

    public void setMoreDetail(Integer moreDetail) {
        this.moreDetail = moreDetail;
    }

    public Integer getEnjoyNum() {
        return enjoyNum;
    }

    public void setEnjoyNum(Integer enjoyNum) {
        this.enjoyNum = enjoyNum;
    }

    public String getUseRange() {
        return useRange;
    }

    public void setUseRange(String useRange) {
        this.useRange = useRange;
    }

    public int getAllShopsNum() {
        return allShopsNum;
    }

    public void setAllShopsNum(int allShopsNum) {
        this.allShopsNum = allShopsNum;
    }

    public List<WhollyChildEntity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<WhollyChildEntity> activityList) {
        this.activityList = activityList;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public ArrayList<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(ArrayList<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public ArrayList<String> getBigImagesUrls() {
        return bigImagesUrls;
    }

    public void setBigImagesUrls(ArrayList<String> bigImageUrls) {
        this.bigImagesUrls = bigImageUrls;
    }

    public int getTotalShops() {
        return totalShops;
    }

    public void setTotalShops(int totalShops) {
        this.totalShops = totalShops;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public float getNextDiscount() {
        return nextDiscount;
    }

    /**
     * Scales nextDiscount by 100, and the int cast truncates toward zero; for example 0.85 gives
     * 85. A product landing just below a whole number drops to the lower integer.
     */
    public int getDiscountSetInt() {
        return (int) (nextDiscount * 100);
    }

    public void setNextDiscount(float nextDiscount) {
        this.nextDiscount = nextDiscount;
    }

    public float getDiscount1() {
        return discount1;
    }

    public void setDiscount1(float discount1) {
        this.discount1 = discount1;
    }

    public float getDiscount2() {
        return discount2;
    }

    public void setDiscount2(float discount2) {
        this.discount2 = discount2;
    }

    public float getDiscount3() {
        return discount3;
    }

    public void setDiscount3(float discount3) {
        this.discount3 = discount3;
    }

    public float getDiscount4() {
        return discount4;
    }

    public void setDiscount4(float discount4) {
        this.discount4 = discount4;
    }

    public float getDiscount5() {
        return discount5;
    }

    public void setDiscount5(float discount5) {
        this.discount5 = discount5;
    }

    public ArrayList<Double> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(ArrayList<Double> discountList) {
        this.discountList = discountList;
    }

    /**
     * Returns the last element of discountList without comparing values, so it is the smallest
     * only if the list is stored in descending order; for example [0.95, 0.9, 0.85] gives 0.85. A
     * null or empty list returns discount5 widened to double.
     */
    public double getMinDiscount() {
        if (discountList == null || discountList.size() == 0) {
            return getDiscount5();
        }
        return discountList.get(discountList.size() - 1);
    }

    public String getLogo() {
        return logo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
