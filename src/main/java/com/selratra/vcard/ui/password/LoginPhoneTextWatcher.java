/*
 * Turns the "next" button fully opaque once the code field holds non-blank text, and half
 * transparent otherwise. It looks both views up through the activity on every edit, so that
 * activity's layout must contain both ids.
 */
package com.selratra.vcard.ui.password;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.selratra.vcard.R;

/**
 * 填了验证码，“下一步”变亮（未填时半透明）
 */
public class LoginPhoneTextWatcher implements TextWatcher {

	private final Activity activity;

	public LoginPhoneTextWatcher(Activity activity) {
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
		// Uses a one-entry id array, so checking more fields only means adding ids.
		// Whitespace-only text counts as empty because of trim.
		for (int id : new int[] { R.id.et_codes }) {
			filled &= ((TextView) activity.findViewById(id)).getText().toString().trim().length() > 0;
		}
		activity.findViewById(R.id.btn_next).setAlpha(filled ? 1f : 0.5f);
	}
}
