/*
 * Lets the user set a payment password. Edits in either field go through one shared TextWatcher,
 * which only dims or brightens the submit button. A tap on the button runs confirmPassword, which
 * checks the input in a fixed order and then calls gotoNext to post to "/user/resetPayPass". That
 * request carries the username, the first field's text and a code read from the launching intent's
 * "is_password_code" extra. The activity registers itself with AppManager, so the success dialog's
 * finishAllActivity call closes it along with the other tracked screens.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.selratra.vcard.http.data.password.FindPayPswRequest;
import com.selratra.vcard.ui.password.PasswordHandler;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.view.NormalTitleView;

public class SettingPasswordChildActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText ed_input_password;
	private EditText ed_confirm_password;
	private Button btn_pwd;
	private CharSequence temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password_login);
		// Registering here is what lets the success dialog's finishAllActivity call close this
		// screen.
		AppManager.getAppManager().addActivity(this);
		init();
	}

	public void init() {
		ed_input_password = (EditText) findViewById(R.id.ed_input_password);
		ed_confirm_password = (EditText) findViewById(R.id.ed_confirm_password);
		// Both fields share one watcher, so afterTextChanged runs for edits in either field and
		// must look at both to set the button's opacity.
		ed_confirm_password.addTextChangedListener(listener);
		ed_input_password.addTextChangedListener(listener);
		btn_pwd = (Button) findViewById(R.id.btn_pwd);
		// The button starts at half opacity, but it is never disabled; only its alpha changes, and
		// every check happens in confirmPassword.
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

	@Override
	public View setupTitleBar() {
		NormalTitleView titleView = (NormalTitleView) getLayoutInflater()
				.inflate(R.layout.view_normal_title, null, false);
		titleView.setBackRes(R.drawable.back_white);
		titleView.setTitleText("设置支付密码");
		titleView.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				onBackPressed();
			}
		});
		return titleView;
	}

	TextWatcher listener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Brightens the button when the edited field is non-empty and either field has non-blank
		// text, and dims it only when the edited field is empty and both are blank. For example,
		// typing "  " into an empty form leaves the alpha unchanged: s has length 2, but both
		// trimmed texts are empty.
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				if (ed_confirm_password.getText().toString().trim().length() > 0
						|| ed_input_password.getText().toString().trim()
								.length() > 0) {
					btn_pwd.setAlpha(1.0f);
				}
			} else {
				if (ed_confirm_password.getText().toString().trim().length() < 1
						&& ed_input_password.getText().toString().trim()
								.length() < 1) {
					btn_pwd.setAlpha(0.5f);
				}
			}
		}
	};

	/**
	 * The checks run in order, and each later one is reached only when the earlier ones pass: both
	 * fields non-blank, then PasswordHandler.checkMinLength, then isLegal, then either a hidden
	 * confirm field or PasswordHandler.checkMatch; only the last step calls gotoNext.
	 */
	private void confirmPassword() {
		String password = ed_input_password.getText().toString();

		String confirm = ed_confirm_password.getText().toString();

		// 密码长度
		if (password.trim().length() < 1 || confirm.trim().length() < 1) {
			Toast.makeText(this, R.string.password_length_illegal,
					Toast.LENGTH_SHORT).show();
		} else if (!PasswordHandler
				.checkMinLength(this, password, false)) {
			// When the length check fails, dismissing the dialog clears both fields and puts focus
			// back on the first one, so the user starts again.
			DialogUtils.showErrorDialog(this, getPswLengthIllegalHint(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ed_input_password.setText("");
							ed_confirm_password.setText("");
							ed_input_password.requestFocus();
						}
					});

		} // 密码合法性
		else if (!isLegal(password)) {
			PasswordHandler.showIllegalDialog(this);
		} else if (!ed_confirm_password.isShown()
				|| PasswordHandler.checkMatch(this, password,
						confirm)) {
			gotoNext(password);
		}
	}

	public boolean isLegal(String password) {
		return true;
	}

	/**
	 * Nothing is sent when there is no login entity. The payPass value comes from getPassword(),
	 * the current text of the first field.
	 */
	public void gotoNext(String password) {
		FindPayPswRequest request = new FindPayPswRequest();
		if (VCardAppcation.getLoginEntity() != null) {
			request.setUsername(VCardAppcation.getUsername());
			request.setPayPass(getPassword());
			request.setCode(getIntent().getStringExtra("is_password_code"));

			HttpUtils.request(new VCardVolleyRequest<BaseResponse>(
					this, "/user/resetPayPass", request,
					R.string.reseting_pw) {
				@Override
				public void onResponse(BaseResponse response) {
					// Only a response code of 4001 shows the success dialog and sets hasPayPsw on
					// the cached login entity; any other code produces no feedback here.
					if (response.getCode() == 4001) {
						showSuccessDialog();
						VCardAppcation.getLoginEntity().setHasPayPsw(true);
					}
				}
			});
		}
	}

	/**
	 * Protected, so a subclass can supply a different message for the dialog shown by
	 * confirmPassword.
	 */
	protected String getPswLengthIllegalHint() {
		return getResources().getString(R.string.password_length_illegal);
	}

	public String getPassword() {
		return ed_input_password.getText().toString();
	}

	private void showSuccessDialog() {
		DialogUtils.showSuccessDialog(this, getResources().getString(
				R.string.modify_pay_password_success),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppManager.getAppManager().finishAllActivity();
					}
				});

	}
}
