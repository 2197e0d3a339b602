/*
 * Runs once, after the meal detail layout first completes. It computes how far the page must
 * scroll before the title bar is fully shown, then starts scroll tracking.
 */
package com.selratra.vcard.ui.shopDetail;

import android.view.ViewTreeObserver;

/**
 * 套餐详情排好后：标题栏在滑过 (图片高 - 标题栏高) 的距离内渐显，并开始监听滑动
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final ProductDetailActivity activity;

	public HeaderLayoutListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Removed at once, because later layout passes would otherwise recompute the threshold and
		// re-register the listener.
		activity.titleBarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// For example, a 600px image under a 150px title bar gives 450px of scrolling for the
		// fade.
		activity.scrollThreshold = activity.adPager.getHeight() - activity.titleBarView.getHeight();
		activity.scrollView.setListenerScrollView(activity);
	}
}
