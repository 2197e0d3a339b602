/*
 * Volley request for the card center that, on success, writes the returned user balance into the
 * activity's balance text field, rounded to two decimals.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.vcardCenter.VcardCenterRequest;
import com.selratra.vcard.http.data.vcardCenter.VcardCenterResponse;

/**
 * /user/getUserBalance：充值回来后重新显示余额（元）
 */
public class UserBalanceTask extends VCardVolleyRequest<VcardCenterResponse> {

	/**
	 * Screen whose balanceText this task updates; it is held for the request's lifetime.
	 */
	private final VcardCenterActivity activity;

	public UserBalanceTask(Context context, VcardCenterActivity activity, String path, VcardCenterRequest request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(VcardCenterResponse response) {
		// %.2f rounds to two places in the default locale: 12.5 shows as "12.50" and 3.456 as
		// "3.46".
		activity.balanceText.setText(String.format("%.2f", response.getData().getUserBalance()));
	}
}
