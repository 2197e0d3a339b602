/*
 * Acts as app-wide activity lifecycle callbacks that decide when the gesture lock screen must be
 * shown, and keeps the count of failed gesture attempts. Started and stopped activities are
 * counted in a static counter. When the count drops to zero, the time of leaving is saved to
 * preferences. When the first activity starts again, the time away is compared with
 * maxUnlockPeriod to set the static needUnLock flag. While that flag is set, each resumed activity
 * other than GestureLoginActivity opens the gesture screen. tryToUnlockWithGesture clears the flag
 * and asks the server to check the gesture, while the static error helpers keep the failure count
 * in preferences, capped at MAX_ERROR_TIME.
 */
package com.selratra.vcard.http.data.password;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.ui.login.GestureLoginActivity;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PrefsUtils;

import java.util.Date;

public class GestureLockScreen implements Application.ActivityLifecycleCallbacks {
	/**
	 * All state is static, so this single instance is shared and getInstance returns it whatever
	 * context is passed.
	 */
	private static GestureLockScreen entityInstance = new GestureLockScreen();
	private static final String ENTER_BACKGROUND_TIME = "enterBackgroundTime";
	private static final String GESTURE_ERROR_TIME = "gestureErrorTime";
	public static final int MAX_ERROR_TIME = 5;
	/**
	 * Set only by enterForeground after a long absence and cleared only by tryToUnlockWithGesture;
	 * onActivityResumed reads it.
	 */
	private static boolean needUnLock = false;
	// seconds the app may stay in background before it has to be unlocked again
	private static long maxUnlockPeriod = 300l;
	/**
	 * Number of started but not yet stopped activities; reaching zero marks the app as gone to the
	 * background.
	 */
	private static int openActivityCounter = 0;
	public interface GestureUnlockListener {
		public void unlockResult(boolean unlockSuccess);
	}

	private  GestureLockScreen() {
	}

	public static GestureLockScreen getInstance(Context context) {
		return entityInstance;
	}

	/**
	 * Adds one failure to the stored count but never goes past the cap: a stored 3 becomes 4, and
	 * a stored 5 is raised to 6 and then put back to 5.
	 */
	public static void plusErrorAmout(Context context) {
		int amout = PrefsUtils.getInt(context, GESTURE_ERROR_TIME, 0);
		if (++amout > MAX_ERROR_TIME) {
			    amout--;
			    }
		PrefsUtils.putInt(context, GESTURE_ERROR_TIME, amout);
	}

	public static boolean isNoMoreInputChance(Context context) {
		int redErrorAmout = PrefsUtils.getInt(context, GESTURE_ERROR_TIME, 0);
		if (redErrorAmout >= MAX_ERROR_TIME) {
			return true;
		}else {
			return false;
		}
	}

	public static void resetErrorAmout(Context context) {
		PrefsUtils.putInt(context, GESTURE_ERROR_TIME, 0);
	}
	
	/**
	 * Maximum minus stored failures, e.g. 2 failures leave 3 tries; the result is 0 once the count
	 * reaches the cap.
	 */
	public static int getLeftTryAmout(Context context) {
		int lefTryTimes;
		int amout = PrefsUtils.getInt(context, GESTURE_ERROR_TIME, 0);
		lefTryTimes = MAX_ERROR_TIME - amout;
		return lefTryTimes;
	}

	public boolean getNeedUnclock() {
		return needUnLock;
	}

	/**
	 * Records the time only for a logged-in user; otherwise any earlier saved timestamp stays in
	 * place.
	 */
	private void enterBackground(Context context) {
		if (VCardAppcation.isLogin()) {
			PrefsUtils.putLong(context, ENTER_BACKGROUND_TIME, new Date()
				.getTime());
		}
	}

	/**
	 * A timestamp of 0 means none was saved and skips the check. A time away of 301 s gives 301000
	 * ms, which is over 300 * 1000 and sets the flag; exactly 300 s does not.
	 */
	private static void enterForeground(Context context) {
		if (VCardAppcation.isLogin()) {
			long timestamp = PrefsUtils.getLong(context, ENTER_BACKGROUND_TIME,
					0l);
			if (timestamp > 0) {
				Date enterBackgroundTime = new Date(timestamp);
				Date now = new Date();
				if (now.getTime() - enterBackgroundTime.getTime() > maxUnlockPeriod
						* 1000) {

					needUnLock = true;
				}

			}
		}
	}

	public static void tryToUnlockWithGesture(final Activity activity,
			String username, String gesture,
			final GestureUnlockListener listener) {
		// The flag is cleared before the request is sent, so resumed activities stop opening the
		// lock screen whatever the server answers.
		needUnLock = false;

		CheckGesutureRequest request = new CheckGesutureRequest();
		request.setUsername(username);
		request.setGesture(gesture);
		HttpUtils mHttpUtils = new HttpUtils(activity);
		// The success callback reports true and an operation failure reports false; the listener
		// may be null and is then skipped.
		mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(
				activity, "/user/checkGesture", request, R.string.logining) {

			@Override
			public void onResponse(BaseResponse response) {
				if (listener != null) {
					listener.unlockResult(true);
				}
			}

			@Override
			protected void onResponseOperationFail(BaseResponse response) {
				if (listener != null) {
					listener.unlockResult(false);
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		openActivityCounter++;
		// Only the first start after the counter was at zero counts as returning to the
		// foreground.
		if (openActivityCounter == 1) {
			enterForeground(activity.getApplicationContext());
		}

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// The gesture screen itself is left out so that resuming it does not open another copy on
		// top of it.
		if (!(activity instanceof GestureLoginActivity)) {
			if (needUnLock) {
				lockScreen(activity);
			}
		}

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		openActivityCounter--;
		// At or below zero no started activity remains, so the time of leaving is stored.
		if (openActivityCounter <= 0) {
			enterBackground(activity.getApplicationContext());
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	/** 打开手势登录界面，解锁前不能回到被锁的界面；标签页里的子界面随宿主恢复，由宿主打开一次 */
	public static void lockScreen(Context activity) {
		if (activity instanceof Activity && ((Activity) activity).isChild()) return;
		activity.startActivity(new Intent(activity, GestureLoginActivity.class));
	}
}
