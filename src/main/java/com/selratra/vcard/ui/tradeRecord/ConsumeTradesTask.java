/*
 * Requests one page of consumption records and gives the result to the trade record screen to
 * bind.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.TradesRequest;
import com.selratra.vcard.http.data.TradesResponse;

/**
 * /user/cardTrades 的一页消费记录：交给界面绑定（空页显示“暂无”）
 */
public class ConsumeTradesTask extends VCardVolleyRequest<TradesResponse> {

	private final TradeRecordActivity activity;

	public ConsumeTradesTask(Context context, TradeRecordActivity activity, String path, TradesRequest request, int dialogText) {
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
