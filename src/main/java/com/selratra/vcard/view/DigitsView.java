/*
 * Shows an integer one digit per inflated TextView in a horizontal row, padded with zeros to a
 * minimum count. The constructor reads both values from attributes, and setText rebuilds the row.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.R;

public class DigitsView extends LinearLayout {

	private int minViewCount;
	private int text;

	public DigitsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.DigitsView);
		text = array.getInt(0, 0);
		minViewCount = array.getInt(1, 1);
		array.recycle();
		addTextViews();
	}

	private void addTextViews() {
		StringBuilder textStringBuilder = new StringBuilder(
				Integer.toString(text));
		// Zeros go in after any minus sign: 42 with a minimum of 5 gives "00042", and -7 with a
		// minimum of 3 gives "-07", with the sign counting toward the length and getting its own
		// view.
		for (int j = textStringBuilder.length(); j < minViewCount; j++) {
			textStringBuilder.insert(text < 0 ? 1 : 0, 0);
		}
		TextView textview;
		for (int i = 0; i < textStringBuilder.length(); i++) {
			// 每一位数字用一个TextView显示
			textview = (TextView) inflate(getContext(), R.layout.saved_money_item, null);
			textview.setText(textStringBuilder.substring(i, i + 1));
			LayoutParams para = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			para.rightMargin = 5;
			textview.setLayoutParams(para);
			addView(textview);
		}
	}

	public void setText(int number) {
		this.text = number;
		removeAllViews();
		addTextViews();
	}

}
