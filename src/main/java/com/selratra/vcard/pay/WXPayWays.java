/*
 * Starts WeChat payments. It checks that WeChat is installed, fetches prepay parameters from the
 * server, builds a PayReq and sends it through the WeChat SDK. The outcome does not come back as a
 * return value but as a local "wxpayFinished" broadcast, which the constructor registers a
 * receiver for. That receiver maps the error code to a reason, notifies mListener and unregisters
 * itself. mListener is set only after the install check passes. If the check fails, the receiver
 * is unregistered at once and the listener is told WeChat is missing.
 */
package com.selratra.vcard.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.LocalWXPayEntity;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.OrderEntity.PayWays;
import com.selratra.vcard.pay.PayWithThirdParty.OnThirdPartyPayFinishListener;
import com.selratra.vcard.pay.PayWithThirdParty.PayActionHandler;
import com.selratra.vcard.utils.HttpUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

class WXPayWays implements PayActionHandler {

	private OnThirdPartyPayFinishListener mListener;

	/**
	 * SDK handle used for the install check, app registration and sending the pay request.
	 */
	private IWXAPI msgApi;

	private LocalBroadcastManager mBroadcastManager;

	private PayFinishReceiver mReceiver;

	public WXPayWays(Activity context) {
		// The receiver is registered as soon as the object is built, before any request can be
		// sent.
		listenToPayFinished(context);
		msgApi = WXAPIFactory.createWXAPI(context, null);

	}

	@Override
	public void pay(String orderId, final Activity activity,
			OnThirdPartyPayFinishListener listener, String id) {
		// When WeChat is absent, isWXAvailable has already notified the listener, and no server
		// request is made.
		if(isWXAvailable(listener)) {
			mListener = listener;
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("tradeId", orderId);
			paramMap.put("payway", PayWays.WXPay.getPayWayCode());
			paramMap.put("cardId", id);
			HttpUtils.request(new VCardVolleyRequest<CommonResponse<LocalWXPayEntity>>(activity,
							"/user/directPay", paramMap, 
							R.string.retrieving_direct_pay_info) {
						@Override
						public void onResponse(
								CommonResponse<LocalWXPayEntity> response) {
							// The response data carries the prepay fields that getWXPayByReponse
							// copies into the SDK request.
							sendPayReq(response.getData(), activity);
						}
					});
		}
	}

	@Override
	public void recharge(long rechargeNum, final Activity context,
			OnThirdPartyPayFinishListener listener) {
		if(isWXAvailable(listener)) {
			mListener = listener;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("username", VCardAppcation.getUsername());
			params.put("totalFee", rechargeNum);
			// Recharge posts username and amount to /user/wxpayInfo through an HttpUtils instance,
			// while pay uses the static request.
			HttpUtils mHttpUtils = new HttpUtils(context);
			mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<LocalWXPayEntity>>(context, 
							"/user/wxpayInfo", params, R.string.retrieving_direct_pay_info) {
						@Override
						public void onResponse(CommonResponse<LocalWXPayEntity> response) {
							sendPayReq(response.getData(), context);
						}
					});
		}
	}
	
	/**
	 * Returns true only if WeChat is installed. Otherwise it reports the reason to the listener,
	 * if one was given, and unregisters the receiver, since no request will be sent.
	 */
	private boolean isWXAvailable(OnThirdPartyPayFinishListener listener) {
		boolean isAvailable = false;
		if(msgApi.isWXAppInstalled()) {
			isAvailable = true;
		} else if(listener != null) {
			CommonResponse<OrderEntity> response = new CommonResponse<OrderEntity>();
			response.setReason("手机未安装微信");
			listener.onPayActionFinish(false, PayWays.WXPay, response);
		}
		if(!isAvailable) {
			mBroadcastManager.unregisterReceiver(mReceiver);
		}
		return isAvailable;
	}

	private PayReq getWXPayByReponse(LocalWXPayEntity entity) {
		PayReq req = new PayReq();
		req.appId = entity.getAppId();
		req.partnerId = entity.getPartnerid();
		req.prepayId = entity.getPrepayid();
		// Fixed package value. Every other field comes from the server entity.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = entity.getNoncestr();
		req.timeStamp = entity.getTimestamp();
		req.sign = entity.getSign();
		return req;
	}

	private void sendPayReq(LocalWXPayEntity entity, Activity context) {
		PayReq req = getWXPayByReponse(entity);
		// The app id is registered with the SDK immediately before each request is sent.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	private void listenToPayFinished(Context context) {
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(context);
		// Only local broadcasts with this action reach the receiver. It reads the extras
		// wxpayErrorCode and wxpayErrorString from them.
		IntentFilter filter = new IntentFilter("wxpayFinished");
		mBroadcastManager = manager;
		mReceiver = new PayFinishReceiver();
		manager.registerReceiver(mReceiver, filter);
	}

	class PayFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing code defaults to -2 and is reported as cancelled. For example, code 0
			// gives success with the reason "支付成功", and code -1 with no error string gives failure
			// with the reason "支付失败".
			int errorCode = intent.getIntExtra("wxpayErrorCode", -2);
			String errorString = intent.getStringExtra("wxpayErrorString");
			CommonResponse<OrderEntity> response = new CommonResponse<OrderEntity>();
			boolean isSuccess = false;
			switch (errorCode) {
			case 0:
				response.setReason("支付成功");
				isSuccess = true;
				break;
			case -2:
				response.setReason("支付已取消");
				break;
			default:
				if (TextUtils.isEmpty(errorString)) {
					errorString = "支付失败";
				}
				response.setReason(errorString);
				break;
			}
			if (mListener != null) {
				mListener.onPayActionFinish(isSuccess, PayWays.WXPay, response);
			}
			// Unregistering after the first result means each instance reacts to a single
			// broadcast.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		}
	}
}
