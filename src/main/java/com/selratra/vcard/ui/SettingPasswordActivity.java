/*
 * Verifies the logged-in user's phone by SMS before a pay password is set. getAlterPwdCode asks
 * /smsCodeNew to send a code and starts a 60-second lock on the resend button, driven by mHandler
 * messages that share the count field. matchVerifyCode posts the typed code to /verifyCode, and a
 * 4001 response opens SettingPasswordChildActivity with the code under IS_PASSWORD_CODE. Both
 * actions read the phone from VCardAppcation.getLoginEntity() and do nothing when it is null.
 */
package com.selratra.vcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.VCardVolleyRequestLessRetry;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.http.data.SmsVerifyRequest;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key the child screen must use to read back the verified code.
	 */
	public static final String IS_PASSWORD_CODE = "is_password_code";
	private EditText ed_result_phone_code;
	private Button btn_get_pwd_code, btn_next;
	private TextView tx_view_phone;
	private CharSequence temp;
	/**
	 * Seconds remaining in the resend lock, shared by the handler's start and tick steps.
	 */
	private int count;
	private static final int MSG_COUNTDOWN_START = 7;
	private static final int MSG_COUNTDOWN = 8;
	private static final int MSG_RESUME = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password_next);
		AppManager.getAppManager().addActivity(this);/* 加入栈管理 */
		init();
	}

	public void init() {
		ed_result_phone_code = (EditText) findViewById(R.id.ed_result_phone_code);
		btn_get_pwd_code = (Button) findViewById(R.id.btn_get_pwd_code);
		btn_next = (Button) findViewById(R.id.btn_next);
		tx_view_phone = (TextView) findViewById(R.id.tx_view_phone);
		btn_get_pwd_code.setOnClickListener(this);
		ed_result_phone_code.addTextChangedListener(listener);
		// Dimming is only visual and the button stays clickable, so matchVerifyCode checks for an
		// empty code itself.
		btn_next.setAlpha(0.5f);
		btn_next.setOnClickListener(this);
		String trim_Phone;
		String hide_Phone;
		if (VCardAppcation.getLoginEntity() != null) {
			// The guard keeps substring(7) in range. The first three characters and everything
			// from the eighth on stay visible, so 13812345678 shows as 138****5678. Shorter
			// numbers leave the layout text unchanged.
			if (VCardAppcation.getLoginEntity().getPhone().length() >= 7) {
				trim_Phone = VCardAppcation.getLoginEntity().getPhone();
				hide_Phone = trim_Phone.substring(0, 3) + "****" + trim_Phone.substring(7, trim_Phone.length());
				tx_view_phone.setText("*点击“获取验证码”，验证码将发送至:" + hide_Phone);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			matchVerifyCode();
			break;
		case R.id.btn_get_pwd_code:
			getAlterPwdCode();
			break;
		}
	}

	/**
	 * 匹配验证码
	 */
	private void matchVerifyCode() {
		if (VCardAppcation.getLoginEntity() == null) {
			return;
		}
		// Both conditions amount to a non-blank trimmed code, and the trimmed value is what gets
		// sent.
		if (ed_result_phone_code.getText().toString().trim().length() >= 1
				&& ed_result_phone_code.getText().toString().trim().isEmpty() == false) {

			SmsVerifyRequest request = new SmsVerifyRequest();
			request.setPhone(VCardAppcation.getLoginEntity().getPhone());
			request.setCode(ed_result_phone_code.getText().toString().trim());

			HttpUtils.request(new VCardVolleyRequest<BaseResponse>(this, "/verifyCode",
					request, R.string.checking_verify_code) {

				@Override
				public void onResponse(BaseResponse response) {
					// Any code other than 4001, a rejected verification code included, shows the
					// error toast and stays on this screen.
					if (response.getCode() == 4001) {
						Toast.makeText(SettingPasswordActivity.this, "验证码匹配正确", Toast.LENGTH_SHORT).show();
						goChildActivity();
					} else {
						Toast.makeText(SettingPasswordActivity.this, "验证码输入有误", Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				protected boolean processResponse(BaseResponse response) {
					return super.processResponse(response);
				}
			});

		} else {
			Toast.makeText(SettingPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 输入验证码正确的情况下跳转到子页面
	 */
	private void goChildActivity() {
		Intent intent = new Intent(SettingPasswordActivity.this, SettingPasswordChildActivity.class);
		// The field is read again at response time, so the extra holds whatever it contains when
		// the response arrives.
		intent.putExtra(IS_PASSWORD_CODE, ed_result_phone_code.getText().toString().trim());
		startActivity(intent);
	}

	/**
	 * 获取验证码
	 */

	private void getAlterPwdCode() {

		SmsCodeRequest request = new SmsCodeRequest();
		if (VCardAppcation.getLoginEntity() == null) {
			return;
		}
		// A false return from setPhone means the number was not accepted. The toast is shown, the
		// button is left enabled and no request is sent.
		if (!request.setPhone(VCardAppcation.getLoginEntity().getPhone())) {
			ToastUtils.showCenterToast(SettingPasswordActivity.this, null, R.string.phone_num_error);
			return;
		}
		// Locking before the request means the countdown runs whatever the outcome. Only a 4001
		// reply shows the success toast.
		btn_get_pwd_code.setEnabled(false);
		btn_get_pwd_code.setBackgroundResource(R.drawable.shortcuts_login_gray_rouge);
		mHandler.sendEmptyMessage(MSG_COUNTDOWN_START);

		HttpUtils.request(new VCardVolleyRequestLessRetry<BaseResponse>(this,
				"/smsCodeNew", request, R.string.send_sms_wait) {

			@Override
			public void onResponse(BaseResponse response) {
				if (response.getCode() == 4001) {
					Toast.makeText(SettingPasswordActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * A Handler built without a Looper attaches to the constructing thread's looper, here the main
	 * thread, so these steps may update views directly.
	 */
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN_START:
				handleStart();
				break;
			case MSG_COUNTDOWN:
				handleCountDown();
				break;
			case MSG_RESUME:
				handleResume();
				break;
			}
		};

		/**
		 * 倒计时开始
		 */
		private void handleStart() {
			// Trace: 60s is shown at once, then one tick per second shows 59s, 58s and so on. The
			// tick that reaches 0 shows 0s and sends MSG_RESUME without delay, which restores the
			// label, the enabled state and the normal background.
			count = 60;
			btn_get_pwd_code.setText(count + "s");
			/* 发送1s 后开始倒计时 */
			sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
		}

		/**
		 * handle timer event
		 */
		private void handleCountDown() {
			--count;
			btn_get_pwd_code.setText(count + "s");

			if (count <= 0) {
				sendEmptyMessage(MSG_RESUME);
			} else {
				/* 1s 后继续 */
				sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
			}
		}

		/**
		 * 倒计时结束
		 */
		private void handleResume() {

			btn_get_pwd_code.setText(R.string.get_verify_code);
			btn_get_pwd_code.setEnabled(true);
			btn_get_pwd_code.setBackgroundResource(R.drawable.shortcuts_login_rouge);
		}
	};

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
			// For whitespace-only text the outer test passes but the inner one fails, so the alpha
			// is left as it was.
			if (s.length() > 0) {
				if (ed_result_phone_code.getText().toString().trim().length() > 0) {

					btn_next.setAlpha(1.0f);
				}
			} else {
				if (ed_result_phone_code.getText().toString().trim().length() < 1) {

					btn_next.setAlpha(0.5f);

				}

			}
		}

	};

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so the countdown cannot touch this activity's views after it
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public View setupTitleBar() {
		NormalTitleView view = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
		view.setBackRes(R.drawable.back_white);
		view.setTitleText("设置支付密码");
		// The back arrow behaves like the system back key.
		view.setTitleClickListener(new NormalTitleClickListener(this) {
			@Override
			public void onBackClick() {
				SettingPasswordActivity.this.onBackPressed();
			}
		});
		return view;
	}
}
