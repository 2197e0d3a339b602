/*
 * Serves a fixed list of prepared page views to a ViewPager. instantiateItem adds the stored view
 * to the container and returns it, and that same view is the page key that isViewFromObject
 * compares against.
 */
package com.selratra.vcard.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over ready-made page views (the category grid pages of GridViewGalleryView).
 */
public class GridViewAutoPager extends PagerAdapter {

    private final ArrayList<View> mViews;

    public GridViewAutoPager(ArrayList<View> views) {
        mViews = views != null ? views : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mViews.get(position);
        // A page may still be attached to another parent, and addView rejects a view that already
        // has a parent, so the page is detached first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
