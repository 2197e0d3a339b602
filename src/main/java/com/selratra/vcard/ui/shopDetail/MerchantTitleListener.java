/*
 * Title-bar listener whose back button behaves exactly like the system back key.
 */
package com.selratra.vcard.ui.shopDetail;

import android.app.Activity;
import android.content.Context;

import com.selratra.vcard.adapter.NormalTitleClickListener;

/**
 * 商户优惠券页的标题栏：返回与系统返回键相同（按当前页面决定退回上一步或关闭）
 */
public class MerchantTitleListener extends NormalTitleClickListener {

	private final Activity activity;

	public MerchantTitleListener(Context context, Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBackClick() {
		// Delegates to onBackPressed, so fragment back-stack steps are undone before the activity
		// closes.
		activity.onBackPressed();
	}
}
