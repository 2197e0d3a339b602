/*
 * Holds one page of shop list results, with the shops and a flag telling whether another page
 * exists.
 */
package com.selratra.vcard.http.data.shopListNew;

import java.util.ArrayList;

public class ShopListEntity {

    /**
     * Set from outside; nothing here derives it from the list size.
     */
    private boolean hasNext;

    private ArrayList<ShopChildListEntity> shopList;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<ShopChildListEntity> getShopList() {
        return shopList;
    }

    public void setShopList(ArrayList<ShopChildListEntity> shopList) {
        this.shopList = shopList;
    }

}
