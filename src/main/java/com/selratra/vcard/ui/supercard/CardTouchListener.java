/*
 * Opens the personal info screen when a finger lifts off the card face.
 */
package com.selratra.vcard.ui.supercard;

import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.PagerAdapter;

/**
 * 点卡面（抬起手指时）打开个人信息；滑动由 ViewPager 自己拦截
 */
public class CardTouchListener implements View.OnTouchListener {

	public CardTouchListener(PagerAdapter adapter) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Casts the view's context, so the card must be hosted by a VCardActivityNew.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			((VCardActivityNew) v.getContext()).goToPersonInfo();
		}
		// Returns true, so every event is consumed here.
		return true;
	}
}
