package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.message.MarkMessageRequest;
import com.selratra.vcard.ui.message.MarkMessagesCallback;

/**
 * 首页上报已读消息（与消息中心相同）
 */
public class MarkMessagesTask extends MarkMessagesCallback {

    public MarkMessagesTask(Context context, ShopListActivityNew activity, String path, MarkMessageRequest request) {
        super(context, activity, path, request);
        // getResponseType reads only the direct superclass, which binds no type here
        mEntityType = BaseResponse.class;
    }
}
