/*
 * Holds the server path, header-name and result-code constants, and sends Volley requests built on
 * VCardVolleyRequest. Every send path calls start() on the request and then adds it to a request
 * queue. The static request method uses the manager from RequestQueueManager.getInstance, while
 * the instance methods use a manager this object creates lazily from its context. The path-based
 * performRequest wraps a CommonResponse request so that an optional OnReceiveListener sees success
 * and failure results first. cancelAllRequests goes to the instance manager rather than the
 * getInstance one.
 */
package com.selratra.vcard.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selratra.vcard.http.RequestQueueManager;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;

import java.lang.reflect.Type;

public class HttpUtils {
	// ------------------common http path--------------------
	public static final String PATTERN_REGISTER = "/register";
	public static final String PATTERN_LOGIN = "/login";
	public static final String PATTERN_SMS_VERIFY = "/verifyCode";
	public static final String PATTERN_SMS_CODE = "/smsCode";
	public static final String PATTERN_SMS_CODE_NEW = "/smsCodeNew"; // 注册发送短信验证码
	public static final String PATTERN_FEEDBACK = "/feedback";
	public static final String PATTERN_CITY_LIST = "/cityList";
	public static final String PATTERN_BUSINESS_ZONES = "/businessZones";
	public static final String PATTERN_SHOP_SALES = "/getAtvInfo";
	public static final String PATTERN_SHOP_BONUSES = "/exchangeList";
	public static final String PATTERN_CARD_TRADES = "/user/cardTrades";
	public static final String PATTERN_USER_INFO = "/user/cardUserInfo";
	public static final String PATTERN_SEARCH_MERCHANTS = "/searchMerchants";
	public static final String PATTERN_SEARCH_SHOPS = "/searchShops";

	// all shops discount card info
	public static  final String ALL_SHOP_DISCOUNT_CARD_INFO="/user/getAllPnCardInfo";
	// get discount pay info
	public static final String GET_PAY_INFO = "/user/getPayCardInfoNew";
	// self discount info
	public static final String SELF_DISCOUNT = "/user/getPayCardInfoNew";
	// shop child discount info
	public static final String SHOP_CHILD_DISCOUNT_INFO = "/user/getCouponInfo";
	// 店中店优惠券详情
	public static final String SHOP_COUPON_DETAIL = "/user/getCouponDetail";
	// 领取店中店的优惠
	public static final String RECEIVE_SHOP_DISCOUNT = "/user/takePnCoupon";
	// 核销店中店的优惠
	public static final String WRITE_OFF_USE_PROJECT = "/user/writeOffPnCoupon";
	
	public static final String PATTERN_SHOP_DETAILS = "/shopDetail";
	public static final String PATTERN_SHOP_BRANCHES = "/shopBranches";
	public static final String PATTERN_FOLLOW = "/user/follow";
	public static final String PATTERN_UNFOLLOW = "/user/unfollow";
	public static final String PATTERN_FOLLOW_LIST = "/user/followList";
	public static final String PATTERN_GET_INVITE_INFO = "/user/getInviteInfo";
	public static final String PATTERN_VERIFY_INVITE = "/user/verifyInvite";
	public static final String PATTERN_USER_PROFILE = "/user/updateProfile";
	
	public static final String Get_Promoter_Info = "/user/getPromoterInfo";
	public static final String Get_Banner_List = "/getBannerList";
	public static final String Get_Apply_Promoter_Cash = "/user/applyPromoterCash";
	public static final String Get_Promoter_Record = "/user/getPromoterRecord";
	public static final String Get_Bank_Info = "/user/bindBankInfo";
	public static final String Get_Services_Content = "/getServiceContent";
	public static final String Get_Recharge = "/user/promoterRecharge";
	public static final String Get_Recommend_Shops = "/getRecommendShops";
	
	//--------------------------------pay---------------------------

