/*
 * One page of shops: a ShopListItem list added to what BasePagingEntity declares; it is null until
 * set.
 */
package com.selratra.vcard.http.data.shop;

import com.selratra.vcard.http.data.BasePagingEntity;

import java.util.ArrayList;

public class ShopListEntity extends BasePagingEntity {


    private ArrayList<ShopListItem> list;

    public ArrayList<ShopListItem> getList() {
        return list;
    }

    public void setList(ArrayList<ShopListItem> list) {
        this.list = list;
    }

}
