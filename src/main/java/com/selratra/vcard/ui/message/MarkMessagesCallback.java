/*
 * Marks the sent message ids as reported in the local MessageStore only after the server accepts
 * them. On failure the store is unchanged, so MessageListCallback sends them again on the next
 * refresh while logged in.
 */
package com.selratra.vcard.ui.message;

import android.app.Activity;
import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.message.MarkMessageRequest;
import com.selratra.vcard.util.MessageStore;

/**
 * /user/markMessages：服务器确认后这些消息不再上报
 */
public class MarkMessagesCallback extends VCardVolleyRequest<BaseResponse> {

	private final Context context;
	/**
	 * Kept so onResponse marks exactly the list that was sent.
	 */
	private final MarkMessageRequest request;

	public MarkMessagesCallback(Context context, Activity activity, String path, MarkMessageRequest request) {
		super(context, path, request);
		this.context = context;
		this.request = request;
	}

	@Override
	public void onResponse(BaseResponse response) {
		MessageStore.markReported(context, request.getMessageList());
	}
}
