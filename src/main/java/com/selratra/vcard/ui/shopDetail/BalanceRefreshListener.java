/*
 * Pull-up handler for the balance list. It requests the page after the last one that loaded
 * successfully, for the selected year and month.
 */
package com.selratra.vcard.ui.shopDetail;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 明细列表上拉到底：取所选月份的下一页
 */
public class BalanceRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final VcardCenterActivity activity;

	public BalanceRefreshListener(VcardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Relies on BalanceListTask setting pageNum on success. For example, after page 2 loads,
		// the next pull asks for page 3.
		activity.loadBalanceList(activity.year, activity.month, activity.pageNum + 1);
	}
}
