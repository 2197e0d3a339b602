/*
 * Handles the month chosen in the card center's date dialog. It moves the activity's shared
 * calendar, year and month fields to that month and puts the new label in both title views. It
 * then reloads the balance detail list from page one.
 */
package com.selratra.vcard.ui.shopDetail;

import android.app.DatePickerDialog;
import android.widget.DatePicker;


/**
 * 月份选择后：标题显示新的年月，明细从第一页重新加载
 */
public class VcardCenterDateListener implements DatePickerDialog.OnDateSetListener {

	private final VcardCenterActivity activity;

	public VcardCenterDateListener(VcardCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The day is pinned to 1, so only the year and month of the pick matter.
		activity.calendar.set(year, monthOfYear, 1);
		activity.year = year;
		// DatePicker months are zero-based but the activity stores one-based months: picking March
		// gives monthOfYear 2 and month 3.
		activity.month = monthOfYear + 1;
		String timeStr = String.format("%d年%d月", year, monthOfYear + 1);
		activity.timeText.setText(timeStr);
		activity.topTimeText.setText(timeStr);
		// The page counter and adapter are reset before loading, so the reload replaces the old
		// month's rows instead of appending to them.
		activity.pageNum = 1;
		activity.balanceAdapter.removeAllItems();
		activity.loadBalanceList(activity.year, activity.month, 1);
	}
}
