/*
 * Holds fragments and their tab titles in two parallel lists filled by addFragment, and serves
 * them to FragmentPagerAdapter by position. Pages appear in the order they were added. getCount
 * comes from the fragment list alone, so each addFragment call must also pass a title to keep both
 * lists the same length.
 */
package com.selratra.vcard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定几页的标签页：按 addFragment 的顺序排列，标题给 TabLayout 显示
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public TabPagerAdapter2(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
