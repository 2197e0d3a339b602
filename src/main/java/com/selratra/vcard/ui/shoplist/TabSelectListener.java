/*
 * Routes home tab selections. A tab whose position is within the pager's page count shows that
 * page and becomes the activity's currentTab. Any tab beyond the pages opens ShopSelectActivity
 * and leaves currentTab unchanged.
 */
package com.selratra.vcard.ui.shoplist;

import android.support.design.widget.TabLayout;

import com.selratra.vcard.view.ViewPagerEx;

/**
 * 首页 tab：标签 tab 切换页面并记为当前 tab；最后的“筛选” tab 打开筛选页（返回时 onResume 重新选中当前 tab）
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {

    private final ShopListActivityNew activity;
    private final ViewPagerEx viewPager;

    public TabSelectListener(ShopListActivityNew activity, ViewPagerEx viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With 5 pages, tabs 0–4 switch pages and tab 5 opens the filter screen.
        if (tab.getPosition() >= viewPager.getAdapter().getCount()) {
            ShopSelectActivity.start(activity);
        } else {
            viewPager.setCurrentItem(tab.getPosition());
            activity.currentTab = tab;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting runs the same logic, so tapping the filter tab again reopens the filter
        // screen.
        onTabSelected(tab);
    }
}
