/*
 * Sends both title bar buttons to the pay activity's back handling, so they take the same path as
 * the hardware back key.
 */
package com.selratra.vcard.ui.independentpay;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;

/**
 * 自助买单标题栏：返回和“完成”都交给界面的返回处理（按当前步骤决定）
 */
public class IndependentTitleListener extends TitleBarListener {

	private final IndependentPayActivity payActivity;

	public IndependentTitleListener(Activity activity, IndependentPayActivity payActivity) {
		super(activity);
		this.payActivity = payActivity;
	}

	@Override
	public void onBackClick() {
		payActivity.onBackPressed();
	}

	@Override
	public void onMenuClick() {
		payActivity.onBackPressed();
	}
}
