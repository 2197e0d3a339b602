/*
 * Shows a year picker and a month picker side by side in an AlertDialog. The chosen month is
 * reported through a DatePickerDialog.OnDateSetListener. The constructor builds both pickers and
 * registers the dialog itself as the click handler for both buttons, and onClick forwards only the
 * positive button. The dayOfMonth constructor argument is never used.
 */
package com.selratra.vcard.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selratra.vcard.R;

import java.util.Calendar;

/**
 * 只选年和月的对话框：构造参数与 DatePickerDialog 相同（月份从 0 起），确定时以当月 1 日回调 listener
 */
public class MonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final DatePickerDialog.OnDateSetListener listener;
	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;

	public MonthPickerDialog(Context context, int theme, DatePickerDialog.OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, theme);
		this.listener = listener;
		yearPicker = new NumberPicker(context);
		yearPicker.setId(R.id.year_picker);
		yearPicker.setMinValue(2000);
		// Selectable years run from 2000 up to the current year at the time the dialog is built.
		yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		yearPicker.setValue(year);
		monthPicker = new NumberPicker(context);
		monthPicker.setId(R.id.month_picker);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// The caller passes a 0-based month as Calendar does, but the picker shows 1 to 12, so 0
		// (January) appears as 1.
		monthPicker.setValue(monthOfYear + 1);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(yearPicker);
		layout.addView(monthPicker);
		setView(layout);
		setTitle(R.string.month_picker_title);
		setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			// The month goes back to 0-based and the day is fixed at 1. For example, year Y with
			// the picker at 3 gives onDateSet(null, Y, 2, 1). The view argument is null, so
			// listeners must not use it.
			listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		}
	}
}
