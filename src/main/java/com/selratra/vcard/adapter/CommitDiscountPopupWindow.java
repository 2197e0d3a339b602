/*
 * Bottom popup that lists discount cards plus a no-discount choice and reports the choice to
 * listeners the caller sets. The constructor inflates the layout, adds a footer row and attaches a
 * DiscountListViewAdapter built from the card list and positionId. Picking a card or the
 * no-discount button calls the matching listener and then dismisses. A tap above the panel
 * dismisses without calling either.
 */
package com.selratra.vcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.selratra.vcard.http.data.dicount.CardList;

public class CommitDiscountPopupWindow extends PopupWindow implements View.OnClickListener {

	TextView no_use_discount;
	ListView use_discount_lv;
	private View mPopupView;
	TextView check_old_discount;
	private LinearLayout footer_item;
	CardList mList = new CardList();
	public static final int TIPS_DIALOG = 1080002;
	private Activity activity;
	DiscountListViewAdapter adapter;
	String positionId;

	public CommitDiscountPopupWindow(Activity activity, CardList mList, String positionId) {
		this.activity = activity;
		// With a null activity nothing is inflated and adapter stays null, so getAdapter() returns
		// null.
		if (this.activity != null) {
			this.positionId = positionId;
			init(activity);
			// Replaces the empty default list; the adapter gets this same reference.
			this.mList = mList;
			adapter = new DiscountListViewAdapter(activity, mList, positionId);
			use_discount_lv.setAdapter(adapter);
		}

	}

	public DiscountListViewAdapter getAdapter() {
		return adapter;
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.dicount_pop, null);

		no_use_discount = (TextView) mPopupView.findViewById(R.id.no_use_dicount);
		// Only this view in the popup body gets the click listener; the field is later pointed at
		// the footer's view with the same id.
		no_use_discount.setOnClickListener(this);

		use_discount_lv = (ListView) mPopupView.findViewById(R.id.use_dicount_lv);

		footer_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rule_foot_list_item, null);

		check_old_discount = (TextView) footer_item.findViewById(R.id.check_old_dicount);
		no_use_discount = (TextView) footer_item.findViewById(R.id.no_use_dicount);
		no_use_discount.setFocusable(false);
		check_old_discount.setVisibility(View.GONE);
		// The footer is added as not selectable, so it takes no item clicks.
		use_discount_lv.addFooterView(footer_item, null, false);
		setContentView(mPopupView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events such as back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottomx);
		// Semi-transparent black behind the content, alpha 0xB0 out of 0xFF.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch lifted above the top of the no-discount panel dismisses the popup;
				// returning true consumes every touch on this view.
				final int height = mPopupView.findViewById(R.id.ll_yout_no_dicount).getTop();
				final int y = (int) event.getY();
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
			// Without an item listener, a tap neither reports nor dismisses.
			if (ItemListener != null) {
				ItemListener.ILVItemListener(parent, view, position, id);
				dismiss();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_use_dicount:
			// Dismisses only when a listener is set.
			if (listener != null) {
				listener.IOnClickListener(v);
				dismiss();
			}
			break;

		default:
			break;
		}
	}

	public IOnClickListener listener;// 声明接口对象

	public ILVItemOnClickListener ItemListener;

	public void setItemListener(ILVItemOnClickListener itemListener) {
		ItemListener = itemListener;
	}

	public void setListener(IOnClickListener listener) {
		this.listener = listener;
	}

	public interface IOnClickListener {

		public void IOnClickListener(View v);
	}

	public interface ILVItemOnClickListener {

		public void ILVItemListener(AdapterView<?> parent, View view, int position, long id);
	}
}
