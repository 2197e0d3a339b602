/*
 * Runs once, after the shop banner is laid out. It computes the scroll distance over which the
 * header fades in, then attaches scroll tracking.
 */
package com.selratra.vcard.ui.shopDetail;

import android.view.ViewTreeObserver;

/**
 * 轮播图排好后：标题栏在滑过 (轮播图高 - 标题栏高) 的距离内渐显，并开始监听滑动
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final NewShopDetailActivity activity;

    public LayoutListener(NewShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Heights are only known after layout, so this one-time listener is removed right away.
        activity.bannerPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // For example, a 500px banner and a 120px header give a threshold of 380px.
        activity.scrollThreshold = activity.bannerPager.getHeight() - activity.headerLayout.getHeight();
        activity.scrollView.setListenerScrollView(activity);
    }
}
