package com.selratra.vcard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends ViewPagerEx's spring-back of the edge effect: once the width is back at 0 the edge view
 * is hidden and its padding reset, ready for the next pull.
 */
public class EdgeEffectAnimListener extends AnimatorListenerAdapter {

    private final ViewPagerEx mPager;

    public EdgeEffectAnimListener(ViewPagerEx pager) {
        mPager = pager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        EdgeEffectTextView edgeView = mPager.edgeEffectView;
        if (edgeView != null) {
            edgeView.setEdgeEffectWidth(0);
            edgeView.setPadding(0, 0, 0, 0);
            edgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }
}
