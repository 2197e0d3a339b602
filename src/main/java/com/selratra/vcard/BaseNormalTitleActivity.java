/*
 * Action-bar setup for screens that use the standard NormalTitleView, with a white back icon and a
 * hidden menu. Subclasses receive the view through setTitleView while it is being built, and can
 * later change its text through setTitleViewTitle.
 */
package com.selratra.vcard;

import android.annotation.SuppressLint;
import android.view.View;

import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.view.NormalTitleView;

public abstract class BaseNormalTitleActivity extends BaseActivity {
    private NormalTitleView titleView;

    public abstract void setTitleView(NormalTitleView normalTitleView);

    @Override
    @SuppressLint({"InflateParams"})
    public View setupTitleBar() {
        this.titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        this.titleView.setBackRes(R.drawable.back_white);
        this.titleView.setMenuVisible(8);
        this.titleView.setTitleClickListener(new NormalTitleClickListener(this));
        // This hook runs during BaseActivity.onCreate, before fields that the subclass sets after
        // super.onCreate exist.
        setTitleView(this.titleView);
        return this.titleView;
    }

    public void setTitleViewTitle(int titleId) {
        // titleView is null until setupTitleBar has run, so an early call is ignored.
        if (this.titleView != null) {
            this.titleView.setTitleText(titleId);
        }
    }
}
