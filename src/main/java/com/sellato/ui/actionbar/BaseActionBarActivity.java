/*
 * Replaces the stock action bar with a custom view, and can add a bottom bar of buttons under the
 * screen content. onCreate inflates the custom view through the static initActionbar, points its
 * back control at onBackPressed, and fills in the arrow and title from the activity. initBottomBar
 * rebuilds the window's view tree so that the existing content sits above the bottom panel. It
 * moves the decor view's first child, so it expects that child to already hold the content.
 */
package com.sellato.ui.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellato.ui.R;

public class BaseActionBarActivity extends BaseActivity
{
	public static final int TYPE_NORMAL_PAGE = 1;

	protected BottomBar mBottomBar;

	protected CustomActionBar viewTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		viewTitleBar = initActionbar(this);
		// The listener must be set before update, because showBack copies backListen onto the left
		// control at that moment; a listener set afterwards would only be stored in the field.
		viewTitleBar.setBackListen(mBackListen);
		viewTitleBar.update(this);
	}

	View.OnClickListener mBackListen = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			BaseActionBarActivity.this.onBackPressed();
		}
	};

	public static CustomActionBar initActionbar(Activity a)
	{
		ActionBar actBar = a.getActionBar();

		ActionBar.LayoutParams aLayoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		CustomActionBar viewTitleBar = (CustomActionBar) a
				.getLayoutInflater().inflate(R.layout.actionbar_custom_view, null);

		actBar.setCustomView(viewTitleBar, aLayoutParams);

		// setDisplayOptions with a single flag replaces the whole option set, so only the custom
		// view is shown and home, title and logo are hidden.
		actBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actBar.setDisplayShowCustomEnabled(true);
		return viewTitleBar;
	}

	/**
	 * Wraps the window content in a RelativeLayout and places a bottom bar below it.
	 */
	public BottomBar initBottomBar()
	{
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();

		ViewGroup content_view = (ViewGroup) rootView.getChildAt(0);
		// The first child is held in content_view before the clear so it can be re-added inside
		// the RelativeLayout; addView rejects a view that still has a parent.
		rootView.removeAllViews();

		RelativeLayout relative = new RelativeLayout(this);
		rootView.addView(relative, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mBottomBar = new BottomBar(getActivity(), relative);

		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// ABOVE refers to a sibling by id, so the rule only takes effect if the panel that
		// BottomBar adds to relative carries R.id.bottomPanel.
		rLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomPanel);
		relative.addView(content_view, rLayoutParams);
		return mBottomBar;
	}
}
