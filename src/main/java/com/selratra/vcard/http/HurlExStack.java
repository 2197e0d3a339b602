/*
 * Runs requests through HurlStack but first fails with an IOException when a context is set and
 * the device reports no usable network. In debug mode, after the call, it logs the extra headers
 * Volley passed and then the request's own headers.
 */
package com.selratra.vcard.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.selratra.vcard.utils.NetworkUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

public class HurlExStack extends HurlStack {
	
	private Context mContext;

	public HurlExStack(Context context, SSLSocketFactory sslSocketFactory){
		// The null URL rewriter leaves URLs unchanged; the given socket factory serves HTTPS
		// connections.
		super(null, sslSocketFactory);
		mContext = context;
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {


		// A null context skips this check, and RequestQueueManager builds this stack with null, so
		// its queue never applies it.
		if(mContext != null && !NetworkUtils.isNetworkEnable(mContext)) {
			throw new IOException("network disable");
		}

		HttpResponse hr = super.performRequest(request, additionalHeaders);

		if(VolleyExLog.DEBUG) {

			Set<String> set = additionalHeaders.keySet();
			Iterator<String> i = set.iterator();
			while (i.hasNext()) {
				String key = i.next();
				Log.i(VolleyExLog.TAG, "head :" + key + " - "+additionalHeaders.get(key));
			}

			Map<String,String> headers = request.getHeaders();
			set = headers.keySet();
			i = set.iterator();
			while(i.hasNext())
			{
				String key = i.next();
				Log.i(VolleyExLog.TAG, "head :" + key + " - "+headers.get(key));
			}
		}
		

		return hr;
	}
}
