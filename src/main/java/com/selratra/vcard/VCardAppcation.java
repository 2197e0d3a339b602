/*
 * Holds the app-wide login session in static fields, persists it to preferences, and at process
 * start sets up image loading, the request queue and the gesture lock. onCreate must run before
 * any static helper, since they all read or write through mApplication. At start only the username
 * and the cookie are restored. The login entity itself is rebuilt by a /user/cardUserInfo request
 * when a cookie exists. Login, logout and profile refreshes go through setLoginEntity or the
 * cookie fields and then announce the change with local broadcasts named by the public constants
 * below.
 */
package com.selratra.vcard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.selratra.vcard.http.JsonParser;
import com.selratra.vcard.http.RequestQueueManager;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.utils.DeviceUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PrefsUtils;
import com.nostra13.universalimageloader.cache.disc.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.json.JSONException;

@ReportsCrashes(formKey = "", formUri = "http://crash-reports.example:8888/acrash/save", mode = ReportingInteractionMode.DIALOG, customReportContent = {ReportField.PACKAGE_NAME,
        ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE,
        ReportField.TOTAL_MEM_SIZE, ReportField.AVAILABLE_MEM_SIZE,
        ReportField.STACK_TRACE, ReportField.USER_CRASH_DATE,
        ReportField.CUSTOM_DATA}, resDialogIcon = android.R.drawable.ic_dialog_info,
// 弹窗上的icon
        resDialogTitle = R.string.crash_dialog_title,
// 弹窗标题
        resDialogText = R.string.crash_dialog_text,
// 弹窗的提示文本
        socketTimeout = 5000, reportType = HttpSender.Type.JSON,

        httpMethod = HttpSender.Method.POST)
public class VCardAppcation extends Application {

	// Local broadcast actions; the ones sent from here are LOGIN_STATUS_CHANGE on login and
	// logout, USER_INFO_UPDATE after a profile refresh and AUTO_LOGIN_SUCCESS after a restored
	// session.
	public static final String NEW_FOLLOW_NOTIFICATION = "newFollowNotification";
	public static final String LOGIN_STATUS_CHANGE = "loginStatusChanged";
	public static final String FINISH_ACTIVITY_NOTIFICATION = "finishActivity";
	public static final String USER_INFO_UPDATE = "updateUserInfo";
	public static final String AUTO_LOGIN_SUCCESS = "autoLoginDone";

	// Preference keys: the login entity is kept as JSON, the cookie as a raw string.
	private static final String LOGIN_ENTITY = "loginInfo";
	private static final String COOKIE = "cookie";

	private static VCardAppcation mApplication;

	// Null until a login or auto-login response arrives; initLoginInfo does not read it back from
	// preferences, so isLogin() is false at start.
	private static LoginEntity mLoginEntity = null;

	private static String mCookie = null;

	// Username taken from the stored entity or saved at logout, returned by getUsername() while
	// nobody is logged in.
	private static String lastUsername = null;

	public static VCardAppcation getApplication() {
		return mApplication;
	}

	public static LoginEntity getLoginEntity() {
		return mLoginEntity;
	}

	public static boolean isLogin() {
		return mLoginEntity == null ? false : mLoginEntity.isLogin();
	}

	// Persists the entity as JSON on every call, so it needs mApplication already set by onCreate.
	public static void setLoginEntity(LoginEntity loginEntity) {
		mLoginEntity = loginEntity;
		PrefsUtils.putString(mApplication, LOGIN_ENTITY, JsonParser.toJson(loginEntity));
	}

	public static String getUsername() {
		// The fallback lets auto-login and the login screen know who signed in last.
		return mLoginEntity != null ? mLoginEntity.getUsername() : lastUsername;
	}

	public static void setCookie(String cookie) {
		mCookie = cookie;
		PrefsUtils.putString(mApplication, COOKIE, cookie);
	}

	public static String getCookie() {
		return mCookie;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so the static setters and helpers called below can reach preferences and the
		// context.
		mApplication = this;

		initImageLoader();

		// The queue is set up before initLoginInfo, because auto-login may send a request straight
		// away.
		RequestQueueManager.init(this);
		// 初始化登陆数据
		initLoginInfo();

		// 注册手势锁
		registerActivityLifecycleCallbacks(GestureLockScreen.getInstance(this));
		// 注册Activity生命周期回调

	}

