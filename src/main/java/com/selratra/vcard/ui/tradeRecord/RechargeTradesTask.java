/*
 * Requests one page of recharge records and gives the result to the recharge record screen to
 * bind.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.TradesRequest;
import com.selratra.vcard.http.data.TradesResponse;

/**
 * /user/cardTrades 的一页充值记录：交给界面绑定（空页显示“暂无”）
 */
public class RechargeTradesTask extends VCardVolleyRequest<TradesResponse> {

	private final RechargeRecordActivity activity;

	public RechargeTradesTask(Context context, RechargeRecordActivity activity, String path, TradesRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(TradesResponse response) {
		// The page data is stored on the activity, and then the activity binds it to the list.
		activity.tradesEntity = response.getData();
		activity.bindData();
	}
}
