/*
 * Second step of resetting the login password: take the new password twice and send it with the
 * phone and code from the first step. Both fields share one PasswordTextWatcher, and the confirm
 * button starts at half opacity. submitPassword runs its checks before resetPassword posts to
 * /user/resetLoginPass. showSuccessDialog reports success with ResetSuccessCallback.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.password.FindLoginPswRequest;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 重设登录密码 activity
 */
public class SettingLoginPasswordChildActivity extends BaseNormalTitleActivity implements View.OnClickListener{

	EditText passwordEdit, confirmEdit;
	TextWatcher textWatcher = new PasswordTextWatcher(this);
	Button confirmButton;

	@Override
	public void setTitleView(NormalTitleView commonTitleView) {
		commonTitleView.setTitleText(R.string.setting_login_psw);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password_new);
		AppManager.getInstance().addActivity(this);// 将activity存入Manager
		initViews();// 初始化布局
	}

	/**
	 * 初始化布局
	 */
	public void initViews() {
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmEdit = (EditText) findViewById(R.id.et_password_confirm);
		passwordEdit.addTextChangedListener(textWatcher);
		confirmEdit.addTextChangedListener(textWatcher);
		confirmButton.setAlpha((float) 0.5);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				submitPassword();
				break;
		}
	}

	/**
	 * 提交输入密码
	 */
	private void submitPassword() {
		String password = passwordEdit.getText().toString();
		String confirmation = confirmEdit.getText().toString();
		// Checks run in order: a blank entry shows a toast, and a failed length check shows an
		// error dialog. Only a password passing checkMatch is sent; when checkMatch fails, nothing
		// further happens here.
		if (password.trim().length() < 1) {
			Toast.makeText(this, "输入有误", Toast.LENGTH_SHORT).show();
		} else if(!PasswordHandler.checkMinLength(SettingLoginPasswordChildActivity.this, password, false)) {
            DialogUtils.showErrorDialog(SettingLoginPasswordChildActivity.this, getPasswordLengthMessage(),
                    new PasswordMismatchCallback(this));
        } else if (PasswordHandler.checkMatch(this, password, confirmation)) {
			resetPassword(password);
		}
	}

	/**
	 * 重设密码
	 */
	public void resetPassword(String password) {
		FindLoginPswRequest entity = new FindLoginPswRequest();
		// Phone and code come from the extras put by
		// SettingLoginPasswordActivity.goToChildActivity. They are null if this screen is opened
		// without them.
		entity.setUsername(getIntent().getStringExtra("phone_number"));
		entity.setLoginPass(password);
		entity.setVerifyCode(getIntent().getStringExtra("is_login_code"));
		RequestSender.send(new ResetPasswordCallback(this, this,
				"/user/resetLoginPass", entity, R.string.reseting_pw));
	}

	final void showSuccessDialog() {
		DialogUtils.showSuccessDialog(SettingLoginPasswordChildActivity.this,
				getResources().getString(R.string.modify_login_password_success),
				new ResetSuccessCallback(this));
	}

	protected String getPasswordLengthMessage() {
		return getResources().getString(R.string.password_length_illegal);
	}

}
