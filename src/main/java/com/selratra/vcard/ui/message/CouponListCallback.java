/*
 * Passes the full coupon list from the response to ExpiredCouponActivity.showCoupons, which picks
 * out the coupons it needs; this callback filters nothing.
 */
package com.selratra.vcard.ui.message;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.dicount.Card;

import java.util.ArrayList;

/**
 * /user/getAllCouponInfo：用户的全部优惠券，交给过期优惠券界面挑出消息中的那几张
 */
public class CouponListCallback extends VCardVolleyRequest<CommonResponse<ArrayList<Card>>> {

	private final ExpiredCouponActivity activity;

	public CouponListCallback(Context context, ExpiredCouponActivity activity, String path, Object request, int dialogText) {
		super(context, path, request, dialogText);
		this.activity = activity;
	}

	@Override
	public void onResponse(CommonResponse<ArrayList<Card>> response) {
		// The data is passed as is, without a null check.
		activity.showCoupons(response.getData());
	}
}
