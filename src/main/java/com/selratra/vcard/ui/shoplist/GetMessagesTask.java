/*
 * On success it stores the fetched messages locally and refreshes the home screen's message icon.
 * Then, only when a user is logged in, it passes the ids MessageStore has not yet reported to the
 * activity's markMessagesRead. Saving comes first, so the icon update and the id lookup both run
 * after the new messages are stored.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.message.GetMessagesRequest;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.util.MessageStore;

import java.util.List;

/**
 * 首页取新消息：保存后刷新消息图标；登录时把本地已读的消息上报服务器
 */
public class GetMessagesTask extends VCardVolleyRequest<CommonResponse<List<MessageEntity>>> {

    private final Context context;
    private final ShopListActivityNew activity;

    public GetMessagesTask(Context context, ShopListActivityNew activity, String path, GetMessagesRequest request) {
        super(context, path, request);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onResponse(CommonResponse<List<MessageEntity>> response) {
        MessageStore.saveMessages(context, response.getData());
        activity.updateMessageIcon();
        // Without a login, no ids are passed to markMessagesRead.
        if (VCardAppcation.isLogin()) {
            activity.markMessagesRead(MessageStore.getUnreportedIds(context));
        }
    }
}
