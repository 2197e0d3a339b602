/*
 * Forwards each request unchanged to HttpUtils.request; send and execute do the same thing, so
 * either name can be used.
 */
package com.selratra.vcard.utils;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;

/**
 * 新版界面发送请求的入口：请求进入全局的 Volley 队列（与 HttpUtils.request 相同）
 */
public class RequestSender {

	public static <T extends BaseResponse> void send(VCardVolleyRequest<T> request) {
		HttpUtils.request(request);
	}

	public static <T extends BaseResponse> void execute(VCardVolleyRequest<T> request) {
		send(request);
	}
}
