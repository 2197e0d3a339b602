/*
 * Behaves like VCardVolleyRequest, but every constructor replaces the retry policy with a
 * DefaultRetryPolicy. That policy uses the inherited DEFAULT_TIMEOUT_MS, one retry and a backoff
 * multiplier of 1.0, so the retry keeps the same timeout.
 */
package com.selratra.vcard.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.selratra.vcard.http.data.BaseResponse;

import java.lang.reflect.Type;

public abstract class VCardVolleyRequestLessRetry<T extends BaseResponse> extends VCardVolleyRequest<T> {
	/**
	 * One retry means at most two attempts per request.
	 */
	private static final int RETRYNUM = 1;

	public VCardVolleyRequestLessRetry(Context context, String path, Object params) {
		super(context, path, params);
		// The policy is set after super returns, so it overrides whatever policy the parent
		// constructors set.
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, RETRYNUM, 1.0f));
	}

	public VCardVolleyRequestLessRetry(Context context, String path, Object params, Type type) {
		super(context, path, params, type);
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, RETRYNUM, 1.0f));
	}

	public VCardVolleyRequestLessRetry(Context context, String path, Object param, int dialogText) {
		super(context, path, param, dialogText);
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, RETRYNUM, 1.0f));
	}

	public VCardVolleyRequestLessRetry(Context context, String path, Object params, Type type, int dialogText) {
		super(context, path, params, type, dialogText);
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, RETRYNUM, 1.0f));
	}
}
