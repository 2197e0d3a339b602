/*
 * Message center that lists preview rows from the local MessageStore and pulls new messages from
 * the server. Previews are reread from the store on creation and on every resume, and the empty
 * layout is shown whenever the store returns null or nothing. A pull sends a request starting from
 * the store's latest id, with the endpoint chosen by login state. markMessagesRead reports read
 * ids back to the server. Tapping a row opens the detail screen with that row's id as the message
 * type.
 */
package com.selratra.vcard.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.MessagePreviewAdapter;
import com.selratra.vcard.util.MessageStore;
import com.selratra.vcard.http.data.message.GetMessagesRequest;
import com.selratra.vcard.http.data.message.MarkMessageRequest;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 消息中心板块
 *
 */
public class MessageActivity extends BaseNormalTitleActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {

    /**
     * 消息列表
     */
    PullToRefreshListView listView;
    /**
     * 没有消息时显示的布局
     */
    private View emptyView;
    private MessagePreviewAdapter adapter;
    private List<MessageEntity> messages;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        // The new-task flag lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
    }
    
    /**
     * 刷新消息列表 {@link #refreshMessages()}
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshMessages();
    }
    
    private void initViews() {
    	emptyView = findViewById(R.id.layout_no_message);
        listView = (PullToRefreshListView) findViewById(R.id.lv_message_preview);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        adapter = new MessagePreviewAdapter(this);
        listView.setAdapter(adapter);
        refreshMessages();
        // The refreshing state is set after the stored previews are loaded, so those show while
        // the list is marked busy.
        listView.setRefreshing(true);
    }
    
    /**
     * 刷新消息列表显示
     */
    final void refreshMessages() {
        messages = MessageStore.getPreviewMessages(VCardAppcation.getContext());
        if (messages != null && messages.size() > 0) {
        	emptyView.setVisibility(View.GONE);
        } else {
        	emptyView.setVisibility(View.VISIBLE);
        }
        adapter.setMessages(messages);
    }

    @Override
    public void setTitleView(NormalTitleView commonTitleView) {
    	commonTitleView.setTitleText(R.string.message_center);
    }

    /**
     * 跳转到具体某类消息
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's row id, not the position, is passed as the message type to the detail
		// screen.
		MessageDetailActivity.start(this, (int) id);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		requestMessages();
	}

	private void requestMessages() {
		GetMessagesRequest request = new GetMessagesRequest();
		// Only messages newer than the latest stored id are asked for, at most 100 per request.
		request.setLatestId(MessageStore.getLatestId(VCardAppcation.getContext()));
		request.setPageSize(100);
		String url = null;
		// Logged-in users hit the /user endpoint, and guests use the public one.
		if (VCardAppcation.isLogin()) {
			url = "/user/getMessages";
		} else {
			url = "/getMessages";
		}
		mHttpUtils.execute(new MessageListCallback(this,
				this, url, request));
	}
	
	final void markMessagesRead(List<Integer> unreadList) {
		// An empty list returns early, which also keeps substring(1) below from running on an
		// empty builder.
		if (unreadList.size() == 0) {
			return;
		}
		StringBuilder msgIds = new StringBuilder();
		for (int i = 0; i < unreadList.size(); i++) {
			msgIds.append(",").append(unreadList.get(i));
		}
		MarkMessageRequest request = new MarkMessageRequest();
		// Each id is prefixed with a comma and the first comma is cut off: ids 5 and 9 build
		// ",5,9" and send "5,9".
		request.setMessageList(msgIds.substring(1));
		mHttpUtils.execute(new MarkMessagesCallback(this, this, 
				"/user/markMessages", request));
	}
	
}
