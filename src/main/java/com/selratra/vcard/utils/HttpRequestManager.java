package com.selratra.vcard.utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 表单（multipart/form-data）上传：用 MultipartEntityBuilder 组装请求体，经 HttpURLConnection 以
 * POST 发出。阻塞调用，须在子线程中使用。
 */
public class HttpRequestManager {

	private String charset = "UTF-8";
	private int connectionTimeout = 10 * 1000;
	private int soTimeout = 10 * 1000;

	private MultipartEntityBuilder multipartEntityBuilder;
	private HttpEntity postEntity;
	private HttpURLConnection connection;
	private OnHttpRequestListener onHttpRequestListener;

	/**
	 * Callbacks of one post. onRequest fills the builder and calls buildPostEntity; onSucceed
	 * (2xx) or onFailed (any other status) give the value that post returns.
	 */
	public interface OnHttpRequestListener {
		void onRequest(HttpRequestManager request) throws Exception;

		String onSucceed(int statusCode, HttpRequestManager request) throws Exception;

		String onFailed(int statusCode, HttpRequestManager request) throws Exception;
	}

	public HttpRequestManager setCharset(String charset) {
		this.charset = charset;
		return this;
	}

	public HttpRequestManager setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
		return this;
	}

	/**
	 * Time allowed between two reads of the response.
	 */
	public HttpRequestManager setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
		return this;
	}

	public void setOnHttpRequestListener(OnHttpRequestListener listener) {
		this.onHttpRequestListener = listener;
	}

	/**
	 * The builder of the request body, created on first use with the charset set above, so part
	 * names and file names are written in it.
	 */
	public MultipartEntityBuilder getMultipartEntityBuilder() {
		if (multipartEntityBuilder == null) {
			multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntityBuilder.setCharset(Charset.forName(charset));
		}
		return multipartEntityBuilder;
	}

	/**
	 * Builds the request body from the parts added so far.
	 */
	public void buildPostEntity() {
		postEntity = getMultipartEntityBuilder().build();
	}

	/**
	 * Posts to url and returns what the listener's onSucceed or onFailed returns. Without a
	 * listener the body is sent as built and the response text is returned on success, null
	 * otherwise. Network errors are thrown.
	 */
	public String post(String url) throws Exception {
		if (onHttpRequestListener != null) {
			onHttpRequestListener.onRequest(this);
		}
		if (postEntity == null) {
			buildPostEntity();
		}
		connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(connectionTimeout);
			connection.setReadTimeout(soTimeout);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Charset", charset);
			connection.setRequestProperty("Content-Type", postEntity.getContentType().getValue());
			long length = postEntity.getContentLength();
			if (length >= 0 && length <= Integer.MAX_VALUE) {
				connection.setFixedLengthStreamingMode((int) length);
			}
			OutputStream out = connection.getOutputStream();
			try {
				postEntity.writeTo(out);
				out.flush();
			} finally {
				out.close();
			}
			int statusCode = connection.getResponseCode();
			boolean succeed = statusCode >= 200 && statusCode < 300;
			if (onHttpRequestListener != null) {
				return succeed ? onHttpRequestListener.onSucceed(statusCode, this)
						: onHttpRequestListener.onFailed(statusCode, this);
			}
			return succeed ? getInputStream() : null;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The response body of the current post read as text in the charset; the error body when
	 * the status is not 2xx. Only valid inside onSucceed and onFailed.
	 */
	public String getInputStream() throws IOException {
		if (connection == null) {
			return null;
		}
		InputStream in;
		try {
			in = connection.getInputStream();
		} catch (IOException e) {
			in = connection.getErrorStream();
		}
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return new String(bytes.toByteArray(), charset);
		} finally {
			in.close();
		}
	}
}
