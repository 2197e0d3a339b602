/*
 * Confirming pops the fragment back stack, undoing the detail-to-confirm step that
 * PayDetailFragment added with addToBack true.
 */
package com.selratra.vcard.ui.independentpay;

import com.selratra.vcard.dialog.ConfirmDialog;

/**
 * 确认支付页按返回时的提示：确定则放弃本次支付，回到买单明细
 */
public class RetryPayCallback implements ConfirmDialog.OnConfirmListener {

	private final IndependentPayActivity activity;

	public RetryPayCallback(IndependentPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.getSupportFragmentManager().popBackStack();
	}
}
