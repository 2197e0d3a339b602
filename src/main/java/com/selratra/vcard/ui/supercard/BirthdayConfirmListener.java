/*
 * Writes the date picker's date into the profile's birthday text when the dialog button is
 * pressed.
 */
package com.selratra.vcard.ui.supercard;

import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * 生日确定：以 yyyy-MM-dd 写到资料上
 */
public class BirthdayConfirmListener implements DialogInterface.OnClickListener {

	private final PersonInfoActivity activity;
	private final DatePicker datePicker;

	public BirthdayConfirmListener(PersonInfoActivity activity, DatePicker datePicker) {
		this.activity = activity;
		this.datePicker = datePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picker's month is zero-based, hence +1; 5 March 1990 gives "1990-03-05".
		activity.birthdayText.setText(String.format("%04d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
	}
}
