/*
 * Wraps a Volley request that sends an object as a UTF-8 JSON body and turns the response into an
 * entity of the type given by the subclass's generic argument or passed in explicitly. The
 * constructor serializes the body, resolves the response type and sets the retry policy. On the
 * network thread parseNetworkResponse gunzips when flagged, decodes, deserializes with JsonUtils
 * and builds a cache entry. Volley then calls deliverResponse or deliverError, which hand the
 * result to processResponse or processError and end with finish. The cache key joins URL and JSON
 * body, so identical requests share one cache entry.
 */
package com.selratra.vcard.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 *
 * 基础的http请求类、规定请求包含response的基本信息，定义请求的基本参数，如超时时间
 *
 * @param <T> 返回结果的类型
 *
 */
public abstract class BaseVolleyRequest<T extends BaseResponse> extends Request<T> {

	/* 默认的超时时间与最大重试次数 */
	public static final int DEFAULT_TIMEOUT_MS = 5000;
	/**
	 * The constructor pairs these with a backoff multiplier of 1, and DefaultRetryPolicy adds
	 * timeout times multiplier on each retry, so the timeout doubles: 5000, 10000, 20000 and 40000
	 * ms over at most four attempts.
	 */
	public static final int DEFAULT_MAX_RETRIES = 3;

	/* 返回结果消息头中是否采用gzip压缩 */
	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

	/* 返回结果消息头中，以gzip方式待压缩 */
    public static final String ENCODING_GZIP = "gzip";

	/* http的输入输出参数utf-8编码 */
    public static final String PROTOCOL_CHARSET = "utf-8";

	/* http的输入输出参数content-type */
    public static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	/* 请求实体的类型 */
    protected Class<T> mEntityClass;
    
    /**
     * Target type handed to JsonUtils.fromJson; it may be a ParameterizedType, which lets generic
     * response shapes deserialize fully.
     */
    protected Type mEntityType;

	/* 请求的参数json字符串 */
	protected String mRequestBody;
	
	/* 请求的优先级 */
	protected Priority mPriority = Priority.NORMAL;

	/* 返回结果缓存时间 */
	protected long mCacheMaxAge = 30;

