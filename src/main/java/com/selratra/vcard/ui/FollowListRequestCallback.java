/*
 * Loads the partners the user follows and shows them in the activity's list. The first reply
 * creates the adapter and attaches it, and every reply replaces the adapter's items. When the
 * request finishes, the pull-to-refresh indicator is stopped.
 */
package com.selratra.vcard.ui;

import android.content.Context;
import android.view.View;

import com.selratra.vcard.adapter.followListNew.FollowListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.followListNew.FollowListResponse;

/**
 * /manager/followList：关注的商家及其活动；没有关注时显示空白提示
 */
public class FollowListRequestCallback extends VCardVolleyRequest<FollowListResponse> {

    private final NewFollowListAndRollActivity activity;

    public FollowListRequestCallback(Context context, NewFollowListAndRollActivity activity, String path, Object request, int dialogText) {
        super(context, path, request, dialogText);
        this.activity = activity;
    }

    @Override
    public void onResponse(FollowListResponse response) {
        // The whole reply data is kept on the activity so that other code there can read
        // followList.
        activity.followList = response.getData();
        // The adapter is created only on the first reply, with the activity passed as all four
        // listeners; later replies reuse it.
        if (activity.followAdapter == null) {
            activity.followAdapter = new FollowListAdapter(activity);
            activity.followAdapter.setListeners(activity, activity, activity, activity);
            activity.listView.setAdapter(activity.followAdapter);
        }
        // Clearing before adding means a refresh replaces the list rather than appending duplicate
        // partners.
        activity.followAdapter.removeAllItems();
        activity.followAdapter.addMoreItems(activity.followList.getPartnerList());
        // The empty hint shows only when the new list holds zero partners.
        activity.noFollowLayout.setVisibility(activity.followAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish(boolean isSuccess) {
        super.finish(isSuccess);
        // This runs for any isSuccess value, so the refresh indicator stops even when the request
        // fails.
        activity.listView.onRefreshComplete();
    }
}
