package com.selratra.vcard.http.data;

/**
 * 带数据的通用返回结果
 *
 * @param <T> data 的类型
 */
public class CommonResponse<T> extends BaseResponse {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
