/*
 * Response wrapper extending BaseResponse; the meal itself sits one level down, at
 * getData().getMealDetail().
 */
package com.selratra.vcard.http.data.productNew;

import com.selratra.vcard.http.data.BaseResponse;

public class ProductMealResponse extends BaseResponse {
    private ProductMealEntity data;

    public ProductMealEntity getData() {
        return data;
    }

    public void setData(ProductMealEntity data) {
        this.data = data;
    }
}
