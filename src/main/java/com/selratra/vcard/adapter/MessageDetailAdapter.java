/*
 * Lists the messages of one kind from a list that is stored by reference. Each getView binds the
 * title, time and content. It also replaces the row's click and context-menu listeners with ones
 * tied to the message at that position, so a recycled row always acts on the message it now shows.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.message.MessageEntity;

import java.util.List;

/**
 * 某类消息的列表：点击交给 OnMessageClickListener；长按弹出“删除”菜单（菜单项 id 0，order 为消息 id）
 */
public class MessageDetailAdapter extends BaseAdapter {

	public interface OnMessageClickListener {
		void onMessageClick(MessageEntity message);
	}

	private final Context context;
	private final List<MessageEntity> messages;
	private OnMessageClickListener listener;

	public MessageDetailAdapter(Context context, List<MessageEntity> messages) {
		this.context = context;
		this.messages = messages;
	}

	public void setOnMessageClickListener(OnMessageClickListener listener) {
		this.listener = listener;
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
		// The row id is the message's own id, not its position in the list.
		return messages.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_message_detail, parent, false);
		final MessageEntity message = messages.get(position);
		((TextView) view.findViewById(R.id.tv_msg_title)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.tv_msg_time)).setText(message.getTime());
		((TextView) view.findViewById(R.id.tv_msg_content)).setText(message.getContent());
		// Listeners are set on every bind, not only when the row is inflated, because a recycled
		// view must drop the listener for its previous message.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the rows were bound still
				// takes effect.
				if (listener != null) {
					listener.onMessageClick(message);
				}
			}
		});
		view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Adds group 0 and item id 0, with the message id as the order, so a menu handler
				// can tell which message to delete from the item's order.
				menu.add(0, 0, message.getId(), R.string.delete_message);
			}
		});
		return view;
	}
}
