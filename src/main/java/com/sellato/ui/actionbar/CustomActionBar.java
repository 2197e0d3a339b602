/*
 * Custom view shown as the action bar, with a title, a left back control drawn as an arrow, and a
 * right-hand slot filled on demand from a ViewStub. onFinishInflate looks up the child views and
 * gives the back control a pressed-state background. update then draws the arrow, attaches the
 * stored back listener and sets the activity's title. A ViewStub can be inflated only once, so the
 * default menu button and updateCustomView share one slot and only one of them can fill it.
 */
package com.sellato.ui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellato.ui.DrawableUtils;
import com.sellato.ui.R;
import com.sellato.ui.textview.FButton;

public class CustomActionBar extends RelativeLayout
{
	protected TextView mTitle;

	protected ImageView mIcon;

	protected ImageView mIconBack;

	protected View mBtnLeftControl;

	private FButton mBtnRight;

	protected ViewStub mStub;

	protected OnClickListener backListen;

	public CustomActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		mTitle = (TextView) findViewById(android.R.id.title);
		mIcon = (ImageView) findViewById(R.id.icon);
		mIconBack = (ImageView) findViewById(R.id.back_icon);

		mBtnLeftControl = findViewById(R.id.left_btn_control);

		// The pressed color is derived from the bar background, so the left control highlights in
		// a shade tied to actionbar_bg.
		final int inactivColor = getContext().getResources().getColor(
				R.color.actionbar_bg);
		final int activeColor = DrawableUtils.getShadowColor(inactivColor);

		final ColorDrawable inactivDrawable = new ColorDrawable(inactivColor);
		final ColorDrawable activeDrawable = new ColorDrawable(activeColor);
		mBtnLeftControl.setBackgroundDrawable(DrawableUtils.createStateDrawable(
				inactivDrawable, activeDrawable));

		mStub = (ViewStub) findViewById(R.id.stub);

		super.onFinishInflate();
	}

	public void update(Activity a)
	{
		showBack(a);
		updateTitle(a.getTitle().toString());
	}

	protected void showBack(Context context)
	{

		// isLayoutRtl is overridden to report left-to-right in every case.
		DrawerArrowDrawable arrowdraw = new DrawerArrowDrawable(context)
		{
			@Override
			public boolean isLayoutRtl()
			{
				return false;
			}
		};

		// full progress draws the arrow shape
		arrowdraw.setProgress(1.0f);
		mIconBack.setBackgroundDrawable(arrowdraw);

		// Uses whatever backListen holds at this moment; a listener set later is not picked up
		// until showBack runs again.
		mBtnLeftControl.setOnClickListener(backListen);
	}

	public void updateTitle(String s)
	{
		mTitle.setText(s);
	}

	public void updateTitle(int res_id)
	{
		mTitle.setText(res_id);
	}

	public void updateMenuText(final int res_id)
	{
		// Any positive resource id shows the button and creates it on first use. Zero or a
		// negative id only hides the button if it already exists, and never inflates the stub.
		if (res_id > 0)
		{
			initDefaultButton();
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setText(res_id);
		}
		else if (mBtnRight != null)
		{
			mBtnRight.setVisibility(View.GONE);
		}
	}

	public void updateMenuText(String s)
	{
		if (!TextUtils.isEmpty(s))
		{
			initDefaultButton();
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setText(s);
		}
		else if (mBtnRight != null)
		{
			mBtnRight.setVisibility(View.GONE);
		}
	}

	private void initDefaultButton()
	{
		if (mBtnRight == null)
		{
			mStub.setLayoutResource(R.layout.actionbar_fbutton);
			// A non-null mBtnRight marks the stub as already used; later calls reuse the same
			// button.
			mBtnRight = (FButton) mStub.inflate();
		}
	}
	
	public View updateCustomView(int res_id)
	{
		// Each call inflates the stub, which a ViewStub allows only once; after initDefaultButton
		// has run, the stub is already used.
		mStub.setLayoutResource(res_id);
		return mStub.inflate();
	}

	public void setMenuListen(OnClickListener menuListen)
	{
		// Registering a listener creates the button even if no text has been set yet.
		initDefaultButton();
		mBtnRight.setOnClickListener(menuListen);
	}

	public OnClickListener getBackListen()
	{
		return backListen;
	}

	public void setBackListen(OnClickListener backListen)
	{
		this.backListen = backListen;
	}
}
