/*
 * Collects a new payment password in two fields, checks it and sends a reset request for the
 * logged-in user. onCreate registers the screen with AppManager, and initViews attaches one shared
 * TextWatcher to both fields and wires the confirm button. A confirm click runs checkAndSubmit,
 * which checks for blank input, minimum length, validity and matching before calling
 * resetPayPassword. resetPayPassword sends a ResetPayPassTask built from the username, the
 * password text and a code passed in by the starting intent.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.password.FindPayPswRequest;
import com.selratra.vcard.view.NormalTitleView;

public class SettingPasswordChildActivity extends BaseActivity implements View.OnClickListener {
	EditText etPassword;
    EditText etPasswordConfirm;
	Button btnConfirm;
	CharSequence lengthHint;
	/**
	 * One watcher instance, built with this activity, is shared by both password fields.
	 */
	TextWatcher textWatcher = new PasswordTextWatcher2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password_new);
		AppManager.getInstance().addActivity(this);
		initViews();
	}

	public void initViews() {
		etPassword = (EditText) findViewById(R.id.et_password);
		etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
		etPasswordConfirm.addTextChangedListener(textWatcher);
		etPassword.addTextChangedListener(textWatcher);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// Half opacity does not disable the button, and the click listener is attached right
		// after, so clicks are always handled.
		btnConfirm.setAlpha(0.5f);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			checkAndSubmit();
			break;
		}
	}

	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_black);
		titleView.setTitleText("设置支付密码");
		titleView.setTitleClickListener(new PasswordTitleListener(this, this));
		return titleView;
	}

	private void checkAndSubmit() {
		String password;
		String passwordConfirm;

		password = etPassword.getText().toString();
		passwordConfirm = etPasswordConfirm.getText().toString();

		// Either field that is empty or only whitespace shows a toast, e.g. "  " trims to length
		// 0; the confirm field is checked here even when it is hidden.
		if (!(password.trim().length() >= 1) || !(passwordConfirm.trim().length() >= 1)) {
			Toast.makeText(this, R.string.password_length_illegal, Toast.LENGTH_SHORT).show();
		} else {

			// 检查密码长度
			if (!PasswordHandler.checkMinLength(this, password, false)) {
				// The message comes from getIllegalLengthMessage, a protected hook, so a subclass
				// can change the text without touching this flow.
				DialogUtils.showErrorDialog(this,getIllegalLengthMessage(),new PasswordDialogCallback(this));
				return;
			}

			// 密码是否合法
			if (!isPasswordValid(password)) {
				PasswordHandler.showIllegalDialog(this);
				return;
			}

			// 两次输入密码一致
			if (etPasswordConfirm.isShown()) {
				if (!PasswordHandler.checkMatch(this, password, passwordConfirm)) {
					return;
				}
			}

			resetPayPassword(password);

		}
	}

	public void resetPayPassword(String newPayPss) {
		FindPayPswRequest req = new FindPayPswRequest();
		// With no logged-in user nothing is sent and no message is shown.
		if (VCardAppcation.getLoginUser() != null) {
			req.setUsername(VCardAppcation.getUsername());
			// The pay password is read again from the first field through getPassword.
			req.setPayPass(getPassword());
			// The code comes from the starting intent under "is_password_code" and is null if the
			// caller did not put it.
			req.setCode(getIntent().getStringExtra("is_password_code"));
			RequestSender.send(new ResetPayPassTask(this, this, "/user/resetPayPass", req, R.string.reseting_pw));
		}
	}

	public String getPassword() {
		return etPassword.getText().toString();
	}

	final void showModifySuccess() {
		// The success dialog's listener gets this activity so it can act on the screen once the
		// dialog is dismissed.
		DialogUtils.showSuccessDialog(this, getResources().getString(R.string.modify_pay_password_success),new ResetSuccessListener(this));
	}

	public boolean isPasswordValid(String password) {
		// Accepts every string, so the validity step in checkAndSubmit never blocks here; it is
		// public and non-final, so a subclass can override it.
		return true;
	}

	protected String getIllegalLengthMessage() {
		return getResources().getString(R.string.password_length_illegal);
	}
}
