/*
 * Wraps one SetMealEntity under mealDetail; ProductMealResponse carries this wrapper as its data
 * payload.
 */
package com.selratra.vcard.http.data.productNew;

import com.selratra.vcard.http.data.shopDetailNew.SetMealEntity;

public class ProductMealEntity {
    SetMealEntity mealDetail;

    public SetMealEntity getMealDetail() {
        return mealDetail;
    }

    public void setMealDetail(SetMealEntity mealDetail) {
        this.mealDetail = mealDetail;
    }
}
