/*
 * Holds the filters for both the recommended shop list and shop search. The location, city and
 * page are primitive or always set. Every other filter is optional, and a filter left null is
 * dropped from the JSON by Gson. The caller builds one request per page and picks either an area
 * or a business zone.
 */
package com.selratra.vcard.http.data.shop;

/**
 * Description: 门店列表请求（/getRecommendShops 首页推荐、/searchShops 搜索及分类筛选）。
 * 除经纬度、城市、页码外的字段均为包装类型，未设置（或设为 null）时 Gson 不发送；
 * area 与 businessZone 只发送其一
 */
public class ShopListRequest {

    /**
     * Both coordinates are primitives, so they are sent as 0.0 if never set, which is a real point
     * and not "no location".
     */
    private double latitude;// 纬度
    private double longitude;// 经度
    private String city;// 城市
    /**
     * Pages count from 1; an unset page would be sent as 0.
     */
    private int page;// 页码，从 1 开始
    /**
     * Boxed, so the server's own page size applies when this is never set.
     */
    private Integer pageSize;// 每页条数
    private Integer category;// 分类（子分类）
    private Integer mainCategory;// 主分类
    /**
     * Set only one of area and businessZone and leave the other null; with "all zones" chosen,
     * area carries the district.
     */
    private String area;// 区域（选择“全部”商圈时）
    private String businessZone;// 商圈
    private String content;// 搜索关键字
    /**
     * Set when the list is opened through a web goshop jump.
     */
    private Integer atvId;// 活动 id（网页 goshop 跳转）
    /**
     * For example, 1 limits results to alliance shops and 0 returns all shops.
     */
    private Integer onlyAlly;// 0 全部门店，1 只看联盟门店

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * These int setters autobox their value, so pageSize, atvId and onlyAlly cannot be cleared
     * back to null once set.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(Integer mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBusinessZone() {
        return businessZone;
    }

    public void setBusinessZone(String businessZone) {
        this.businessZone = businessZone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getAtvId() {
        return atvId;
    }

    public void setAtvId(int atvId) {
        this.atvId = atvId;
    }

    public Integer getOnlyAlly() {
        return onlyAlly;
    }

    public void setOnlyAlly(int onlyAlly) {
        this.onlyAlly = onlyAlly;
    }
}
