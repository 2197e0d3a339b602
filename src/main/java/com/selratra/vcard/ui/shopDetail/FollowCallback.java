/*
 * Follows a shop. On success it marks the loaded detail as followed and sends the
 * newFollowNotification local broadcast, so listeners in the app can update.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;

/**
 * 关注门店（/user/follow）：成功后记下已关注，并广播 newFollowNotification（本页隐藏关注按钮，掌柜页刷新）
 */
public class FollowCallback extends VCardVolleyRequest<BaseResponse> {

    private final NewShopDetailActivity activity;

    public FollowCallback(Context context, NewShopDetailActivity activity, String path, Object request) {
        super(context, path, request);
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Updates the in-memory detail so a later rebind shows the shop as followed without
        // reloading.
        activity.shopDetail.getMain().setFollowed(true);
        // Sent locally, so it only reaches receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("newFollowNotification"));
    }
}