    /**
     * The URL is baseUrl and requestPath joined with no separator, so one of them must supply the
     * slash. The Volley error listener is null because errors go through the overridden
     * deliverError. getClass() is the runtime subclass, so the type comes from that subclass's own
     * extends clause.
     */
    public BaseVolleyRequest(int method, String baseUrl, String requestPath, Object requestBody) {
        super(method, baseUrl + requestPath, null);

        // With a null body, mRequestBody stays null, getBody sends no bytes and the cache key is
        // the URL alone.
        if (requestBody != null) {
        	mRequestBody = JsonUtils.toJson(requestBody);
		}

        //获取响应内容的Java类型
		mEntityType = getResponseType(getClass());

		//定义请求的超时时间
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, 1f));
    }

	/**
	 * Uses POST and the base URL UrlManager currently reports.
	 */
	public BaseVolleyRequest(String requestPath, Object requestBody) {
		this(Method.POST, UrlManager.getInstance().getBaseUrl(), requestPath, requestBody);
	}

    public BaseVolleyRequest(int method, String requestPath, Object requestBody) {
        this(method, UrlManager.getInstance().getBaseUrl(), requestPath, requestBody);
    }
    
	/**
	 * Overwrites the type the delegated constructor resolved, for subclasses whose extends clause
	 * does not carry a usable response type.
	 */
	public BaseVolleyRequest(int method, String requestPath, Object requestBody, Type type) {
		this(method, UrlManager.getInstance().getBaseUrl(), requestPath, requestBody);

		//获取响应内容的Java类型
		mEntityType = type;
	}

	/**
	 *
	 * 获取一个类泛型参数的Java类型
	 *
	 * 例如，
	 *
	 * class A extends B<C>
	 *
	 * 则 getSuperClassGenricType(Class<A>)即为 getSuperClassGenricType(Class<A>, 0)
	 * 返回C.class
	 *
	 * @param clazz 该类
	 * @return 参数是定义在泛型上的第一个参数的Java类型class
	 *
	 */
	static public Class<?> getSuperClassGenricType(Class<?> clazz) {

		return getSuperClassGenricType(clazz, 0);
	}

	/**
	 *
	 * 获取一个类泛型参数的Java类型
	 *
	 * 例如，
	 *
	 * class A extends B<C, D>
	 *
	 * 则 getSuperClassGenricType(Class<A>, 0) 返回C.class
	 *
	 * @param clazz 该类
	 *
	 * @param index 想要获取的参数在泛型中的位置
	 *
	 * @return 参数；无法取得时返回Object.class
	 *
	 */
	static public Class<?> getSuperClassGenricType(Class<?> clazz, int index) throws IndexOutOfBoundsException {

		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {

			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {

			return Object.class;
		}

		// A type argument such as List<String> or a type variable is not a Class, so it yields
		// Object.class rather than a partial type.
		if (!(params[index] instanceof Class)) {

			return Object.class;
		}

		return (Class) params[index];
	}

	/**
	 *
	 * 获取一个类父类泛型的第一个参数的Java类型
	 *
	 * 例如，
	 *
	 * class A extends B<C, D>
	 *
	 * 则 getResponseType(Class<A>) 返回C
	 *
	 * @param clazz 该类
	 *
	 * @return 父类不是泛型时返回Object.class，泛型没有参数时返回null
	 *
	 */
	static public Type getResponseType(Class<?> clazz) throws IndexOutOfBoundsException {

		// Unlike getSuperClassGenricType, this returns the argument as a Type, so Foo<Bar>
		// survives intact for Gson. Only the direct superclass is read: a class two levels below
		// the one that fixed the argument sees a non-parameterized superclass and gets
		// Object.class, and a superclass that passes through a type variable yields that
		// TypeVariable.
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {

			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (params.length<=0) {

			return  null;
		}
		else{
			return params[0];
		}
	}




    @Override
    protected Response<T> parseNetworkResponse(final NetworkResponse response) {

    	// UTF-8 is used when Content-Type names no charset.
    	final String charset = HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET);
         
        Response<T> rs;

		try {

	        byte[] data;
			// The decision reads the Accept-Encoding entry of the response headers and needs the
			// exact string "gzip". If decompression fails, uncompressGzip returns the raw bytes,
			// which are then decoded as they are.
			if (ENCODING_GZIP.equals(response.headers.get(HEADER_ACCEPT_ENCODING))) {
				data = uncompressGzip(response.data);
			} else {
				data = response.data;
			}

			//将返回的结果转换成json字符串
	        final String json = new String(data, charset);

			if(VolleyExLog.DEBUG) {
				Log.i(VolleyExLog.TAG, "url: " + getUrl() + ", statusCode: " + response.statusCode);
				Log.i(VolleyExLog.TAG, "response: " + json);
			}

			//反序列化成对象
			final T entity = JsonUtils.fromJson(json, mEntityType);
			// Expiry uses mCacheMaxAge seconds (30 by default) unless the headers already carry
			// softExpire.
			rs = Response.success(entity, parseCacheHeaders(response, mCacheMaxAge));

		} catch (Exception e) {

            if(VolleyExLog.DEBUG) {
                Log.i(VolleyExLog.TAG, "parse error");
            }
			e.printStackTrace();
            // Any failure here (unknown charset, bad JSON, a non-numeric softExpire header)
            // becomes a ParseError, which Volley routes to deliverError instead of
            // deliverResponse.
            rs = Response.<T>error(new ParseError(e));
        }

		return rs;
    }

	@Override
	protected void deliverResponse(final T response) {
		
		if(VolleyExLog.DEBUG) {
			Log.i(VolleyExLog.TAG, "response success:" + getUrl() + ":" + JsonParser.toJson(response));
		}        

		//业务逻辑处理
        processResponse(response);

        // The boolean from processResponse does not affect this call; finish(true) runs after
        // every successful delivery.
        finish(true);
	}

	/**
	 * 子类处理返回的response
	 *
	 * @param response 返回的结果
	 * @return 处理结果
	 */
    protected abstract boolean processResponse(T response);

	/**
	 * 子类根据需要的情况对错误进行处理
	 *
	 * @param error Error 对象
	 * @return true：该类处理结束；false:该类未处理。
	 */
	protected boolean processError(VolleyError error) {

		return false;
	}

	@Override
	public void deliverError(VolleyError error) {

		if(VolleyExLog.DEBUG) {

			Log.e(VolleyExLog.TAG, "request fail:" + getUrl() + ":" + error.getMessage());
			error.printStackTrace();

			// Errors with no HTTP reply, such as timeouts or no connection, carry a null
			// networkResponse, so only the message is logged. When a reply exists, its body is
			// decoded as UTF-8 whatever its header says.
			if (error.networkResponse != null) {

				if(VolleyExLog.DEBUG) {
					Log.e(VolleyExLog.TAG, "statusCode" +error.networkResponse.statusCode);
				}
				try {
					String body = new String(error.networkResponse.data, "utf-8");
					Log.e(VolleyExLog.TAG, body);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}



		//业务逻辑处理
		processError(error);

		// Runs after processError whether that returns true or false.
		finish(false);
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {

        byte[] postData = null;
        if (mRequestBody != null) {
            try {
                postData = mRequestBody.getBytes(PROTOCOL_CHARSET);

                // Compression follows this request's own Accept-Encoding header. If getHeaders
                // throws, the catch keeps the uncompressed UTF-8 bytes. If the encoding step
                // fails, postData stays null.
                String encoding = getHeaders().get(HEADER_ACCEPT_ENCODING);
				if (ENCODING_GZIP.equals(encoding)) {
                	postData = compressGzip(postData);
				}
            } catch (Exception uee) {
            	uee.printStackTrace();
            }
        }
        return postData;
    }

	/**
	 * Two requests to one URL share an entry only when their JSON bodies match; a different body
	 * gives a separate entry.
	 */
	@Override
	public String getCacheKey() {

		String key = getUrl();
		//请求参数拼接到key中
		if(mRequestBody != null) {
			key +=  mRequestBody;
		}
		return key;
	}

	public void setPriority(Priority mPriority) {

		this.mPriority = mPriority;
	}
	
	/**
	 * Volley reads this when ordering queued requests; it is NORMAL unless setPriority changed it.
	 */
	@Override
	public Priority getPriority() {
		return mPriority;
	}

	/**
	 * Logs method, URL, body and priority when VolleyExLog.DEBUG is on; it sends nothing.
	 */
	public void start() {

		if(VolleyExLog.DEBUG) {

			String method = VolleyExLog.getMethodName(getMethod());
			Log.e(VolleyExLog.TAG, "request start:" + method + ":" + getUrl());
			Log.e(VolleyExLog.TAG, "request body:" + mRequestBody);
			Log.i(VolleyExLog.TAG, "request Priority:" + mPriority);
		}
	}

	/**
	 * Seconds, not milliseconds. With 30 and a parse at now = 1,000,000 ms, softExpire becomes
	 * 1,030,000.
	 */
	public void setCacheMaxAge(long mCacheMaxAge) {
		this.mCacheMaxAge = mCacheMaxAge;
	}

	/**
	 * Logs only. deliverResponse passes true and deliverError passes false.
	 */
	public void finish(boolean success) {

		if(VolleyExLog.DEBUG) {
			Log.i(VolleyExLog.TAG, "request end:" + getUrl() + ":" + success);
		}
	}
	

	/**
	 * Null or empty input, or an IOException, returns the input unchanged, so callers always get
	 * bytes back when they passed any.
	 */
	public static byte[] compressGzip(byte[] bytes) {
    	if(bytes != null && bytes.length != 0){
    		
    		ByteArrayOutputStream out = null;
    		GZIPOutputStream gzip = null;
    		try {
				out = new ByteArrayOutputStream();
				gzip = new GZIPOutputStream(out);
				gzip.write(bytes);
				// finish writes the gzip trailer; toByteArray called before it would return a
				// truncated stream.
				gzip.finish();
				return out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (gzip != null) {
						gzip.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
    	return bytes;
    }

	public static byte[] uncompressGzip(byte[] bytes) {
    	
    	if(bytes != null && bytes.length != 0){
    		ByteArrayOutputStream out = new ByteArrayOutputStream(); 
    		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    		try {
				GZIPInputStream gunzip = new GZIPInputStream(in);
				byte[] buffer = new byte[4096];
				int n; 
				// read returns -1 at end of stream, which ends the loop; a chunk of 0 bytes writes
				// nothing and continues.
				while ((n = gunzip.read(buffer)) >= 0) { 
					out.write(buffer, 0, n); 
				} 
				byte[] data = out.toByteArray();
				out.close();
				return data;
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
       // Input that is not gzip makes GZIPInputStream throw, so it lands here and the original
       // bytes pass through.
       return bytes;
    }


	/**
	 * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}.
	 *
	 * @param response The network response to parse headers from
	 * @param cacheSecond cache time in seconds, used when the headers carry no softExpire
	 * @return a cache entry for the given response
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response, long cacheSecond) {

		long now = System.currentTimeMillis();

		Map<String, String> headers = response.headers;

		long serverDate = 0;
		String serverEtag = null;

		serverEtag = headers.get("ETag");
		String serverDateStr = headers.get("Date");
		if (serverDateStr != null) {
			serverDate = HttpHeaderParser.parseDateAsEpoch(serverDateStr);
		}

		long softExpire;

		// softExpire is an absolute epoch time in milliseconds. When absent, it is computed and
		// written back into the response headers. Those headers become entry.responseHeaders, so a
		// later parse of the cached copy finds the header and keeps the first expiry instead of
		// extending it.
		String cacheExpireStr = headers.get("softExpire");
		if(!TextUtils.isEmpty(cacheExpireStr)) {

			softExpire  = Long.parseLong(cacheExpireStr);
		}
		else {

			//在softExpire时间之前，直接取缓存，否则刷新
			softExpire = now + cacheSecond * 1000;

			//重新存储
			headers.put("softExpire", "" + softExpire);
		}

		Cache.Entry entry = new Cache.Entry();
		// Raw bytes, still gzipped if they arrived that way, so a reparse from cache goes through
		// the same gunzip path.
		entry.data = response.data;
		entry.etag = serverEtag;
		entry.softTtl = softExpire;
		// Soft and hard expiry are equal, so once softExpire passes the entry is fully expired and
		// Volley fetches again instead of serving stale data.
		entry.ttl = entry.softTtl;
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;

		return entry;
	}
}
