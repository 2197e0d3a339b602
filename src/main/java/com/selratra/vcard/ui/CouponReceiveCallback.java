/*
 * Sends a coupon claim for one coupon shown under a followed partner. When the reply arrives, it
 * hands the reply and that coupon's two positions back to the activity so that only that entry is
 * updated.
 */
package com.selratra.vcard.ui;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponseNew;

/**
 * 掌柜列表中领取商家的优惠券（/user/takePnCoupon）：结果更新那一项
 */
public class CouponReceiveCallback extends VCardVolleyRequest<WhollyChildResponseNew> {

    private final NewFollowListAndRollActivity activity;
    /**
     * The partner and item positions are captured when the request is built and passed back
     * unchanged, whatever happens to the list meanwhile.
     */
    private final int partnerPosition;
    private final int itemPosition;

    public CouponReceiveCallback(Context context, NewFollowListAndRollActivity activity, String path, Object request,
                                 int dialogText, int partnerPosition, int itemPosition) {
        super(context, path, request, dialogText);
        this.activity = activity;
        this.partnerPosition = partnerPosition;
        this.itemPosition = itemPosition;
    }

    @Override
    public void onResponse(WhollyChildResponseNew response) {
        // Runs only with a parsed reply; the activity decides from it how to change the coupon's
        // status.
        activity.updateCouponStatus(response, partnerPosition, itemPosition);
    }
}