	public static final String PATTERN_TRADE_START = "/user/tradeStart";
	public static final String PATTERN_TRADE_PROBE = "/user/tradeProbe";
	public static final String PATTERN_TRADE_CONFIRM = "/user/tradeConfirm";
	public static final String PATTERN_TRADE_END = "/user/tradeEnd";
	public static final String PATTERN_ALIPAY_RECHARGE = "/user/alipayInfo";
	public static final String PATTERN_WXPAY_RECHARGE = "/user/wxpayInfo";
	public static final String PATTERN_CHECK_PAY_PASSWORD = "/user/checkPayPass";
	public static final String PATTERN_CHECK_GESTURE_PASSWORD = "/user/checkGesture";
	public static final String PATTERN_CHECK_LOGIN_PASSWORD = "/user/checkLoginPass";
	public static final String PATTERN_MODIFY_PAY_PASSWORD = "/user/changePayPass";
	public static final String PATTERN_MODIFY_GESTURE_PASSWORD = "/user/changeGesture";
	public static final String PATTERN_MODIFY_LOGIN_PASSWORD = "/user/changeLoginPass";
	public static final String PATTERN_RESET_PAY_PASSWORD = "/user/resetPayPass";
	public static final String PATTERN_RESET_GESTURE_PASSWORD = "/user/resetGesture";
	public static final String PATTERN_RESET_LOGIN_PASSWORD = "/user/resetLoginPass";
	public static final String PATTERN_DIRECT_PAY = "/user/directPay";
	public static final String PATTERN_DIRECT_PAY_RESULT = "/user/directPayResult";
	public static final String PATTERN_EXCHANGE = "/user/addExchangeOrder";
	public static final String Get_SCAN="/acquireCoupon";
	// 订阅用户第一次进入app  获得卡信息
	public static final String GET_REGISTER_NEW="/registerNew";
	
	// 所有卡的优惠信息
	public  static final String GET_DICOUNT_INFO="/user/getAllCardInfo";
	public static  final  String SHOP_COUPON_SHOP_LIST="/user/getCouponShopList";
	public static final String GET_BRIEF_COUPONS = "/user/getBriefCoupons";
	
	/**
	 * Generic result codes run from 4000 to 4003. They are separate from the 7001 to 7007 promoter
	 * codes and the 8001 pay-password code, so each value names one case.
	 */
	public static final int CODE_FAIL = 4000;
	public static final int CODE_SUCCESS = 4001;
	public static final int CODE_TIMEOUT = 4002;
	public static final int CODE_SESSION_EXPIRED = 4003;
	
	public static final String GET_TRADE_USER = "/user/tradeStartbyUser";
	public static final String GET_END_TRADE_INFO = "/user/tradeProbeWithCard";
	public static final String EDIT_PERSONAL_INFO = "/user/edit_promoter";
	public static final String GET_CATEGORY = "/getCategory";
	public static final String CLEAR_LOGIN_INFO = "/logout";
	

	// ----------------header--------------------
	public static final String HEADER_DEVICE = "Device";
	public static final String HEADER_PROTOCOL_VERSION = "ProtocolVersion";
	public static final String HEADER_VERSION_CODE = "CLIENT_VERSION";
	public static final String HEADER_PRODUCT = "Product";
	public static final String HEADER_BOARD = "Board";
	public static final String HEADER_MODEL = "Model";
	public static final String HEADER_SCARD_SESSION = "SCARD_SESSION";
	public static final String HEADER_CARD_ID = "CardId";
	public static final String HEADER_IMEI = "DeviceId";
	public static final String HEADER_PHONE_NUMBER = "PhoneNumber";
	public static final int PAY_PWD_ERROR = 8001; // 支付密码错误

	// --------------promoter code-------------------
	public static final int PROMOTER_BANNED = 7001; // 账号已禁用
	public static final int PROMOTER_NOT_PASS = 7002; // 推接员申请或审核审核被拒绝。
	public static final int PROMOTER_APPLY_NOT_MEET_BASE_LIMIT = 7003; // 不满足最低提现
	public static final int PROMOTER_NOT_APPLY_NOT_MEET_MINIMAL = 7004; // 不满足最低邀请数量不足
	public static final int PROMOTER_BALANCE_NOT_ENOUGH = 7005; // 余额不足
	public static final int PROMOTER_LAST_APPLY_NOT_FINISHED = 7006; // 上次申请没有操作完毕
	public static final int PROMOTER_LAST_EXCEED_MONTH_APPLY_LIMIT = 7007; // 超出上月次数

