/*
 * Handles a message refresh: stores new messages locally, redraws the list, then for logged-in
 * users reports every locally unreported id through markMessagesRead. finish stops the
 * pull-to-refresh indicator.
 */
package com.selratra.vcard.ui.message;

import android.content.Context;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.message.GetMessagesRequest;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.util.MessageStore;

import java.util.List;

/**
 * 消息中心下拉刷新：保存新消息并刷新列表；登录时把本地已读的消息上报服务器
 */
public class MessageListCallback extends VCardVolleyRequest<CommonResponse<List<MessageEntity>>> {

	private final Context context;
	private final MessageActivity activity;

	public MessageListCallback(Context context, MessageActivity activity, String path, GetMessagesRequest request) {
		super(context, path, request);
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onResponse(CommonResponse<List<MessageEntity>> response) {
		// Saving before refreshing lets the list read the new messages from the store.
		MessageStore.saveMessages(context, response.getData());
		activity.refreshMessages();
		if (VCardAppcation.isLogin()) {
			// Guests skip reporting; their ids stay unreported until a refresh while logged in.
			activity.markMessagesRead(MessageStore.getUnreportedIds(context));
		}
	}

	@Override
	public void finish(boolean isSuccess) {
		super.finish(isSuccess);
		// Done in finish rather than onResponse, so stopping the indicator does not depend on
		// isSuccess.
		activity.listView.onRefreshComplete();
	}
}
