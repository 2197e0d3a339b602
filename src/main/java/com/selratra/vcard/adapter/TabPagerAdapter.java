/*
 * Supplies one ShopListFragment per category tag to a ViewPager and uses each tag's name as its
 * tab title.
 */
package com.selratra.vcard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selratra.vcard.ui.shoplist.data.CategoryTag;
import com.selratra.vcard.ui.shoplist.fragment.ShopListFragment;

import java.util.List;

/**
 * 首页每个标签一页店铺列表。换城市时整个换新的 adapter，旧页不再复用
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<CategoryTag> tags;

    /**
     * The tag list is stored by reference, not copied, so the pager must be notified if the list
     * changes.
     */
    public TabPagerAdapter(FragmentManager fm, List<CategoryTag> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created each time the pager asks for a page; FragmentStatePagerAdapter
        // saves and restores the state of pages it drops.
        return ShopListFragment.newInstance(tags.get(position).getTagId());
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
