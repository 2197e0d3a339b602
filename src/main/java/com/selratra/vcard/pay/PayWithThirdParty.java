/*
 * Entry point for third-party payments. Each call picks a new Alipay or WeChat handler for the
 * given pay way and forwards to its pay or recharge method. Direct payments report straight to the
 * listener given at construction. Recharges are wrapped instead. On success, the user profile is
 * reloaded from /user/cardUserInfo before that listener gets success with a null response.
 * Failures pass through with the handler's own response.
 */
package com.selratra.vcard.pay;

import android.app.Activity;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.http.data.pay.OrderEntity.PayWays;
import com.selratra.vcard.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class PayWithThirdParty {

    private OnThirdPartyPayFinishListener mListener;

    public interface OnThirdPartyPayFinishListener {
        public void onPayActionFinish(boolean isSuccess, PayWays payWays, CommonResponse<OrderEntity> response) ;
    }

    public PayWithThirdParty(OnThirdPartyPayFinishListener listener) {
        mListener = listener;
    }

    /**
     * A fresh handler is built per call, and the constructor's listener is handed to it unchanged.
     */
    public void directPayWithThirdParty(String orderId, OrderEntity.PayWays payWays,Activity activity, String mcardId) {
        PayActionHandler mHandler = getHandlerByPayWay(activity, payWays);
        mHandler.pay(orderId, activity, mListener, mcardId);
    }

    public void recharge(final PayWays payWays, long rechargeNum, final Activity context) {
        PayActionHandler handler = getHandlerByPayWay(context, payWays);
        // The wrapper delays reporting a successful recharge until the user info has been
        // refreshed.
        handler.recharge(rechargeNum, context, new OnThirdPartyPayFinishListener() {

            @Override
            public void onPayActionFinish(boolean isSuccess, final PayWays payWays,CommonResponse<OrderEntity> response) {
                if(isSuccess) {
                    getUserInfo(payWays, context);
                } else {
                    if(mListener != null) {
                        // Failure reasons such as "WeChat not installed" or an SDK error arrive
                        // here in the handler's response and are forwarded as is.
                        mListener.onPayActionFinish(false, payWays, response);
                    }
                }

            }

        });
    }



    /**
     * Builds a new handler for each call. Construction does setup work with the activity, for
     * example WXPayWays registers its result receiver.
     */
    private PayActionHandler getHandlerByPayWay(Activity context, PayWays payWays) {
        PayActionHandler handler = null;
        switch (payWays) {
            case Alipay:
                handler = new AliPayWays(context);
                break;
            case WXPay:
                handler = new WXPayWays(context);
                break;
        }

        return handler;
    }



	private void getUserInfo(final PayWays payWays, Activity activity) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", VCardAppcation.getUsername());
		HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(
				activity, "/user/cardUserInfo", paramMap,R.string.confirming_recharge) {
			

			@Override
			public void onResponse(CommonResponse<LoginEntity> response) {
				// The refreshed login data is stored in the application before the listener is
				// told, so the listener can read the updated user info.
				VCardAppcation.getApplication().updateUserInfo(response.getData());
				if (mListener != null) {
					mListener
							.onPayActionFinish(true, payWays, null);
				}
			}
		});
	}


    /**
     * Contract both pay ways implement: pay settles an existing order, recharge tops up by an
     * amount, and each reports its outcome through the passed listener.
     */
    public interface PayActionHandler {
        public void pay(String orderId, Activity activity, OnThirdPartyPayFinishListener listener, String mcardId);
        public void recharge(long rechargeNum, Activity context,  OnThirdPartyPayFinishListener listener);
    }


}
