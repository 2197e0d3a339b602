/*
 * Title bar listener for the trade record screen: the right-hand menu button calls openRecharge on
 * the given TradeRecordActivity, and everything else comes from TitleBarListener.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 交易记录标题栏：返回关闭，右上角“充值记录”打开充值记录
 */
public class TradeTitleClickListener extends TitleBarListener {

	private final TradeRecordActivity tradeActivity;

	public TradeTitleClickListener(Activity activity, TradeRecordActivity tradeActivity) {
		super(activity);
		this.tradeActivity = tradeActivity;
	}

	@Override
	public void onMenuClick() {
		tradeActivity.openRecharge();
	}
}
