package com.selratra.vcard.http.data.shop;

import java.io.Serializable;

/**
 * 商家列表项: one shop row of the shop lists and the follow lists. Passed whole in Intents as the
 * "shop" extra, hence Serializable. discount is a fraction (0.85 shows as 8.5); distance is in km,
 * negative when unknown.
 */
public class ShopListItem implements Serializable {

    private String shopId;// 门店id
    private String partnerId;// 商家id
    private String name;// 门店名称
    private String category;// 主分类
    private String subCategory;// 子分类
    private float discount;// 折扣
    private String imageUrl;// 图片地址
    private String logo;// logo地址
    private float distance;// 距离(km)
    private Integer enjoyNum;// 已享人数
    private String description;// 商家描述
    private Integer activityIcon;// 活动图标位标志
    private int cornerIcon;// 左上角图标 1免预约 2大牌 3新推荐 4新联盟
    private String address;// 地址
    private Boolean isAtvOn;// 是否有活动
    private String catchline;// 活动标语
    private String remark;// 活动说明

    public ShopListItem() {
    }

    public ShopListItem(String shopId, String name, String category, String subCategory, float discount,
            String logo, Integer enjoyNum, String partnerId) {
        this.shopId = shopId;
        this.name = name;
        this.category = category;
        this.subCategory = subCategory;
        this.discount = discount;
        this.logo = logo;
        this.enjoyNum = enjoyNum;
        this.partnerId = partnerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public float getDiscount() {
        return discount;
    }

    /**
     * The discount scaled by ten with one decimal, e.g. 0.85 gives "8.5".
     */
    public String getFormatDiscount() {
        return String.format("%.1f", discount * 10);
    }

    /**
     * The image URL, or the logo when no image URL was given.
     */
    public String getImageUrl() {
        return imageUrl != null ? imageUrl : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * The distance in km with one decimal, e.g. 1.26 gives "1.3".
     */
    public String getFormatDistance() {
        return String.format("%.1f", distance);
    }

    public Integer getEnjoyNum() {
        return enjoyNum;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null flag reads as 0 (no activity icon).
     */
    public Integer getActivityIcon() {
        return activityIcon == null ? 0 : activityIcon;
    }

    public int getCornerIcon() {
        return cornerIcon;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getIsAtvOn() {
        return isAtvOn;
    }

    public String getCatchline() {
        return catchline;
    }

    public String getRemark() {
        return remark;
    }
}
