/*
 * Response wrapper extending BaseResponse whose data is a list of SetMealEntity items; it is null,
 * not empty, when never set.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import com.selratra.vcard.http.data.BaseResponse;

import java.util.ArrayList;

public class SetMealResponse extends BaseResponse {
    ArrayList<SetMealEntity> data;

    public ArrayList<SetMealEntity> getData() {
        return data;
    }

    public void setData(ArrayList<SetMealEntity> data) {
        this.data = data;
    }
}
