/*
 * Shows a full-width popup with a translucent background that lists cards through a
 * DiscountSelfListViewAdapter and marks the card whose id was passed in. The constructor builds
 * the views in init and only then attaches the adapter, and it builds nothing when the activity is
 * null. Taps on a list item or on the "no discount" view go to the listeners registered through
 * setILVListener and setIOnclickListener. The popup closes after a tap only when such a listener
 * is set. A release above the content area also closes it.
 */
package com.selratra.vcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.dicount.Card;

import java.util.ArrayList;

/**
 * 使用优惠pop
 */
public class DiscountPopupWindow extends PopupWindow implements View.OnClickListener {

	private View mPopupView;
	private LinearLayout footer_item;
	public DiscountSelfListViewAdapter adapter;
	TextView no_use_dicount, check_old_dicount;
	ListView use_discount_lv;
	ArrayList<Card> mList = new ArrayList<>();
	/**
	 * 不使用优惠按钮的点击事件的回调
	 */
	public interface IOnClickListener {
		void IOnclickListener(View v);
	}

	IOnClickListener IOnclickListener;
	/**
	 * listview点击事件的回调
	 */
	public interface IlvItemClickListener {
		void OnLvItemClickListener(AdapterView<?> parent, View view,int position, long id);

	}
	Activity activity;
	IlvItemClickListener ILVListener;

	public DiscountPopupWindow(Activity activity, ArrayList<Card> mList, String selPos) {
		this.activity = activity;
		// With a null activity nothing is inflated, so adapter and use_discount_lv stay null and
		// getAdapter returns null.
		if (activity!=null){
			mCardId = selPos;
			init(activity);
			this.mList = mList;
			// A null or empty selPos is passed to the adapter as "".
			adapter = new DiscountSelfListViewAdapter(activity, mList,  TextUtils.isEmpty(mCardId) ? "" : mCardId );
			use_discount_lv.setAdapter(adapter);
		}
	}

	String mCardId;
	/**
	 * Stores the id and forwards it to the adapter once one exists.
	 */
	public void setPosition(String selectPosition){
		mCardId = selectPosition;
		if (adapter != null){
			adapter.setSelectPosition(selectPosition);
		}
	}

	public DiscountSelfListViewAdapter getAdapter(){
		return adapter;
	}
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.dicount_pop, null);
		no_use_dicount = (TextView) mPopupView.findViewById(R.id.no_use_dicount);
		no_use_dicount.setOnClickListener(this);
		use_discount_lv = (ListView) mPopupView.findViewById(R.id.use_dicount_lv);
		footer_item = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.rule_foot_list_item, null);
		check_old_dicount = (TextView) footer_item.findViewById(R.id.check_old_dicount);
		// From here on, no_use_dicount refers to the footer's view. The click listener registered
		// above stays on the view from the popup layout.
		no_use_dicount = (TextView) footer_item.findViewById(R.id.no_use_dicount);
		no_use_dicount.setFocusable(false);
		check_old_dicount.setVisibility(View.GONE);
		// The footer is added as not selectable, so it does not trigger item clicks.
		use_discount_lv.addFooterView(footer_item, null, false);

		setContentView(mPopupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottomx);
		// 0xB0000000 is a translucent black in ARGB.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
		// 点击弹窗内容区域以上的部分时关闭弹窗
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Height is the top of ll_yout_no_dicount in the popup view's coordinates, and a
				// release above it dismisses. Returning true consumes every touch on this view.
				int height = mPopupView.findViewById(R.id.ll_yout_no_dicount).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		use_discount_lv.setOnItemClickListener(clickLister);

	}

	AdapterView.OnItemClickListener clickLister = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Without a listener, the tap is neither forwarded nor dismisses the popup.
			if(ILVListener != null){
				ILVListener.OnLvItemClickListener(parent, view, position, id);
				dismiss();
			}
		}
	};

	/**
	 * listview点击事件的回调设置
	 */
	public void setILVListener(IlvItemClickListener ILVListener){
		this.ILVListener = ILVListener;
	}

	public void setIOnclickListener(IOnClickListener IOnclickListener){
		this.IOnclickListener = IOnclickListener;
	}

	@Override
	public void onClick(View v) {
		// Only the no_use_dicount id is handled, and as with item clicks, the popup dismisses only
		// when a listener is set.
		switch (v.getId()) {
		case R.id.no_use_dicount:
			if(IOnclickListener != null){
				IOnclickListener.IOnclickListener(v);
				dismiss();
			}
			break;
		}
	}


}
