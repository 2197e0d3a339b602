/*
 * Response wrapper extending BaseResponse whose data is a list of WhollyChildEntity items, unlike
 * WhollyChildResponseNew, which carries just one.
 */
package com.selratra.vcard.http.data.shopDetailNew;

import com.selratra.vcard.http.data.BaseResponse;

import java.util.ArrayList;

public class WhollyChildResponse extends BaseResponse {
    private ArrayList<WhollyChildEntity> data;

    public ArrayList<WhollyChildEntity> getData() {
        return data;
    }

    public void setData(ArrayList<WhollyChildEntity> data) {
        this.data = data;
    }
}
