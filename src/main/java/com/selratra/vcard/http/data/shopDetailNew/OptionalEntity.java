/*
 * Serializable group of optional shop detail sections: lists of BriefShowEntity, SetMealEntity and
 * ShopFacility items plus mealNum. ShopDetailEntity holds it as its optional part. Each list is
 * null until set, so callers check before iterating.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionalEntity implements Serializable {

    private ArrayList<BriefShowEntity> briefShow;
    private ArrayList<SetMealEntity> setMeal;
    private ArrayList<ShopFacility> shopFacility;
    /**
     * Public and boxed, so it can be read without the getter and is null when unset; unboxing that
     * null into an int throws NullPointerException.
     */
    public Integer mealNum;

    public Integer getMealNum() {
        return mealNum;
    }

    public void setMealNum(Integer mealNum) {
        this.mealNum = mealNum;
    }

    public ArrayList<BriefShowEntity> getBriefShow() {
        return briefShow;
    }

    public void setBriefShow(ArrayList<BriefShowEntity> briefShow) {
        this.briefShow = briefShow;
    }

    public ArrayList<SetMealEntity> getSetMeal() {
        return setMeal;
    }

    public void setSetMeal(ArrayList<SetMealEntity> setMeal) {
        this.setMeal = setMeal;
    }

    public ArrayList<ShopFacility> getShopFacility() {
        return shopFacility;
    }

    public void setShopFacility(ArrayList<ShopFacility> shopFacility) {
        this.shopFacility = shopFacility;
    }
}
