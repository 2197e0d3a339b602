/*
 * Paging request on top of VCardVolleyRequest with response type R. It passes its arguments
 * straight to the parent and overrides onResponse with an empty body.
 */
package com.selratra.vcard.http;

import android.content.Context;

import com.selratra.vcard.http.data.BasePagingEntity;
import com.selratra.vcard.http.data.BaseResponse;

/**
 *
 * 分页的http请求类
 *
 */
public class PagingRequest<T, E extends BasePagingEntity, R extends BaseResponse> extends VCardVolleyRequest<R>
{


	public PagingRequest(Context context, String requestPath, Object requestBody)
	{
		super(context, requestPath, requestBody);
	}

	@Override
	public void onResponse(R response){}
}
