/*
 * Runs the payment flow in one fragment container. The waiting fragment polls for an order, hands
 * it here through setOrderEntity and then switches to the commit fragment. The result fragment
 * reads the order back with getOrder and calls showCompleteBtn. Pressing complete reports SUCCESS
 * or FAIL to the caller and posts a follow request when the follow box is still checked. Back
 * handling depends on which fragment fills the container.
 */
package com.selratra.vcard.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.follow.FollowRequest;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 等待开单和提交订单页面。
 */
public class PayBillActivity extends BaseNormalTitleActivity {

	private NormalTitleView mTitleView;
	/**
	 * Result codes set in onMenuClick: SUCCESS when the shown PayResultFragment keeps its follow
	 * flag, FAIL when it does not. With any other fragment shown, no result is set.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = -1;
	private OrderEntity order;
	/**
	 * Window screenBrightness runs from 0 to 1, so 1 asks for full brightness while this page is
	 * open.
	 */
	private static final int BRIGHTNESS = 1;

	View focus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		// Only the waiting fragment is added here. Later pages replace it in R.id.container, which
		// the back and menu handlers inspect.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container, new WaitBillInfoFragment())
				.commit();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = BRIGHTNESS;
		getWindow().setAttributes(lp);
	}

	@Override
	public void setTitleView(NormalTitleView titleView) {
		mTitleView = titleView;
		titleView.setTitleText(R.string.pay);
		// The complete button starts hidden; showCompleteBtn reveals it once the result page is
		// shown.
		titleView.setMenuRes(R.string.complete, 0);
		titleView.setMenuVisible(View.GONE);
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				onBackPressed();
			}

			@Override
			public void onMenuClick() {
				Fragment fragment = getSupportFragmentManager()
						.findFragmentById(R.id.container);
				if (fragment instanceof PayResultFragment) {
					// flag starts true and stays true unless the user unchecks the follow box or
					// the shop is already followed.
					if (((PayResultFragment) fragment).flag) {
						doAddFollow();
						setResult(SUCCESS);
					} else {
						setResult(FAIL);
					}

				}

				// finish runs on every branch, whether or not the result page is shown.
				finish();

			}
		});
	}

	/**
	 * Builds the request from the order saved by setOrderEntity, so it can only run once an order
	 * exists. It is reached only from the result page.
	 */
	private void doAddFollow() {
		FollowRequest request = new FollowRequest();
		request.setPartnerId(order.getPartnerId());
		request.setShopId(order.getShopId());
		request.setUsername(VCardAppcation.getUsername());
		mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this,
				"/user/follow", request) {

			@Override
			public void onResponse(BaseResponse response) {

				// Only response code 4001 shows the success toast and sends a local
				// newFollowNotification broadcast. Every other code shows the server's reason
				// instead.
				if (response.getCode() == 4001) {
					ToastUtils.showCenterToast(PayBillActivity.this, null,
							R.string.follow_success_hint);
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
							.getInstance(PayBillActivity.this);
					localBroadcastManager
							.sendBroadcast(new Intent("newFollowNotification"));
				} else {
					ToastUtils.showCenterToast(PayBillActivity.this,
							response.getReason(), FAIL);
				}
			}
		});
	}

	void setOrderEntity(OrderEntity order) {
		this.order = order;
	}

	OrderEntity getOrder() {
		return order;
	}

	/**
	 * Swaps the back arrow for the complete button, so a finished trade is closed through
	 * onMenuClick.
	 */
	void showCompleteBtn() {
		mTitleView.setMenuVisible(View.VISIBLE);
		mTitleView.setBackVisible(View.GONE);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.container);
		// While still waiting, the pending probe retry is cancelled and the server is told the
		// trade ended. Once an order is being committed, the user must confirm before leaving.
		if (fragment instanceof WaitBillInfoFragment) {
			((WaitBillInfoFragment) fragment).stopTimer();
			cancelTrade();
			finish();
		} else if (fragment instanceof CommitBillFragment) {
			showConfirmDialog();
		} else {
			finish();
		}
	}

	private void cancelTrade() {
		// Posts /user/tradeEnd with no body and ignores the reply; the callers finish without
		// waiting for it.
		mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(this,
				"/user/tradeEnd", null) {

			@Override
			public void onResponse(BaseResponse response) {
			}
		});
	}

	private void showConfirmDialog() {
		HintDialogBuilder builder = (HintDialogBuilder) new HintDialogBuilder(this)
				.setButton(R.string.confirm, R.string.cancel)
				.setMessage(R.string.quit_trade_confirm)
				.setDialogListener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button cancels the trade. The other button just closes
						// the dialog and keeps the commit page.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							cancelTrade();
							finish();
						}
					}
				});
		builder.show();
	}

	/**
	 * Lets the fragments issue their own requests through this activity's HttpUtils.
	 */
	HttpUtils getHttpRequestHelper() {
		return mHttpUtils;
	}

}
