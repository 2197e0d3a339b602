/*
 * Holds one app-wide Volley RequestQueue. init must run before getInstance, which returns null
 * until then, and a second init keeps the first instance.
 */
package com.selratra.vcard.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 *
 * 请求队列管理类
 *
 */
public class RequestQueueManager {

	private static RequestQueueManager mManager;
	private RequestQueue mRequestQueue;

	/**
	 * 获取单例
	 */
	public static RequestQueueManager getInstance(){
		return mManager;
	}

	public static void init(Context application)
	{
		if(mManager == null){
			mManager = new RequestQueueManager(application);
		}
	}

	public RequestQueueManager(Context application) {

		// The stack gets a null context, so HurlExStack skips its network check. Sockets come from
		// HttpsTrustManager's factory. Volley.newRequestQueue starts the queue at once.
		mRequestQueue = Volley.newRequestQueue(application, new HurlExStack(null, HttpsTrustManager.getSSLSocketFactory(application)));
	}

	public void cancelRequest() {

		if(mRequestQueue != null) {

			// The filter accepts every request, so cancelAll cancels all pending and in-flight
			// requests on this queue.
			RequestQueue.RequestFilter mRequestFilter = new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {

					return true;
				}
			};
			mRequestQueue.cancelAll(mRequestFilter);
		}
	}

	public RequestQueue getRequestQueue(){
		return mRequestQueue;
	}

}
