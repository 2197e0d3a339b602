/*
 * Title bar handler for coupon management that leaves back handling to TitleBarListener and opens
 * a bundled HTML rule page from the menu button.
 */
package com.selratra.vcard.ui.discount;

import android.app.Activity;

import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;

/**
 * 优惠券管理标题栏：返回关闭，右上角“规则”打开城市卡规则页（含优惠券的使用规则）
 */
public class CouponTitleListener extends TitleBarListener {

	private final CouponManageActivity couponActivity;

	public CouponTitleListener(Activity activity, CouponManageActivity couponActivity) {
		super(activity);
		this.couponActivity = couponActivity;
	}

	@Override
	public void onMenuClick() {
		// The page is read from the app's assets, not fetched from a server.
		WebViewActivityNew.start(couponActivity, "file:///android_asset/webviews/rule.html");
	}
}