	/**
	 * Created only on first use by getRquestQueueMgr, so an HttpUtils that never sends holds no
	 * manager.
	 */
	private RequestQueueManager mMgr = null;

	/**
	 * Context handed to each request built by the path-based performRequest and to the lazily
	 * created manager.
	 */
	private Context mCtx = null;


	public HttpUtils(Context context) {
		mCtx = context;
	}


	/**
	 * Entry point for callers with no HttpUtils instance. It starts the request, then queues it on
	 * the manager returned by getInstance rather than on a per-instance manager.
	 */
	public static <T extends BaseResponse> void request(VCardVolleyRequest<T> request) {
		request.start();
		RequestQueueManager.getInstance().getRequestQueue().add(request);
	}
	
	/**
	 * Delegates straight to performRequest, so both names behave the same.
	 */
	public <T extends BaseResponse> void execute(VCardVolleyRequest<T> request) {
		performRequest(request);
	}

	public <T extends BaseResponse> void performRequest(VCardVolleyRequest<T> request) {
		// start() runs before add, so the request is already started by the time the queue can
		// dispatch it.
		request.start();
		getRquestQueueMgr().getRequestQueue().add(request);
	}
	
	/**
	 * Builds an anonymous request from the path, params and response Type, routes its outcomes to
	 * the listener, then sends it through the instance manager. For example, a listener that
	 * returns true on failure suppresses the default failure handling. Returning false, or passing
	 * no listener, leaves failure handling to VCardVolleyRequest.
	 */
	public void performRequest(final String path, final Object params, final Type type,
			final OnReceiveListener onReceiveListener) {
		VCardVolleyRequest<CommonResponse<?>> request = new VCardVolleyRequest<CommonResponse<?>>(
				mCtx, path, params, type) {
			@Override
			public void onResponse(CommonResponse<?> response) {
				// With a null listener, successful responses are dropped silently; there is no
				// default success handling here.
				if (onReceiveListener != null)
					onReceiveListener.onReceive(this, true, response);
			}

			@Override
			protected void onResponseOperationFail(CommonResponse<?> response) {
				// The listener is asked first. The super class's failure handling runs only when
				// there is no listener or the listener returns false, so a listener that returns
				// true owns the whole failure.
				if (onReceiveListener == null
						|| !onReceiveListener.onReceive(this, false, response)) {
					super.onResponseOperationFail(response);
				}
			}

			@Override
			protected void onResponseError(VolleyError error, Context context) {
				// Transport errors go straight to the default handler. The listener is never told
				// about them, only about responses the server returned.
				super.onResponseError(error, context);
			}
		};
		performRequest(request);
	}





	/**
	 * Callback for the path-based performRequest. Its return value only matters for failed
	 * operations, since the success path ignores it.
	 */
	public interface OnReceiveListener {
		/**
		 * called when an result has been received from server.
		 * 
		 * @param request
		 *            request object, can retrieve tag of this request
		 * @param success
		 *            whether operation is successful or not
		 * @param response
		 *            response data
		 * @return if the request is handled successfully, return
		 *         <code>true</code>, otherwise return <code>false</code>, and
		 *         the request will handle itself by default process
		 */
		boolean onReceive(Request<?> request, boolean success, CommonResponse<?> response);
	}
	
	/**
	 * Creates the manager from mCtx on the first call and reuses it afterwards, so every request
	 * sent from this instance goes through one queue manager.
	 */
	private RequestQueueManager getRquestQueueMgr(){
		if (mMgr == null) {
			mMgr = new RequestQueueManager(mCtx);
		}
		return mMgr;
	}
	
	public void cancelAllRequests(){
		// Cancels through this instance's manager; requests sent with the static request method
		// were queued on the getInstance manager instead.
		getRquestQueueMgr().cancelRequest();
	}
}
