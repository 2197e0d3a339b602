package com.selratra.vcard.http.data.followListNew;

import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;

import java.util.ArrayList;

/**
 * 关注的商家: one partner of /manager/followList with its activities and coupons.
 */
public class PartnerListEntity {

    private String partnerId;// 商家id
    private String name;// 商家名称
    private String logo;// logo地址
    private int shopNum;// 已关注门店数
    private ArrayList<WhollyChildEntity> activityList;// 活动和优惠券

    public String getPartnerId() {
        return partnerId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getShopNum() {
        return shopNum;
    }

    public ArrayList<WhollyChildEntity> getActivityList() {
        return activityList;
    }
}
