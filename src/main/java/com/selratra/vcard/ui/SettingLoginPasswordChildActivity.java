/*
 * Collects a new login password twice and submits it to /user/resetLoginPass with the username and
 * the SMS code from the IS_SETTING_LOGIN_CODE extra. confirmPassword requires both fields to be
 * non-blank, then applies PasswordHandler's length and match checks before calling gotoNext. A
 * 4001 response marks the login entity as having a login password and shows a success dialog. The
 * dialog's button logs out, starts LoginActivity and closes the app's other screens.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.FindLoginPswRequest;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.ui.password.PasswordHandler;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.view.NormalTitleView;

public class SettingLoginPasswordChildActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_input_password, ed_confirm_password;
	private Button btn_pwd;// 确认按钮
	/**
	 * Holds the text last reported by the shared watcher.
	 */
	private CharSequence temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_login);
		AppManager.getAppManager().addActivity(this);/* 加入栈管理 */
		init();
	}

	public void init() {
		ed_input_password = (EditText) findViewById(R.id.ed_input_password);
		ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
		// One watcher serves both fields, so its checks look at both fields rather than only the
		// one that changed.
		ed_confirm_password.addTextChangedListener(listener);
		ed_input_password.addTextChangedListener(listener);
		btn_pwd = (Button) findViewById(R.id.btn_pwd);
		btn_pwd.setAlpha(0.5f);
		btn_pwd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pwd:
			confirmPassword();
			break;
		default:
			break;
		}
	}

	public View setupTitleBar() {
		NormalTitleView view = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
		view.setBackRes(R.drawable.back_white);
		view.setTitleText("设置登录密码");
		view.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				SettingLoginPasswordChildActivity.this.onBackPressed();
			}
		});
		return view;
	}

	/**
	 * 确认密码是否一致
	 */
	private void confirmPassword() {
		String password = ed_input_password.getText().toString();
		String confirmPwd = ed_confirm_password.getText().toString();
		// Blankness is tested on trimmed text, but the untrimmed password is what gets
		// length-checked and sent.
		if (password.trim().length() >= 1 && confirmPwd.trim().length() >= 1) {
			if (!PasswordHandler.checkMinLength(this, password, false)) {
				// When the password is too short, both fields are cleared and focus returns to the
				// first one, so the user re-enters the pair.
				DialogUtils.showErrorDialog(this, getPswLengthIllegalHint(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ed_input_password.setText("");
						ed_confirm_password.setText("");
						ed_input_password.requestFocus();
					}
				});
			} else {
				// When checkMatch returns false, nothing further happens here and no request is
				// sent.
				if (PasswordHandler.checkMatch(this, password, confirmPwd)) {
					gotoNext(password);
				}
			}

		} else {
			Toast.makeText(SettingLoginPasswordChildActivity.this, "输入有误", Toast.LENGTH_SHORT).show();
		}
	}

	public void gotoNext(String password) {
		FindLoginPswRequest request = new FindLoginPswRequest();
		if (VCardAppcation.getLoginEntity() == null) {
			return;
		}
		request.setUsername(VCardAppcation.getUsername());
		// The request reads the field through getPassword. When called from confirmPassword this
		// is the same text as the password parameter.
		request.setLoginPass(getPassword());
		// The code is the one put into the intent by SettingLoginPasswordActivity after the server
		// accepted it.
		request.setVerifyCode(getIntent().getStringExtra(SettingLoginPasswordActivity.IS_SETTING_LOGIN_CODE));

		HttpUtils.request(
				new VCardVolleyRequest<BaseResponse>(this, "/user/resetLoginPass", request, R.string.reseting_pw) {
					@Override
					public void onResponse(BaseResponse response) {
						// Only 4001 counts as success. Any other code leaves the screen unchanged,
						// with no message from this handler.
						if (response.getCode() == 4001) {
							showSuccessDialog();
							// 改变控制信息
							VCardAppcation.getLoginEntity().setHasLoginPsw(true);
						}
					}
				});
	}

	/**
	 * 获取输入密码
	 */
	public String getPassword() {
		return ed_input_password.getText().toString();

	}

	/**
	 * 显示修改成功对话框
	 */
	private void showSuccessDialog() {

		DialogUtils.showSuccessDialog(SettingLoginPasswordChildActivity.this,
				getResources().getString(R.string.modify_login_password_success), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Logs out, then starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and the
						// username in the userName extra. The local "finishActivity" broadcast and
						// AppManager's finishAllActivity are then used to close the remaining
						// screens.
						VCardAppcation.getLoginEntity().setHasLoginPsw(true);
						VCardAppcation.getApplication().logout();
						Intent intent = new Intent(SettingLoginPasswordChildActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userName", VCardAppcation.getUsername());

						startActivity(intent);
						LocalBroadcastManager.getInstance(SettingLoginPasswordChildActivity.this)
								.sendBroadcast(new Intent("finishActivity"));

						AppManager.getAppManager().finishAllActivity();
					}
				});

	}

	/**
	 * 密码长度非法提示
	 */
	protected String getPswLengthIllegalHint() {
		// Text for the error dialog shown when PasswordHandler.checkMinLength rejects the
		// password.
		return getResources().getString(R.string.password_length_illegal);
	}

	/**
	 * EditText改变值改变监听
	 */
	TextWatcher listener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Brightens the button when either field has non-blank text. It dims the button only
			// when the edited field is empty and both fields trim to nothing. Example: typing in
			// the first field while the confirm field is still empty brightens it.
			if (s.length() > 0) {
				if (ed_confirm_password.getText().toString().trim().length() > 0
						|| ed_input_password.getText().toString().trim().length() > 0) {

					btn_pwd.setAlpha(1.0f);
				}
			} else {
				if (ed_confirm_password.getText().toString().trim().length() < 1
						&& ed_input_password.getText().toString().trim().length() < 1) {
					btn_pwd.setAlpha(0.5f);

				}

			}
		}

	};
}
