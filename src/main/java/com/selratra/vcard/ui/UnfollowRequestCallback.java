/*
 * Request for the unfollow call whose success handler reloads the follow list on the owning
 * activity, so the removed partner drops out after a fresh fetch.
 */
package com.selratra.vcard.ui;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.followListNew.PartnerListEntity;

/**
 * 取消关注商家（/user/unfollow）：成功后重新加载掌柜列表（列表空了显示空白提示）
 */
public class UnfollowRequestCallback extends VCardVolleyRequest<BaseResponse> {

    private final NewFollowListAndRollActivity activity;

    public UnfollowRequestCallback(Context context, NewFollowListAndRollActivity activity, String path, Object params, PartnerListEntity partner) {
        super(context, path, params);
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The response body is not inspected; the list is fetched again rather than edited
        // locally.
        activity.loadFollowList();
    }
}
