package com.selratra.vcard.view.srolliview.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selratra.vcard.view.ShopDetailScrollView;

/**
 * 渐显标题栏：页面由“头部 + 内容”组成，放在一个可滚动的 ShopDetailScrollView 里，标题栏浮在最上面。
 * 标题栏背景开始时透明，随着向上滚动逐渐变为不透明，头部完全滚出标题栏下方时完全不透明。
 *
 * 用法：new FadingActionBarHelper().actionBarBackground(..).actionBarLayout(..).headerLayout(..)
 * .contentLayout(..)，然后 setContentView(helper.createView(this))，再 helper.initActionBar(this)。
 */
public class FadingActionBarHelper {

	private int actionBarBackgroundResId;
	private int actionBarLayoutResId;
	private int headerLayoutResId;
	private int contentLayoutResId;
	private boolean parallax = true;

	private Drawable actionBarBackground;
	private View actionBarView;
	private FrameLayout headerContainer;
	private ShopDetailScrollView scrollView;
	private int lastAlpha = -1;

	public FadingActionBarHelper actionBarBackground(int drawableResId) {
		actionBarBackgroundResId = drawableResId;
		return this;
	}

	/**
	 * The title bar drawn over the top of the page.
	 */
	public FadingActionBarHelper actionBarLayout(int layoutResId) {
		actionBarLayoutResId = layoutResId;
		return this;
	}

	/**
	 * Whether the header scrolls at half speed behind the content.
	 */
	public FadingActionBarHelper parallax(boolean parallax) {
		this.parallax = parallax;
		return this;
	}

	public FadingActionBarHelper headerLayout(int layoutResId) {
		headerLayoutResId = layoutResId;
		return this;
	}

	public FadingActionBarHelper contentLayout(int layoutResId) {
		contentLayoutResId = layoutResId;
		return this;
	}

	/**
	 * Builds the page: the scroll view holding header and content, with the title bar on top of
	 * it. The result is what the activity sets as its content view.
	 */
	public View createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		FrameLayout root = new FrameLayout(context);

		scrollView = new ShopDetailScrollView(context);
		scrollView.setFillViewport(true);
		scrollView.setVerticalScrollBarEnabled(false);
		LinearLayout scrollContent = new LinearLayout(context);
		scrollContent.setOrientation(LinearLayout.VERTICAL);

		headerContainer = new FrameLayout(context);
		if (headerLayoutResId != 0) {
			inflater.inflate(headerLayoutResId, headerContainer, true);
		}
		scrollContent.addView(headerContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (contentLayoutResId != 0) {
			View content = inflater.inflate(contentLayoutResId, scrollContent, false);
			scrollContent.addView(content);
		}
		scrollView.addView(scrollContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(scrollView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (actionBarLayoutResId != 0) {
			actionBarView = inflater.inflate(actionBarLayoutResId, root, false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			root.addView(actionBarView, params);
		}
		if (actionBarBackgroundResId != 0) {
			// mutate() so the alpha set here does not change other users of the same drawable.
			actionBarBackground = context.getResources().getDrawable(actionBarBackgroundResId).mutate();
			if (actionBarView != null) {
				actionBarView.setBackgroundDrawable(actionBarBackground);
			}
		}

		scrollView.setListenerScrollView(new ShopDetailScrollView.ScrollListener() {
			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				onNewScroll(t);
			}
		});
		return root;
	}

	/**
	 * Call after setContentView(createView(..)). The page draws its own title bar, so the window's
	 * action bar, if the theme has one, is hidden; the bar starts transparent.
	 */
	public void initActionBar(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		lastAlpha = -1;
		onNewScroll(scrollView == null ? 0 : scrollView.getScrollY());
	}

	/**
	 * Opacity follows how far the header has gone under the title bar: 0 at the top, 255 once
	 * scrolled by header height minus bar height.
	 */
	private void onNewScroll(int scrollY) {
		int headerHeight = headerContainer == null ? 0 : headerContainer.getHeight();
		int barHeight = actionBarView == null ? 0 : actionBarView.getHeight();
		int range = headerHeight - barHeight;
		int y = Math.max(scrollY, 0);
		int alpha;
		if (range <= 0) {
			// Not laid out yet, or a header no taller than the bar.
			alpha = y > 0 ? 255 : 0;
		} else {
			alpha = (int) (Math.min(y, range) * 255L / range);
		}
		if (actionBarBackground != null && alpha != lastAlpha) {
			actionBarBackground.setAlpha(alpha);
			if (actionBarView != null) {
				actionBarView.invalidate();
			}
		}
		lastAlpha = alpha;

		if (parallax && headerContainer != null && headerContainer.getChildCount() > 0) {
			// The header moves up at half the scroll speed.
			headerContainer.getChildAt(0).setTranslationY(y / 2f);
		}
	}
}
