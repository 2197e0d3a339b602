/*
 * Takes a coupon from a shop detail activity item. It passes the server result and the tapped
 * position back, so the screen can update that entry.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponseNew;

/**
 * 商家详情中领取活动优惠券（/user/takePnCoupon）：结果更新同一位置的活动
 */
public class TakeCouponCallback extends VCardVolleyRequest<WhollyChildResponseNew> {

    private final NewShopDetailActivity activity;
    /**
     * The list position of the tapped item. It is fixed when the request is built, so the result
     * updates the same entry.
     */
    private final int position;

    public TakeCouponCallback(Context context, NewShopDetailActivity activity, String path, Object request, int dialogText, int position) {
        super(context, path, request, dialogText);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(WhollyChildResponseNew response) {
        // The activity decides how the result changes the entry at that position.
        activity.handleReceiveResult(response, position);
    }
}
