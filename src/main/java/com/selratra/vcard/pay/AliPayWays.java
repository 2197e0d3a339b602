/*
 * Requests signed Alipay payment info from the server, either for an existing order or for a
 * recharge amount. It then runs the Alipay SDK pay call on a background thread and posts the raw
 * result string back to the main thread through a Handler. The handler parses that string and
 * reports to the listener, or shows a toast when no listener was given. Status "9000" is treated
 * as success. mListener is shared state written by each sendAlipay call, so a later call replaces
 * the listener for any result still pending.
 */
package com.selratra.vcard.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.OrderEntity.PayWays;
import com.selratra.vcard.http.data.recharge.AlipayEntity;
import com.selratra.vcard.http.data.recharge.AlipayRequest;
import com.selratra.vcard.http.data.recharge.AlipayResponse;
import com.selratra.vcard.pay.PayWithThirdParty.OnThirdPartyPayFinishListener;
import com.selratra.vcard.pay.PayWithThirdParty.PayActionHandler;
import com.selratra.vcard.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

class AliPayWays implements PayActionHandler {

	/**
	 * Message code that routes SDK pay results to handlePayResult; messages with any other code
	 * are ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Handler mHandler;

	private OnThirdPartyPayFinishListener mListener;

	public AliPayWays(Activity context) {
		initHandler(context);
	}

	private void initHandler(final Activity context) {
		// Bound to the activity's main looper, so result handling and toasts run on the UI thread
		// even though the message comes from the pay thread.
		mHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG:
					handlePayResult(context, msg);
					break;
				default:
					break;
				}
			}

			private void handlePayResult(final Activity context, Message msg) {
				// msg.obj holds the raw string returned by PayTask.pay, which is split here into
				// result text and status code.
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (mListener != null) {
					CommonResponse<OrderEntity> response = new CommonResponse<OrderEntity>();
					// An empty result text is replaced by a generic failure reason, so the
					// listener always receives some reason.
					if (TextUtils.isEmpty(resultInfo)) {
						resultInfo = "支付失败";
					}
					response.setReason(resultInfo);
					// Only status "9000" is passed as success, so "8000" (still confirming)
					// reaches the listener as a failure.
					mListener.onPayActionFinish(resultStatus.equals("9000"),
							PayWays.Alipay, response);
				} else {
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果确认中
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(context, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败
							Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
									.show();

						}
					}
				}
			}
		};
	}

	/**
	 * With no listener, the outcome is shown only as a toast.
	 */
	public void sendAlipay(AlipayResponse response, final Activity context) {
		sendAlipay(response, context, null);
	}

	public void sendAlipay(AlipayResponse response, final Activity context,
			OnThirdPartyPayFinishListener listener) {
		// Stored before the thread starts, so the handler reads this listener when the result
		// message arrives.
		mListener = listener;
		final AlipayEntity entity = response.getData();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user leaves the Alipay flow, which is why it runs
				// on its own thread rather than the caller's.
				PayTask alipay = new PayTask(context);
				String result = alipay.pay(entity.getPayInfo());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void pay(String orderId, final Activity activity,
			final OnThirdPartyPayFinishListener listener, String mcardId) {

		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Existing order: the trade id, Alipay's pay-way code and card id are posted to
		// /user/directPay, and the reply's pay info goes straight to the SDK.
		paramMap.put("tradeId", orderId);
		paramMap.put("payway", PayWays.Alipay.getPayWayCode());
		paramMap.put("cardId", mcardId);
		HttpUtils.request(new VCardVolleyRequest<AlipayResponse>(activity,
				"/user/directPay", paramMap, R.string.retrieving_direct_pay_info) {
			@Override
			public void onResponse(AlipayResponse response) {
				sendAlipay(response, activity, listener);
			}
		});

	}

	@Override
	public void recharge(long rechargeNum, final Activity context,
			final OnThirdPartyPayFinishListener listener) {
		AlipayRequest request = new AlipayRequest();
		// Recharge: the logged-in username and amount are posted to /user/alipayInfo, and the
		// reply feeds the same SDK path as pay.
		request.setUsername(VCardAppcation.getLoginEntity().getUsername());
		request.setTotalFee(rechargeNum);
		HttpUtils.request(new VCardVolleyRequest<AlipayResponse>(context,
				"/user/alipayInfo", request, R.string.retrieving_direct_pay_info) {
			@Override
			public void onResponse(AlipayResponse response) {
				sendAlipay(response, context, listener);
			}
		});
	}
}
