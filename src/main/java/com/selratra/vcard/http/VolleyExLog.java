/*
 * Holds the log tag and debug switch, and maps Volley Method constants to the names of HTTP verbs.
 */
package com.selratra.vcard.http;

import com.android.volley.Request.Method;

public class VolleyExLog {
	public static String TAG = "VolleyEx";
	/**
	 * Public and mutable, and false unless some caller sets it.
	 */
	public static boolean DEBUG = false;

	public static String getMethodName(int method) {
		String result = "Unknown method";
		// Unmatched values give "Unknown method"; DEPRECATED_GET_OR_POST is reported as "POST".
		switch (method) {
			case Method.GET :
				result = "GET";
				break;
			case Method.POST :
				result = "POST";
				break;
			case Method.PUT :
				result = "PUT";
				break;
			case Method.DELETE :
				result = "DELETE";
				break;
			case Method.HEAD :
				result = "HEAD";
				break;
			case Method.OPTIONS :
				result = "OPTIONS";
				break;
			case Method.TRACE :
				result = "TRACE";
				break;
			case Method.PATCH :
				result = "PATCH";
				break;
			case Method.DEPRECATED_GET_OR_POST :
				result = "POST";

		}
		return result;
	}

}
