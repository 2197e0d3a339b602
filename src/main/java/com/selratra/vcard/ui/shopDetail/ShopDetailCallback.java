/*
 * Loads a shop's detail. On success it stores the detail, binds the page, builds the pay-discount
 * section, then starts the banner with the main entry's pictures.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailEntity;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailResponse;

/**
 * /shop/getShopDetail：保存详情后绑定页面、买单优惠与轮播图
 */
public class ShopDetailCallback extends VCardVolleyRequest<ShopDetailResponse> {

    private final NewShopDetailActivity activity;

    public ShopDetailCallback(Context context, NewShopDetailActivity activity, String path, Object request, int dialogText) {
        super(context, path, request, dialogText);
        this.activity = activity;
    }

    @Override
    public void onResponse(ShopDetailResponse response) {
        ShopDetailEntity detail = response.getData();
        // bindShopDetail 读取 shopDetail 字段，须先赋值
        activity.shopDetail = detail;
        activity.bindShopDetail(detail);
        // Runs after bindShopDetail, because it also works from the stored detail.
        activity.bindPayPrivileges();
        // The banner is set up last. Its layout then triggers the header-fade listener that
        // measures the banner height.
        activity.initBanner(detail.getMain().getBannerPic());
    }
}
