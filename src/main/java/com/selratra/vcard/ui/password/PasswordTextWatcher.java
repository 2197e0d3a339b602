/*
 * Sets the "confirm" button to full opacity only when both the password and confirmation fields
 * hold non-blank text, and to 0.5 otherwise. It re-checks both fields after any edit, so one
 * instance can watch either field.
 */
package com.selratra.vcard.ui.password;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.selratra.vcard.R;

/**
 * 两次密码都填了，“确定”变亮（未填时半透明）
 */
public class PasswordTextWatcher implements TextWatcher {

	private final Activity activity;

	public PasswordTextWatcher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean filled = true;
		// The &= keeps filled false once any field is blank. For example, if the first field is
		// empty and the second is typed, the button stays at 0.5.
		for (int id : new int[] { R.id.et_password, R.id.et_password_confirm }) {
			filled &= ((TextView) activity.findViewById(id)).getText().toString().trim().length() > 0;
		}
		// Only the alpha changes, so the button stays clickable and the click handler must still
		// validate.
		activity.findViewById(R.id.btn_confirm).setAlpha(filled ? 1f : 0.5f);
	}
}
