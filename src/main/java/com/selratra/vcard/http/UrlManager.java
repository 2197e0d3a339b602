/*
 * Supplies the API base URL and the common request headers. Servers are kept in order: getBaseUrl
 * returns the first unless getTestUrl gives a value, and updateWeight rotates the list so the next
 * server comes first. The single instance comes either from init with explicit values or lazily
 * from getInstance with the application and the defaults; whichever runs first wins.
 */
package com.selratra.vcard.http;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyLog;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlManager {
	
	public static final String TAG = UrlManager.class.getSimpleName();
	public static final String PROTOCOL_VERSION = "1.0";
	
	//生产环境
	public static String[] API_BASE_URL = new String[] {"https://mapi.app.example/mobile/api"};

	public static  String SHOP_SHARE_BASE_URL = "www.app.example";

	public static  String APP_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.selratra.vcard";

	public static String PERSONAL_INFO_URL = "http://www.app.example/others/edit_promoter";

	/**
	 * Sent as the CLIENT_VERSION header in getHeaders.
	 */
	public static String VERSION_CODE = "17";

	private static UrlManager mManager = null;

	private Application mApplication;

	private Url[] baseUrl;

	private String mVersion;

	
	public static synchronized UrlManager getInstance(){
		
		if(mManager == null){
			// Falls back to the application from VCardAppcation and the default URL list and
			// protocol version.
			mManager = new UrlManager(VCardAppcation.getApplication(), API_BASE_URL, PROTOCOL_VERSION);
		}
		
		return mManager;
	}

	/**
	 * 获取应用程序的Context
	 * @return Context
	 */
	public Context getContext(){
		return mApplication;
	}
	
	private UrlManager(Application application, String[] url, String version){

		this.mApplication = application;

		// Order is kept, so index 0 is the first URL given. An empty array leaves nothing, and
		// then both getBaseUrl and updateWeight throw ArrayIndexOutOfBoundsException.
		baseUrl = new Url[url.length];

		mVersion = version;

		int count = baseUrl.length;
		for(int i=0; i<count;i++){
			baseUrl[i] = new Url();
			baseUrl[i].url = url[i];
			baseUrl[i].weight = 1;
		}
	}


	/**
	 * 获取对外接口的服务器地址
	 * @return 测试地址不为空时返回测试地址，否则返回第一个服务器地址
	 */
	public String getBaseUrl() {

		String testUrl = getTestUrl();
		// A test URL, when present, takes precedence over the server list.
		return  testUrl == null ? baseUrl[0].url : testUrl;
	}

	/**
	 * 获取测试服务器地址
	 * @return 地址
	 */
	public String getTestUrl() {
		return null;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("DeviceId", DeviceUtils.getIMEI(mApplication));
		params.put("ProtocolVersion", mVersion);
		params.put("Device", Build.DEVICE);
		params.put("Model", Build.MODEL);
		params.put("PhoneNumber", DeviceUtils.getPhoneNumber(mApplication));
		params.put("Product", "Android");
		params.put("Board", Build.BOARD);
		params.put("CLIENT_VERSION",VERSION_CODE);
		// CardId is added only while a login entity exists, and SCARD_SESSION only when the stored
		// cookie is non-empty.
		if (VCardAppcation.getLoginEntity() != null)
			params.put("CardId",VCardAppcation.getLoginEntity().getCardId());


        if (!TextUtils.isEmpty(VCardAppcation.getCookie())) {

            params.put("SCARD_SESSION",VCardAppcation.getCookie());
        }


		return params;
	}

	/**
	 * 初始化实例
	 */
	public static synchronized void init(Application application, String[] url, String version){
		
		if(mManager == null){
			mManager = new UrlManager(application, url, version);
		}
		
		// Runs on every init call, even when the instance already existed.
		VolleyLog.setTag(TAG);
	}
	
	private class Url {
		String url;
		int weight;
	}


	/**
	 * 将第一个服务器地址移到最后
	 */
	public void updateWeight(){
		
		// Rotates left by one: [A, B, C] becomes [B, C, A]. With one URL, nothing changes.
		Url tmp = baseUrl[0];
		
		for(int i=0;i<baseUrl.length-1;i++){
			baseUrl[i] = baseUrl[i+1];
		}
		
		baseUrl[baseUrl.length-1] = tmp;
		
	}
}
