/*
 * Holds the code and reason fields shared by every reply. LoginResponse and CommonResponse extend
 * it with a typed data field.
 */
package com.selratra.vcard.http.data;

/**
 * 所有接口返回的公共部分：code 为 4001 表示成功，4003 表示登录过期，其余为失败，reason 为提示信息
 */
public class BaseResponse {

	private int code;
	private String reason;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
