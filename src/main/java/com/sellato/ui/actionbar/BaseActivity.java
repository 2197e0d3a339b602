package com.sellato.ui.actionbar;

import android.app.Activity;

/**
 * Smallest base of the com.sellato.ui screens: a plain Activity that hands itself out as the
 * Context for the library's views (not the app's com.selratra.vcard.BaseActivity).
 */
public class BaseActivity extends Activity
{
	public Activity getActivity()
	{
		return this;
	}
}
