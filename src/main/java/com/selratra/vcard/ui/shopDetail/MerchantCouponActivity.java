/*
 * Hosts a stack of coupon and payment fragments in R.id.container under one shared title bar.
 * onCreate adds a CouponFragment whose arguments are copied from the intent extras that start()
 * writes. onBackPressed chooses what to do from the type of the fragment now in the container:
 * pop, finish, ask to retry payment, or restore the coupon title. The static currentActivity
 * points at the newest instance until that instance is destroyed. Touches outside the focused
 * EditText hide the soft keyboard.
 */
package com.selratra.vcard.ui.shopDetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.ConfirmDialog2;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;
import com.selratra.vcard.ui.independentpay.fragment.PayConfirmFragment;
import com.selratra.vcard.ui.independentpay.fragment.PayDetailFragment;
import com.selratra.vcard.ui.independentpay.fragment.PayResultFragment;
import com.selratra.vcard.ui.shopDetail.fragment.CouponFragment;
import com.selratra.vcard.ui.shopDetail.fragment.ShopDetailFragment;
import com.selratra.vcard.view.NormalTitleView;

public class MerchantCouponActivity extends BaseNormalTitleActivity implements
		CouponFragment.CouponCallback {


	NormalTitleView titleBar;
	/**
	 * 商户名称
	 */
	String shopName;

	public static Activity currentActivity;


	/**
	 * Copies coupon fields from the entity into a new Card; the card id is set only when
	 * couponUserId is non-null and the partner name only when it is non-empty, otherwise both keep
	 * Card's defaults.
	 */
	public static Card toCard(WhollyChildEntity entity) {
		Card card = new Card();
		card.setRemark(entity.getDescription());
		card.setCouponCode(entity.getCouponCode());
		card.setValidTime(entity.getValidTimeStr());
		card.setCardType(entity.getCardType());
		card.setMoney(entity.getMoney());
		card.setPayPrice(entity.getPayPrice());
		card.setConditionMoney(entity.getConditionMoney());
		if (entity.getCouponUserId() != null) {
			card.setCardId(entity.getCouponUserId().toString());
		}

		card.setIsFree(entity.isFree());

		if (!TextUtils.isEmpty(entity.getPartnerName())) {
			card.setPartnerName(entity.getPartnerName());
		}
		return card;
	}

	/**
	 * These extra keys must match the ones onCreate reads when it builds the fragment arguments.
	 */
	public static void start(Context context, Card discount, String shopId, String name, boolean from_list) {
		Intent intent = new Intent(context, MerchantCouponActivity.class);
		intent.putExtra("shop_discount_info", discount);
		intent.putExtra("shop_id_key", shopId);
		intent.putExtra("shop_name", name);
		intent.putExtra("from_list", from_list);

		context.startActivity(intent);
	}

	@Override
	public void setTitleView(NormalTitleView title) {
		// The title bar is kept so setTitle, setMenuVisibility and onBackPressed can change it
		// later; those calls need this method to have run first.
		titleBar = title;
		title.setTitleText(R.string.please_select_store);
		title.setMenuText("完成  ", 0);
		// The "完成" menu is set up but hidden; fragments show it through setMenuVisibility.
		title.setMenuVisible(View.GONE);
		title.setTitleClickListener(new MerchantTitleListener(this, this));
	}

	@Override
	public void onBackPressed() {
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

		if (currentFragment instanceof PayDetailFragment) {
			// Leaving the pay detail step pops one entry and shows the menu again, through this
			// class's own setMenuVisibility.
			getSupportFragmentManager().popBackStack();
			setMenuVisibility(View.VISIBLE);
		} else if (currentFragment instanceof ShopDetailFragment) {
			// Leaving shop detail or a pay result refreshes user info, stores "userInfo" as true
			// in prefs and closes the whole screen rather than popping.
			VCardAppcation.refreshUserInfo(this);
			PrefsUtils.putBoolean(this, "userInfo",
					true);
			finish();
		} else if (currentFragment instanceof PayResultFragment) {
			VCardAppcation.refreshUserInfo(this);
			PrefsUtils.putBoolean(this, "userInfo",
					true);
			finish();
		} else if (currentFragment instanceof PayConfirmFragment) {
			// On the confirm step, back does not navigate; it only asks whether to retry payment.
			showRetryDialog();
		} else {
			// Any fragment not matched above must be a CouponFragment, or this cast throws
			// ClassCastException.
			CouponFragment couponFragment = (CouponFragment) currentFragment;
			// The title is restored from the coupon fragment before the default handling pops the
			// back stack or finishes.
			titleBar.setTitleText(couponFragment.getTitle());
			super.onBackPressed();
		}
	}

	private void showRetryDialog() {
		new ConfirmDialog2(this)
				.setButtonText(R.string.confirm, R.string.cancel)
				.setMessage(getResources().getString(R.string.retry_pay))
				.setOnConfirmListener(new RetryPayListener(this))
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_coupon);
		AppManager.getInstance().addActivity(this);
		// Holds the most recently created instance. Cleared when that instance is destroyed.
		currentActivity = this;
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		CouponFragment couponFragment = new CouponFragment();
		Bundle b = new Bundle();
		shopName = getIntent().getStringExtra("shop_name");

		b.putSerializable("shop_discount_info",
				getIntent().getSerializableExtra("shop_discount_info"));
		b.putString("shop_name", shopName);
		b.putBoolean("from_list", getIntent().getBooleanExtra("from_list", false));
		b.putString("shop_id_key", getIntent().getStringExtra("shop_id_key"));
		couponFragment.setArguments(b);
		// The first fragment is added without addToBackStack, so back from it falls through to
		// super and closes the activity.
		fragmentTransaction
				.add(R.id.container, couponFragment, "merchantCouponFragment");
		fragmentTransaction.commit();

	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points at this instance, so a newer instance stays
		// referenced.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}


	@Override
	public void setTitle(String titleContent) {
		titleBar.setTitleText(titleContent);
	}

	public void setMenuVisibility(int visibility) {
		titleBar.setMenuVisible(visibility);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Action 0 is ACTION_DOWN, so the keyboard is hidden once per tap, when the finger first
		// touches.
		if (ev.getAction() == 0) {// 获得view
			View v = getCurrentFocus();
			// v may be null, but isOutsideEditText returns false for null, so getWindowToken is
			// reached only with a real EditText.
			if (isOutsideEditText(v, ev)) {
				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mInputMethodManager != null) {
					mInputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
				
			}
		}
		// The event is always passed on, so the tap still reaches the view under it.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the raw screen coordinates with the view's on-screen bounds using strict
	 * comparisons, so an edge counts as outside: left 100 and width 200 give right 300, and rawX
	 * 300 is outside.
	 */
	private boolean isOutsideEditText(View view, MotionEvent ev) {
		boolean result = false;
		if (view != null && view instanceof EditText) {
			int[] location = { 0, 0 };
			view.getLocationOnScreen(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (!((ev.getRawX() > left) && (ev.getRawX() < right)
					&& (ev.getRawY() > top) && (ev.getRawY() < bottom))) {
				result = true;
			}
		}
		return result;
	}


}
