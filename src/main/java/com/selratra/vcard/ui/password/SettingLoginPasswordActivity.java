/*
 * First step of resetting the login password: request an SMS code for a phone number, then verify
 * it. When logged in, a tip shows the security user name; otherwise the phone input layout is
 * shown. Sending a code disables the get-code button and starts a 60-second countdown on it
 * through CodeCountdownHandler, and onDestroy clears that countdown. After verification,
 * goToChildActivity hands the phone and code to SettingLoginPasswordChildActivity, which sends
 * both along with the new password.
 */
package com.selratra.vcard.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.http.data.SmsVerifyRequest;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 发送短信验证码，登录密码第一步 activity
 *
 */
public class SettingLoginPasswordActivity extends BaseNormalTitleActivity implements View.OnClickListener {

	TextWatcher textWatcher = new LoginPhoneTextWatcher(this);

	private LinearLayout phoneLayout;
	Button nextButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView getCodeButton, phoneTipView;

	/**
	 * Drives the get-code button's label through a chain of delayed messages. WHAT_START sets 60
	 * seconds. Each WHAT_COUNTDOWN subtracts one and reposts itself a second later. Once the count
	 * reaches 0, WHAT_END restores the label and re-enables the button. Starting from 60, sixty
	 * ticks show 59s down to 0s before the reset. It is created in initViews, so its messages run
	 * on the thread that built the views.
	 */
	private static class CodeCountdownHandler extends Handler{

		// 开始倒计时
		static final int WHAT_START = 7;
		// 倒计时减一秒
		static final int WHAT_COUNTDOWN = 8;
		// 倒计时结束
		static final int WHAT_END = 9;

		private TextView countdownView;
		private int remainingSeconds;

		public CodeCountdownHandler(TextView countdownView) {
			this.countdownView = countdownView;
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case WHAT_START:
				startCountdown();
				break;
			case WHAT_COUNTDOWN:
				tick();
				break;
			case WHAT_END:
				resetButton();
				break;
			default:
				break;
			}
		}

		private void startCountdown() {
			remainingSeconds = 60;
			countdownView.setText(remainingSeconds + "s");
			sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
		}

		private void tick() {
			// The decrement comes first, so the first label after "60s" is "59s".
			remainingSeconds--;
			countdownView.setText(remainingSeconds + "s");
			if (remainingSeconds <= 0) {
				// At 0, WHAT_END is sent without delay, so the "0s" label is replaced at once.
				sendEmptyMessage(WHAT_END);
			} else {
				sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
			}
		}

		private void resetButton() {
			countdownView.setText(R.string.get_verify_code);
			countdownView.setEnabled(true);
		}
	};

	private Handler countdownHandler;

	@Override
	public void setTitleView(NormalTitleView commonTitleView) {
		commonTitleView.setTitleText(R.string.setting_login_psw);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password_code);
		AppManager.getInstance().addActivity(this);// 将activity存入Manager
		initViews();// 初始化布局
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown messages so none reach the button after the screen is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化布局
	 */
	public void initViews() {
		nextButton = (Button) findViewById(R.id.btn_next);
		phoneEdit = (EditText) findViewById(R.id.phone_number);
		codeEdit = (EditText) findViewById(R.id.et_codes);
		getCodeButton = (TextView) findViewById(R.id.btn_get_codes);
		phoneTipView = (TextView) findViewById(R.id.tx_view_phone);
		phoneLayout = (LinearLayout) findViewById(R.id.layout_phone);
		getCodeButton.setOnClickListener(this);
		codeEdit.addTextChangedListener(textWatcher);
		// The next button starts at half opacity but stays clickable; submitCode itself rejects an
		// empty code.
		nextButton.setAlpha((float) 0.5);
		nextButton.setOnClickListener(this);
		// Built after getCodeButton is found, because the handler keeps the view it updates.
		countdownHandler = new CodeCountdownHandler(getCodeButton);
		if(VCardAppcation.isLogin()) {
			phoneTipView.setText(String.format(getString(R.string.codes_tip), VCardAppcation.getLoginUser().getSecurityUserName()));
		} else {
			phoneTipView.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击的事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:// 提交输入是否真确
			submitCode();
			break;
		case R.id.btn_get_codes:// 发送短信验证码
			requestCode();
			break;

		}
	}

	/***
	 * 发送短信验证码数据
	 */
	private void requestCode() {
		SmsCodeRequest smsCodeRequest = new SmsCodeRequest();
		if(VCardAppcation.getLoginUser() != null) {
			// When logged in, the field is overwritten with the account phone, replacing whatever
			// was typed.
			phoneEdit.setText(VCardAppcation.getLoginUser().getPhone());
		}
		// setPhone's result decides validity. A rejected number shows an error and starts neither
		// the countdown nor the request.
		if(!smsCodeRequest.setPhone(phoneEdit.getText().toString())) {
			ToastUtils.showToast(this, getString(R.string.phone_num_error));
		} else {
			// The button is disabled before the countdown begins, and only WHAT_END enables it
			// again. The request is sent with the countdown already running.
			getCodeButton.setEnabled(false);
			countdownHandler.sendEmptyMessage(CodeCountdownHandler.WHAT_START);
			RequestSender.send(new SendCodeCallback(this, this,
					"/smsCodeNew", smsCodeRequest, R.string.send_sms_wait));
		}
	}

	/***
	 * 提交短信验证码
	 */
	private void submitCode() {
		// Only an empty or all-space code is rejected here. Anything else goes to /verifyCode
		// together with the phone field as it stands.
		if (codeEdit.getText().toString().trim().length() < 1) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			SmsVerifyRequest smsVerifyRequest = new SmsVerifyRequest();
			smsVerifyRequest.setPhone(phoneEdit.getText().toString());
			smsVerifyRequest.setCode(codeEdit.getText().toString().trim());
			RequestSender.send(new VerifyCodeCallback(this, this,
					"/verifyCode", smsVerifyRequest, R.string.checking_verify_code));
		}
	}
	
	final void goToChildActivity() {
		Intent intent = new Intent(SettingLoginPasswordActivity.this,
				SettingLoginPasswordChildActivity.class);
		// Both extras are read back by the child screen's resetPassword as the username and the
		// verify code.
		intent.putExtra("phone_number", phoneEdit.getText()
				.toString().trim());
		intent.putExtra("is_login_code", codeEdit.getText()
				.toString().trim());
		startActivity(intent);
	}

}
