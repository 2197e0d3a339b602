/*
 * Lists the stored messages of one type, passed as the "msg_type" extra, and routes taps on them.
 * start opens the screen and at once marks that type read in MessageStore. The type picks the
 * title and shows the other-coupons button only for type 4. onMessageClick decides where a tapped
 * message leads, using that message's own type. A context menu item with id 0 deletes the message
 * whose id is carried in the item's order.
 */
package com.selratra.vcard.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.MessageDetailAdapter;
import com.selratra.vcard.util.MessageStore;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.ui.discount.CouponManageActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.view.NormalTitleView;

import java.util.List;

/**
 * 某一类消息的详情界面
 *
 */
public class MessageDetailActivity extends BaseNormalTitleActivity implements
		View.OnClickListener, MessageDetailAdapter.OnMessageClickListener {
	private int msgType;
	private MessageDetailAdapter adapter;
	private ListView listView;
	private TextView otherCouponButton;
	private List<MessageEntity> messages;

	public static void start(Context context, int msgType) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		intent.putExtra("msg_type", msgType);
		context.startActivity(intent);
		// The type is marked read right after the start request, before this screen has shown any
		// message.
		MessageStore.markTypeRead(VCardAppcation.getContext(), msgType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so msgType is already set if the base class calls
		// setTitleView while creating. The value is -1 when the extra is missing, which matches no
		// case below.
		msgType = getIntent().getIntExtra("msg_type", -1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		initViews();
		loadMessages();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_trade_message);
		// 优惠券消息
		if (msgType == 4) {
			otherCouponButton = (TextView) findViewById(R.id.tv_show_other_coupon);
			otherCouponButton.setVisibility(View.VISIBLE);
			otherCouponButton.setOnClickListener(this);
		}
	}

	private void loadMessages() {
		messages = MessageStore.getMessagesByType(VCardAppcation.getContext(), msgType);
		adapter = new MessageDetailAdapter(this, messages);
		adapter.setOnMessageClickListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			// The menu item's order value carries the message id, not a list position.
			deleteMessage(item.getOrder());
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void setTitleView(NormalTitleView commonTitleView) {
		// Types without a case here leave the title unchanged.
		switch (msgType) {
		case 5:
			commonTitleView.setTitleText(R.string.notice_message);
			break;
		case 3:
			commonTitleView.setTitleText(R.string.dynamic_message);
			break;
		case 1:
			commonTitleView.setTitleText(R.string.trade_message);
			break;
		case 4:
			commonTitleView.setTitleText(R.string.coupon_message);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除某条消息
	 */
	private void deleteMessage(int msgId) {
		// Only the first message with this id is removed, and the adapter is notified before the
		// store deletes it. An id not in the list changes nothing.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getId() == msgId) {
				messages.remove(i);
				adapter.notifyDataSetChanged();
				MessageStore.deleteMessage(msgId);
				break;
			}
		}
	}

	/**
	 * 点击显示其他优惠券的按钮进入优惠券管理
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_show_other_coupon) {
			CouponManageActivity.start(this, false);
		}
	}

	/**
	 * 点击消息详情的跳转事件
	 */
	@Override
	public void onMessageClick(MessageEntity message) {
		// The tapped message's own type is used here, and this local shadows the screen's field.
		int msgType = message.getMsgType();
		switch (msgType) {
		case 4:
			String couponIds = message.getCouponIds();
			// A coupon message without ids falls back to coupon management. With ids, it lists
			// those coupons on the expired coupon screen.
			if (TextUtils.isEmpty(couponIds)) {
				CouponManageActivity.start(this, false);
			} else {
				ExpiredCouponActivity.start(this, couponIds);
			}
			break;
		case 3:
			// Type 3 opens its url only when one is present. Other types do nothing on tap.
			if (!TextUtils.isEmpty(message.getUrl())) {
				WebViewActivityNew.start(this, message.getUrl());
			}
			break;
		}
	}

}
