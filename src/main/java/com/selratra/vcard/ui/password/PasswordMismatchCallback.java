/*
 * Dialog button handler that moves focus back to the first password field and empties both the
 * password and confirmation fields, so the user retypes both from scratch. It ignores which button
 * was pressed.
 */
package com.selratra.vcard.ui.password;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selratra.vcard.R;

/**
 * 密码长度不对：清空两次输入，重新输入
 */
public class PasswordMismatchCallback implements DialogInterface.OnClickListener {

	private final Activity activity;

	public PasswordMismatchCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Focus is requested before clearing, so the keyboard cursor lands in the first field.
		activity.findViewById(R.id.et_password).requestFocus();
		((EditText) activity.findViewById(R.id.et_password)).setText("");
		((EditText) activity.findViewById(R.id.et_password_confirm)).setText("");
	}
}
