/*
 * Loads every activity of a shop or merchant. On success it stores the list on the screen and
 * renders it.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponse;

/**
 * /shop/getAllActivity：门店或商家的全部活动
 */
public class AllActivityTask extends VCardVolleyRequest<WhollyChildResponse> {

    private final WhollyActivity activity;

    public AllActivityTask(Context context, WhollyActivity activity, String path, Object request) {
        super(context, path, request);
        this.activity = activity;
    }

    @Override
    public void onResponse(WhollyChildResponse response) {
        // Stored before rendering so later taps on the list can index into entities.
        activity.entities = response.getData();
        activity.showItems(response.getData());
    }
}
