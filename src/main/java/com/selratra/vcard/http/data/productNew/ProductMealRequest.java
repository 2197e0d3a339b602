/*
 * Holds the set meal id and the shop id for a set meal detail request; each stays null until its
 * setter runs.
 */
package com.selratra.vcard.http.data.productNew;

/**
 * 套餐详情请求（/shop/getMealDetail）
 */
public class ProductMealRequest {

    private Integer mealId;// 套餐 id
    private String shopId;// 门店 id

    public void setMealId(Integer mealId) {
        this.mealId = mealId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