	private void initLoginInfo() {
		try {
			String loginEntityJson = PrefsUtils.getString(this, LOGIN_ENTITY, null);
			LoginEntity loginEntity = JsonParser.parseObject(loginEntityJson, LoginEntity.class);
			// Only the username is taken from the stored entity; the entity waits for the server
			// to confirm the session.
			if (loginEntity != null) lastUsername = loginEntity.getUsername();

			mCookie = PrefsUtils.getString(this, COOKIE, null);

			// Runs after mCookie is loaded, since it only fires when a cookie exists.
			tryToAutoLogin();
		} catch (JSONException e) {
			// A stored entity that fails to parse also skips the cookie read and auto-login.
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void initAcra() {
		ACRA.init(this);
		// Builds the HTTP headers ACRA attaches to crash reports: a protocol version, device
		// identifiers from DeviceUtils and three android.os.Build fields.
		HashMap<String, String> config = new HashMap<String, String>();
		config.put("ProtocolVersion", "1.0");
		config.put("DeviceId", DeviceUtils.getIMEI(this));
		config.put("PhoneNumber", DeviceUtils.getPhoneNumber(this));
		config.put("Device", android.os.Build.DEVICE);
		config.put("Model", android.os.Build.MODEL);
		config.put("Product", android.os.Build.PRODUCT);
		ACRA.getConfig().setHttpHeaders(config);
	}

	private void initImageLoader() {
		File cacheDir = new File(getCacheDir(), "images");
		cacheDir.mkdirs();

		// 100 * 1024 * 1024 = 104,857,600 bytes (100 MB), kept in a folder of the app's own cache
		// directory.
		LimitedDiscCache diskCache = new TotalSizeLimitedDiscCache(cacheDir, 100 * 1024 * 1024);

		// Thread priority 10 equals Thread.MAX_PRIORITY; the memory cache gets 1 percent of the
		// app's memory and keeps one size per image, and load tasks run first in, first out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).discCache(diskCache)
				.threadPriority(10).denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO).memoryCacheSizePercentage(1).build();
		ImageLoader.getInstance().init(config);
	}

	// Unlike updateUserInfo, this announces a login status change rather than a profile update.
	public void applicationLogin(LoginEntity loginEntity) {
		// 设置登陆实体
		setLoginEntity(loginEntity);
		postLoginStatusChangedBroadcast(this);

	}

	public void logout() {
		postLoginStatusChangedBroadcast(this);
		// Kept so getUsername() can still prefill the login screen after logout.
		if (mLoginEntity != null) lastUsername = mLoginEntity.getUsername();
		// Sent while mCookie still holds the session it ends.
		clearLoginInfo();
		// The stored login JSON stays in preferences, so the next start restores lastUsername from
		// it; only the cookie is cleared there.
		mLoginEntity = null;
		mCookie = null;
		PrefsUtils.putString(mApplication, COOKIE, mCookie);

	}

	/**
	 * 使之前的登录获取的cookie在服务器端失效
	 */
	public void clearLoginInfo() {
		// The reply is ignored. The session is taken now: the request goes out after logout has
		// cleared mCookie.
		final String cookie = mCookie;
		HttpUtils.request(new VCardVolleyRequest<BaseResponse>(mApplication, "/logout", null) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = super.getHeaders();
				// With no cookie the /logout request goes out without the SCARD_SESSION header.
				if (!TextUtils.isEmpty(cookie)) headers.put("SCARD_SESSION", cookie);
				return headers;
			}

			@Override
			public void onResponse(BaseResponse response) {

			}

		});
	}

	private void tryToAutoLogin() {
		// At start mLoginEntity is still null, so any saved cookie triggers the request.
		if (!TextUtils.isEmpty(mCookie) && !isLogin()) {
			// Comes from lastUsername here, because the entity is not loaded yet.
			String username = getUsername();
			HashMap<String, Object> requestBody = new HashMap<String, Object>();
			requestBody.put("username", username);
			HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this,
					"/user/cardUserInfo", requestBody) {

				@Override
				public void onResponse(CommonResponse<LoginEntity> response) {
					// Stores and persists the returned entity and sends LOGIN_STATUS_CHANGE, then
					// AUTO_LOGIN_SUCCESS for screens that wait on the restore.
					applicationLogin(response.getData());
					LocalBroadcastManager.getInstance(mApplication).sendBroadcast(new Intent(AUTO_LOGIN_SUCCESS));
				}

			});
		}
	}

	public void updateUserInfo(LoginEntity loginEntity) {
		setLoginEntity(loginEntity);
		postUpdateUserInfoBroadcase(this);
	}

	// Same endpoint as auto-login, but the result goes through updateUserInfo and sends
	// USER_INFO_UPDATE instead of a login broadcast.
	public void updateUserInfoFromWeb() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", getUsername());
		HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this, "/user/cardUserInfo",
				paramMap) {

			@Override
			public void onResponse(CommonResponse<LoginEntity> response) {
				updateUserInfo(response.getData());
			}
		});
	}

	public void postLoginStatusChangedBroadcast(Context context) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(new Intent(LOGIN_STATUS_CHANGE));
	}

	public void postUpdateUserInfoBroadcase(Context context) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(new Intent(USER_INFO_UPDATE));
	}


	// 新版界面使用的登录状态入口，与上面的 getLoginEntity/isLogin/getUsername 相同。
	// 没有静态的 getUser()：Android 的 ContextWrapper 已有同名实例方法，调用处改用 getLoginUser()

	public static Context getContext() {
		return mApplication;
	}

	public static LoginEntity getLoginUser() {
		return mLoginEntity;
	}

	public static boolean isLoggedIn() {
		return isLogin();
	}

	public static String getUserName() {
		return getUsername();
	}

	public static void startLogin() {
		Intent intent = new Intent(mApplication, LoginActivity.class);
		// Needed because the activity is started from the application context rather than an
		// Activity; the extra prefills the last known username.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(LoginActivity.EXTRA_USERNAME, getUsername());
		mApplication.startActivity(intent);
	}

	/**
	 * 已登录返回 true；未登录时打开登录界面并返回 false
	 */
	public static boolean checkLogin() {
		if (isLogin()) {
			return true;
		}
		startLogin();
		return false;
	}

	/** 回到首页（MainTabActivity），关掉其上的界面 */
	public static void returnHome(Activity activity) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainTabActivity, and SINGLE_TOP
		// hands the intent to that instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/** 交易后从服务器重新取用户信息（余额等） */
	public static void refreshUserInfo(Context context) {
		// Skipped when logged out, since the request needs the current username.
		if (isLogin()) {
			mApplication.updateUserInfoFromWeb();
		}
	}
}
