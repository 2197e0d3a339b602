/*
 * Runs a self-service payment flow inside one fragment container, starting with a PaymentFragment
 * built from the shopId and fromScan extras that launch() puts on the intent. onBackPressed looks
 * up the fragment now filling the container and picks a back behaviour for that page: popping the
 * stack, asking whether to retry, or finishing the activity. The static instance field and the
 * public setTitle and setMenuVisibility methods expose the running activity and its title bar to
 * other code. Touches outside a focused EditText close the soft keyboard.
 */
package com.selratra.vcard.ui.independentpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.ConfirmDialog2;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.ui.independentpay.fragment.PayConfirmFragment;
import com.selratra.vcard.ui.independentpay.fragment.PayDetailFragment;
import com.selratra.vcard.ui.independentpay.fragment.PayResultFragment;
import com.selratra.vcard.ui.independentpay.fragment.PaymentFragment;
import com.selratra.vcard.ui.shopDetail.fragment.ShopDetailFragment;
import com.selratra.vcard.view.NormalTitleView;

public class IndependentPayActivity extends BaseActivity {
	NormalTitleView titleView;
	public static Activity instance;
	boolean popEnabled;
	Fragment currentFragment;

	@Override
	public View setupTitleBar() {
		titleView = (NormalTitleView) getLayoutInflater().inflate(
				R.layout.view_super_invite_title, null, false);
		titleView.setTitleText("自助买单");
		TextView menu = (TextView) titleView.findViewById(R.id.menu);
		menu.setText("完成  ");
		// The menu starts hidden; onBackPressed shows it again after popping back from the detail
		// page.
		titleView.setMenuVisible(View.GONE);
		titleView
				.setTitleClickListener(new IndependentTitleListener(this, this));
		return titleView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance overwrites this static field, so it refers to the most recently
		// created activity. Cleared when that activity is destroyed.
		instance = this;
		setContentView(R.layout.activity_fragment_container);
		AppManager.getInstance().addActivity(this);
		String shopId = getIntent().getStringExtra("shopId");
		boolean fromScan = getIntent().getBooleanExtra("fromScan", false);
		getSupportFragmentManager().beginTransaction().add(R.id.container,
				PaymentFragment.newInstance(shopId, fromScan)).commit();
	}

	@Override
	protected void onDestroy() {
		// The identity check stops an older instance's destruction from clearing a newer instance
		// that has already replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Writes to the custom title view, not the window title, so it works only after setupTitleBar
	 * has assigned titleView.
	 */
	public void setTitle(String title) {
		titleView.setTitleText(title);
	}

	public static void launch(Context context, String shopId, boolean fromScan) {
		Intent intent = new Intent(context, IndependentPayActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("fromScan", fromScan);
		context.startActivity(intent);
	}

	public void setMenuVisibility(int visibility) {
		titleView.setMenuVisible(visibility);
	}

	@Override
	public void onBackPressed() {
		currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if (currentFragment instanceof PayDetailFragment) {
			// While popEnabled is false, back on the detail page does nothing at all.
			if (popEnabled) {
				getSupportFragmentManager().popBackStack();
				setMenuVisibility(View.VISIBLE);
			}
		} else if (currentFragment instanceof PayConfirmFragment) {
			// Back on the confirm page does not leave directly; it asks whether to retry and
			// leaves the outcome to RetryPayCallback.
			showRetryDialog();
		} else if (currentFragment instanceof ShopDetailFragment) {
			VCardAppcation.returnHome(this);
			PrefsUtils.putBoolean(this, "userInfo", true);
			finish();
		} else if (currentFragment instanceof PayResultFragment) {
			((PayResultFragment) currentFragment).onExit();
			PrefsUtils.putBoolean(this, "userInfo", true);
			finish();
		} else {
			// For any other page, the default handling pops the back stack or finishes the
			// activity.
			super.onBackPressed();
		}
	}

	private void showRetryDialog() {
		ConfirmDialog2 confirmDialog = new ConfirmDialog2(this)
				.setButtonTexts(R.string.confirm, R.string.cancel).setMessage(
						getResources().getString(R.string.retry_pay));
		confirmDialog.setOnConfirmListener(new RetryPayCallback(this));
		confirmDialog.show();
	}

	// Hides the soft keyboard when a touch lands outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Acting only on ACTION_DOWN checks each gesture once, and super is still called so the
		// touch reaches its view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, event)) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		boolean valid = false;
		// A null or non-EditText focus returns false, which also keeps dispatchTouchEvent from
		// calling getWindowToken on null.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Bounds are compared strictly, so a touch on the border counts as outside: with left
			// 100 and width 200, right is 300, and a raw x of 300 hides the keyboard.
			valid = !(event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom);
		}
		return valid;
	}

}
