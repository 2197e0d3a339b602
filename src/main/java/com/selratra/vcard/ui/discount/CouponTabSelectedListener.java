/*
 * Keeps the coupon pager in step with the tab bar by moving the pager to the page at the tapped
 * tab's index.
 */
package com.selratra.vcard.ui.discount;

import android.support.design.widget.TabLayout;

/**
 * 点标签切到对应的券页
 */
public class CouponTabSelectedListener implements TabLayout.OnTabSelectedListener {

	private final CouponManageActivity activity;

	public CouponTabSelectedListener(CouponManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The tab position is used directly as the page index, so tabs and pages must be in the
		// same order, e.g. tab 1 shows page 1.
		activity.viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}
}
