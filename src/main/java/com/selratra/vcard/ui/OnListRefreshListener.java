/*
 * Reloads the followed partners when the user pulls the list down; completion is handled by the
 * list request's finish.
 */
package com.selratra.vcard.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 掌柜列表下拉刷新：重新请求关注的商家
 */
public class OnListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final NewFollowListAndRollActivity activity;

    public OnListRefreshListener(NewFollowListAndRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadFollowList();
    }
}
