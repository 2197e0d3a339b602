/*
 * Returns the platform default SSLSocketFactory from HttpsURLConnection, so certificates go
 * through the system's normal checks. The context argument is ignored.
 */
package com.selratra.vcard.http;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * https 请求使用的 SSLSocketFactory：使用系统默认的证书校验
 */
public class HttpsTrustManager {

	public static SSLSocketFactory getSSLSocketFactory(Context context) {
		return HttpsURLConnection.getDefaultSSLSocketFactory();
	}
}
