package com.selratra.vcard.http.data.follow;

import com.selratra.vcard.http.data.shop.ShopListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已关注商家: one followed partner with its followed shops. Passed to the branch list as a
 * Serializable extra. minDiscount is a fraction (0.85 shows as 8.5).
 */
public class FollowedListItem implements Serializable {

    private String partnerId;// 商家id
    private String name;// 商家名称
    private String logo;// logo地址
    private String category;// 主分类
    private String subCategory;// 子分类
    private double minDiscount;// 最低折扣
    private int shopCount;// 门店数
    private int followedCount;// 已关注门店数
    private ArrayList<ShopListItem> shops;// 已关注门店

    public String getPartnerId() {
        return partnerId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public double getMinDiscount() {
        return minDiscount;
    }

    public int getShopCount() {
        return shopCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public ArrayList<ShopListItem> getShops() {
        return shops;
    }
}
