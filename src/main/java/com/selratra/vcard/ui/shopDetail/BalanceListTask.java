/*
 * Handles one page of the balance list. It records the page number, appends the rows, writes the
 * month total to both total labels, shows the empty hint, and enables or disables pull-up paging
 * from hasNext. finish stops the refresh animation whether the request succeeded or not.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;
import android.view.View;

import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.userBalance.UserBalanceEntity;
import com.selratra.vcard.http.data.userBalance.UserBalanceRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * /user/getUserBalanceList 的一页：追加到明细列表，显示本月合计；本月没有记录时显示空提示，没有下一页时不能再上拉
 */
public class BalanceListTask extends VCardVolleyRequest<CommonResponse<UserBalanceEntity>> {

	private final VcardCenterActivity activity;
	private final UserBalanceRequest request;

	public BalanceListTask(Context context, VcardCenterActivity activity, String path, UserBalanceRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResponse(CommonResponse<UserBalanceEntity> response) {
		UserBalanceEntity entity = response.getData();
		// The page number is updated only on success. After a failed load, the next pull therefore
		// requests the same page again.
		activity.pageNum = request.getPageNum();
		activity.balanceAdapter.addItems(entity.getBalanceList());
		String count = activity.getString(R.string.balance_month_sum,
				entity.getBalanceSum() == null ? 0 : entity.getBalanceSum());
		activity.countText.setText(count);
		activity.topCountText.setText(count);
		// Counted after appending, so the hint appears only when every loaded page together is
		// empty.
		activity.noDefaultText.setVisibility(activity.balanceAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		activity.listView.onRefreshComplete();
		// PULL_FROM_END keeps pull-up paging available. DISABLED turns it off once the server
		// reports no next page.
		activity.listView.setMode(entity.isHasNext() ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void finish(boolean isSuccess) {
		super.finish(isSuccess);
		// Also runs after failures, so a failed page ends the pull-up animation too.
		activity.listView.onRefreshComplete();
	}
}
