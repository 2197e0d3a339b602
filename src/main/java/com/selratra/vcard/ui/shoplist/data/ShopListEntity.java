/*
 * Groups what one shop-list page carries: three banner lists split by placement, the shops
 * themselves, and a flag saying whether more data follows. Setters store the given list reference
 * and getters return it as is, so callers share the same list instances and every list stays null
 * until set.
 */
package com.selratra.vcard.ui.shoplist.data;

import com.selratra.vcard.http.data.shop.ShopListItem;

import java.util.List;

public class ShopListEntity {

    /**
     * 轮播图
     */
    private List<BannerInfo> loopBannerList;
    /**
     * 固定图
     */
    private List<BannerInfo> fixedBannerList;
    /**
     * 插入图
     */
    private List<BannerInfo> insertBannerList;
    /**
     * 商户列表
     */
    private List<ShopListItem> shopList;
    /**
     * 是否有更多数据
     */
    private boolean hasNext;

    public List<BannerInfo> getLoopBannerList() {
        return loopBannerList;
    }

    public void setLoopBannerList(List<BannerInfo> loopBannerList) {
        this.loopBannerList = loopBannerList;
    }

    public List<BannerInfo> getFixedBannerList() {
        return fixedBannerList;
    }

    public void setFixedBannerList(List<BannerInfo> fixedBannerList) {
        this.fixedBannerList = fixedBannerList;
    }

    public List<BannerInfo> getInsertBannerList() {
        return insertBannerList;
    }

    public void setInsertBannerList(List<BannerInfo> insertBannerList) {
        this.insertBannerList = insertBannerList;
    }

    /**
     * May be null if setShopList was never called, so callers should check before iterating.
     */
    public List<ShopListItem> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopListItem> shopList) {
        this.shopList = shopList;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    /**
     * hasNext starts as false, so an entity whose flag is never set reads as having no further
     * data.
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

}
