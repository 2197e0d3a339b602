/*
 * Title bar for the recharge record screen, using only the base class behaviour, which has no menu
 * action.
 */
package com.selratra.vcard.ui.tradeRecord;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 充值记录标题栏：返回回到交易记录（没有菜单）
 */
public class RechargeTitleClickListener extends TitleBarListener {

	public RechargeTitleClickListener(Activity activity, RechargeRecordActivity rechargeActivity) {
		super(activity);
	}
}
