/*
 * Logs a user in with a phone number and an SMS code. Tapping the get-code button validates the
 * number through SmsCodeRequest, starts a 60-second countdown on that button and sends the request
 * to /smsCodeNew. Tapping login checks both fields and posts a RegisterRequest to /registerNew. A
 * shared InputWatcher observes both inputs, and CountdownHandler drives the countdown through
 * message codes 1 (start), 2 (tick) and 3 (reset).
 */
package com.selratra.vcard.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.util.PhoneValidator;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.http.data.login.RegisterRequest;
import com.selratra.vcard.view.NormalTitleView;

public class ShortCutsLoginActivity extends BaseNormalTitleActivity implements
		View.OnClickListener {
	EditText phoneInput, codeInput;
	Button loginButton;
	boolean canLogin = true;
	private TextView getCodeButton;
	private TextView agreementText;
	private TextView passwordLoginLink;
	private Handler countdownHandler;
	private TextWatcher watcher = new InputWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcuts_login);
		AppManager.getInstance().addActivity(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every pending message stops countdown ticks from updating the button after the
		// activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
	}

	public void initViews() {
		phoneInput = (EditText) findViewById(R.id.et_shortcut_phone);
		codeInput = (EditText) findViewById(R.id.et_shortcut_codes);
		getCodeButton = (TextView) findViewById(R.id.tv_get_code);
		agreementText = (TextView) findViewById(R.id.tv_agreement);
		loginButton = (Button) findViewById(R.id.btn_shortcut_login);
		passwordLoginLink = (TextView) findViewById(R.id.tv_login_by_password);
		// The handler must exist before any click can reach requestSmsCode, which sends it
		// messages.
		countdownHandler = new CountdownHandler(getCodeButton);
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		passwordLoginLink.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		phoneInput.addTextChangedListener(watcher);
		codeInput.addTextChangedListener(watcher);
		// This runs after the watchers are added, so prefilling the last phone number also
		// notifies InputWatcher.
		phoneInput.setText(VCardAppcation.getLastPhone());
		loginButton.setAlpha(0.5f);
		highlightAgreement();
	}

	private void highlightAgreement() {
		String text = getResources().getString(R.string.agress_supercard);
		Spannable span = new SpannableString(text);
		span.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.text_golden)), 9, text.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		agreementText.setText(span);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			requestSmsCode();
			break;
		case R.id.btn_shortcut_login:
			if (canLogin) {
				// Clearing the flag before login() drops repeat taps until it is set again; the
				// task posted 1000 ms later on the tapped view receives this activity.
				canLogin = false;
				login();
				v.postDelayed(new EnableLoginTask(this), 1000);
			}
			break;
		case R.id.tv_agreement:
			openAgreement();
			break;
		case R.id.tv_login_by_password:
			goToPasswordLogin();
			break;
		}
	}

	private void requestSmsCode() {
		SmsCodeRequest request = new SmsCodeRequest();
		// The phone is checked here by SmsCodeRequest.setPhone, while login() checks it separately
		// with PhoneValidator.
		if (!request.setPhone(phoneInput.getText().toString())) {
			ToastUtils.show(this, getString(R.string.phone_num_error));
		} else {
			codeInput.requestFocus();
			// The button is disabled before the request goes out and is re-enabled when the
			// countdown reaches its reset step.
			getCodeButton.setEnabled(false);
			countdownHandler.sendEmptyMessage(1);
			RequestSender.send(new SmsCodeCallback(this, this, "/smsCodeNew",
					request));
		}
	}

	private void login() {
		if (validateInput()) {
			RegisterRequest request = new RegisterRequest();
			request.setCode(codeInput.getText().toString());
			request.setPhone(phoneInput.getText().toString());
			mHttpUtils.post(new RegisterCallback(this, this, "/registerNew",
					request, R.string.shortcut_checking_verify_code));
		}
	}

	private boolean validateInput() {
		boolean passed = false;
		if (!PhoneValidator.isPhone(phoneInput.getText().toString())) {
			ToastUtils.show(this, getString(R.string.phone_num_error));
		} else if (codeInput.getText().toString().trim().length() < 1) {
			// Duration 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, R.string.input_sms_message, 0).show();
		} else {
			passed = true;
		}
		return passed;
	}

	private void goToPasswordLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	public void openAgreement() {
		Intent i = new Intent(this, AgreementActivity.class);
		startActivity(i);
	}

	@Override
	public void setTitleView(NormalTitleView titleView) {
		titleView.setTitleText(R.string.login_shortcut);
	}

	/**
	 * Static, so it holds no implicit reference to the activity; it touches only the TextView
	 * passed in.
	 */
	private static class CountdownHandler extends Handler {
		private TextView textView;
		private int secondsLeft;

		public CountdownHandler(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startCountdown();
				break;
			case 2:
				tick();
				break;
			case 3:
				resetText();
				break;
			default:
				break;
			}
		}

		private void startCountdown() {
			// Shows 60s immediately; each tick then lowers the count by one a second later.
			secondsLeft = 60;
			textView.setText(secondsLeft + "s");
			sendEmptyMessageDelayed(2, 1000);
		}

		private void tick() {
			secondsLeft--;
			textView.setText(secondsLeft + "s");
			// After the 60th tick the text reads 0s, and message 3 restores the label and enables
			// the button, about 60 s after the start.
			if (secondsLeft <= 0) {
				sendEmptyMessage(3);
			} else {
				sendEmptyMessageDelayed(2, 1000);
			}
		}

		private void resetText() {
			textView.setText(R.string.get_verify_code);
			textView.setEnabled(true);
		}
	}
}
