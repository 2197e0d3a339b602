/*
 * Base class for POST requests whose replies extend BaseResponse. It sends each parsed reply, by
 * its code, to the subclass callback, to the session-expired handling, or to a failure dialog, and
 * it shows Volley errors as throttled dialogs. start and finish wrap a request in an optional
 * progress HUD whose text is a string resource id, with -1 meaning no HUD. The static isFastThree
 * flag and mHandler are shared by all instances: one error dialog closes the flag, and a
 * TIPS_ERROR message sent about 3000 ms later opens it again. Timeout and network errors also make
 * UrlManager update its address weight.
 */
package com.selratra.vcard.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.ui.login.GestureLoginActivity;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.ProgressHUD;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class VCardVolleyRequest<T extends BaseResponse>
		extends BaseVolleyRequest<T> {


	/**
	 * Message code that mHandler uses to reopen the error-dialog gate.
	 */
	public static final int TIPS_ERROR = 9880;
	private static final String TAG = VCardVolleyRequest.class.getSimpleName();
	/**
	 * Static, so one error dialog blocks the next ones from every request, not just this one.
	 */
	public static boolean isFastThree = true;
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that first initializes this class.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIPS_ERROR: {
					isFastThree = true;
					break;
				}
			}
		}
	};
	private Context mContext;
	private ProgressHUD mProgressDialog = null;
	/**
	 * String resource id for the HUD text; -1 means no HUD is shown.
	 */
	private int mDialogText;

	public VCardVolleyRequest(Context context, String path, Object params,
			int dialogText) {
		super(Method.POST, path, params);
		mContext = context;
		mDialogText = dialogText;
		// This constructor turns off caching with setShouldCache(false), while the Type
		// constructor sets the cache max age to zero instead.
		setShouldCache(false);
	}

	public VCardVolleyRequest(Context context, String path, Object params,
			Type type, int dialogText) {
		super(Method.POST, path, params, type);
		mContext = context;
		mDialogText = dialogText;
		setCacheMaxAge(0);
	}

	public VCardVolleyRequest(Context context, String path, Object params) {
		this(context, path, params, -1);
	}

	public VCardVolleyRequest(Context context, String path, Object params,
			Type type) {
		this(context, path, params, type, -1);
	}

	@Override
	public void start() {
		super.start();
		// The two shorter constructors pass -1, so requests built through them run without a HUD.
		if (mDialogText != -1) {
			mProgressDialog = ProgressHUD.show(mContext,
					mContext.getText(mDialogText), true, false, null);
		}
	}

	@Override
	public void finish(boolean isSuccess) {
		super.finish(isSuccess);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field keeps a second finish call from dismissing the same HUD again.
			mProgressDialog = null;
		}
	}

	@Override
	protected boolean processResponse(T response) {
		boolean result = true;
		// Code 4001 calls onResponse and returns true, any code other than 4001 or 4003 calls
		// onResponseOperationFail and returns false, and 4003 returns true even though onResponse
		// is never called.
		switch (response.getCode()) {
			case 4001 : {
				onResponse(response);
				result = true;
				break;
			}
			case 4003 :
				handleSessionExpired(response);
				break;
			default :
				onResponseOperationFail(response);
				result = false;
		}
		return result;
	}

	/**
	 * 请求block成功回调的方法
	 */
	public abstract void onResponse(T response);

	/**
	 * 登录过期处理，默认跳转到登录界面
	 */
	private void handleSessionExpired(T response) {

		// The login is cleared before any dialog, so it is dropped even when the context is not an
		// Activity and no dialog appears.
		VCardAppcation.setLoginEntity(null);
		if (mContext instanceof Activity) {
			DialogUtils.showErrorDialog(mContext, response.getReason(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext,
									LoginActivity.class);
							intent.putExtra("userName", VCardAppcation.getUsername());
							mContext.startActivity(intent);
							// Only a GestureLoginActivity host is closed; any other activity stays
							// on the back stack below the login screen.
							if (mContext instanceof GestureLoginActivity) {
								((Activity) mContext).finish();
							}
						}
					});
		}
	}

	/**
	 * 请求block操作失败
	 */
	protected void onResponseOperationFail(T response) {
		// The isFinishing check skips showing a dialog on an activity that is closing.
		if ((mContext instanceof Activity)
				&& !((Activity) mContext).isFinishing()) {
			DialogUtils.showErrorDialog(mContext, response.getReason());
		}
	}

	/**
	 * 请求头
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		return UrlManager.getInstance().getHeaders();
	}

	protected void onResponseError(VolleyError error, Context context) {
		try {
			// Example: three errors within 3000 ms show one dialog; the second and third find
			// isFastThree false and are dropped until TIPS_ERROR resets it.
			if ((context instanceof Activity) && isFastThree) {
				DialogUtils.showErrorDialog(context, getMessageFromException(
						context, error));
				isFastThree = false;
				mHandler.sendEmptyMessageDelayed(TIPS_ERROR, 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求遇到异常
	 */
	@Override
	protected boolean processError(VolleyError error) {
		error.printStackTrace();
		updateWeight(error);
		onResponseError(error, mContext);
		return false;
	}

	/**
	 * 更新使用地址权重
	 */
	public void updateWeight(VolleyError error) {
		// In Volley, NoConnectionError extends NetworkError, so it also triggers a weight update.
		if (error instanceof TimeoutError || error instanceof NetworkError) {
			UrlManager.getInstance().updateWeight();
		}
	}

	public static String getMessageFromException(Context context,
			VolleyError error) {
		String tips;
		// Order matters: NoConnectionError is a NetworkError subclass, so it must be tested before
		// NetworkError to get its own message.
		if (error instanceof TimeoutError) {
			tips = context.getString(R.string.network_io_fail);
		} else if (error instanceof NoConnectionError) {
			tips = context.getString(R.string.network_client_fail);
		} else if (error instanceof NetworkError) {
			tips = context.getString(R.string.network_server_fail);
		} else if (error instanceof ParseError) {
			tips = context.getString(R.string.network_json_fail);
		} else if (error instanceof ServerError) {
			tips = context.getString(R.string.network_response_fail)
					+ " error code:" + error.networkResponse.statusCode;
		} else {
			tips = context.getString(R.string.network_unknow_fail);
		}
		return tips;
	}
}
