package com.selratra.vcard.db.collect;

import com.selratra.vcard.db.Id;

/**
 * 收藏记录: a row of CollectDBHelper's collect table. CursorParser maps every field that has a
 * public getter and setter to a column of the same name; id is the autoincrement key.
 */
public class CollectData {

    @Id(autoincrement = true)
    private int id;
    private String shopId;// 门店id
    private String name;// 门店名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
