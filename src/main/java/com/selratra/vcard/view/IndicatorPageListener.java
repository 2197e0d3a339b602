/*
 * Reports the selected page of a pager, wrapped by the picture count, to an optional callback that
 * may be set or replaced at any time after construction.
 */
package com.selratra.vcard.view;

import android.support.v4.view.ViewPager;

/**
 * 轮播图翻页监听：把当前是第几张（从 0 起，按图片数取余）告诉回调，用于更新 "1/4" 这样的指示
 */
public class IndicatorPageListener implements ViewPager.OnPageChangeListener {

	private final int count;
	private IndicatorPageCallback callback;

	public IndicatorPageListener(int count) {
		this.count = count;
	}

	public void setCallback(IndicatorPageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onPageSelected(int position) {
		// With a count of 4, page 9 gives 9 % 4 = 1; a count of 0 sends nothing, which avoids a
		// division by zero.
		if (callback != null && count > 0) {
			callback.updateBannerIndicator(position % count);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface IndicatorPageCallback {
		void updateBannerIndicator(int position);
	}
}
