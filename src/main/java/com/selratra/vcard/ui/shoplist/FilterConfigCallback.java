/*
 * Per-city filter configuration request: the body is a CityRequest, and on success the returned
 * FilterConfigEntity goes unchanged to ShopSelectActivity.showFilterMenus.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.ui.shoplist.data.CityRequest;
import com.selratra.vcard.ui.shoplist.data.FilterConfigEntity;

/**
 * /home/filterConfig：建立筛选页的三个下拉菜单
 */
public class FilterConfigCallback extends VCardVolleyRequest<CommonResponse<FilterConfigEntity>> {

    /**
     * Activity that builds its menus from the configuration; it is held for the request's
     * lifetime.
     */
    private final ShopSelectActivity activity;

    public FilterConfigCallback(Context context, ShopSelectActivity activity, String path, CityRequest request, int dialogText) {
        super(context, path, request, dialogText);
        this.activity = activity;
    }

    @Override
    public void onResponse(CommonResponse<FilterConfigEntity> response) {
        activity.showFilterMenus(response.getData());
    }
}
