/*
 * Binds each WhollyChildEntity to a recycled row with its remark, its validity text and a button
 * labelled by ActivityAdapter.buttonText. A tap on the header area goes to ItemClickListener and a
 * tap on the button to ItemButtonListener, each with the row position. Either listener may be left
 * unset, and its taps are then ignored.
 */
package com.selratra.vcard.adapter.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.selratra.vcard.common.adapter.ActivityAdapter;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;

/**
 * 全部活动列表：每行活动说明、有效期与按钮（进入、领取、使用或已领取）
 */
public class WhollyAdapter extends BaseListAdapter<WhollyChildEntity> {

	private ItemClickListener itemClickListener;
	private ItemButtonListener itemButtonListener;

	public WhollyAdapter(Context context) {
		super(context);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItemButtonListener(ItemButtonListener itemButtonListener) {
		this.itemButtonListener = itemButtonListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_activity, parent, false);
		}
		WhollyChildEntity item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getRemark());
		((TextView) convertView.findViewById(R.id.tv_valid_time)).setText(item.getValidTimeStr());
		TextView button = (TextView) convertView.findViewById(R.id.tv_dole);
		button.setText(ActivityAdapter.buttonText(item));
		// Listeners are set again on every bind, so a recycled row always reports its current
		// position rather than the one it was first created for.
		convertView.findViewById(R.id.rl_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemButtonListener != null) {
					itemButtonListener.onItemButtonClick(v, position);
				}
			}
		});
		return convertView;
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	public interface ItemButtonListener {
		void onItemButtonClick(View view, int position);
	}
}
