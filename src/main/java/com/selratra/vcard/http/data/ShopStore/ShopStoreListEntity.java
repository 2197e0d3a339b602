/*
 * Wraps the shops list of ShopStoreEntity items, which is null until set.
 */
package com.selratra.vcard.http.data.ShopStore;

import java.util.ArrayList;

/**
 * 服务门店列表 返回结果
 */
public class ShopStoreListEntity {

    private ArrayList<ShopStoreEntity> shops;

    public ArrayList<ShopStoreEntity> getShops() {
        return shops;
    }

    public void setShops(ArrayList<ShopStoreEntity> shops) {
        this.shops = shops;
    }
}
