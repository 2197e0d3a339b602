/*
 * Opens the detail page for a tapped trade row, ignoring the list header and the month rows.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点交易记录的一行（跳过列表头和月份栏）打开详情
 */
public class TradeItemClickListener implements AdapterView.OnItemClickListener {

	private final TradeRecordActivity activity;

	public TradeItemClickListener(TradeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header, so the adapter index is position - 1 (position 3 gives
		// item 2); only ITEM rows open a detail page.
		if (position > 0 && activity.adapter.getItem(position - 1).getType() == TradeSectionEntity.ITEM) {
			activity.openDetail(activity.adapter.getItem(position - 1).getTradesItem());
		}
	}
}
