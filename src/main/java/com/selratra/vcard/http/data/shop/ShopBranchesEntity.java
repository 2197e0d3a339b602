package com.selratra.vcard.http.data.shop;

/**
 * 分店: one branch from /shopBranches. A ShopListItem (the adapter hands it on as the "shop" extra)
 * plus the branch's address, phone and discount rule.
 */
public class ShopBranchesEntity extends ShopListItem {

    private String location;// 地址
    private String servicePhone;// 服务电话
    private String discountRule;// 优惠说明

    public String getLocation() {
        return location;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getDiscountRule() {
        return discountRule;
    }
}
