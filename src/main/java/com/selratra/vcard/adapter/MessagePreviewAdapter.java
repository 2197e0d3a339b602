/*
 * Shows one row per message kind: the type name, the title and time of the message given for that
 * kind, and an unread badge. setMessages replaces the whole list and notifies. Unread counts are
 * read from MessageStore on every getView, so the badge follows the store whenever the list
 * redraws.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.util.MessageStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：每类消息一行，显示类别、最新一条的标题与时间、未读数。行 id 为消息类型
 */
public class MessagePreviewAdapter extends BaseAdapter {

	private final Context context;
	private List<MessageEntity> messages = new ArrayList<MessageEntity>();

	public MessagePreviewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null becomes an empty list; any other list is used directly rather than copied.
	 */
	public void setMessages(List<MessageEntity> messages) {
		this.messages = messages == null ? new ArrayList<MessageEntity>() : messages;
		notifyDataSetChanged();
	}

	/**
	 * Maps a message type to its name resource: 1 is trade, 3 is dynamic and 4 is coupon. Every
	 * other type, including 2, falls back to notice.
	 */
	public static int typeName(int msgType) {
		switch (msgType) {
		case 1:
			return R.string.trade_message;
		case 3:
			return R.string.dynamic_message;
		case 4:
			return R.string.coupon_message;
		default:
			return R.string.notice_message;
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public MessageEntity getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the message type, so a click handler receives the type directly.
		return messages.get(position).getMsgType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_message_preview, parent, false);
		MessageEntity message = messages.get(position);
		int unread = MessageStore.getUnreadCount(context, message.getMsgType());
		((TextView) view.findViewById(R.id.tv_msg_type)).setText(typeName(message.getMsgType()));
		((TextView) view.findViewById(R.id.tv_msg_title)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.tv_msg_time)).setText(message.getTime());
		TextView unreadView = (TextView) view.findViewById(R.id.tv_unread_count);
		unreadView.setText(String.valueOf(unread));
		// A count of zero hides the badge and frees its space. Visibility is set on every bind, so
		// a recycled row does not keep the previous row's badge.
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		return view;
	}
}
