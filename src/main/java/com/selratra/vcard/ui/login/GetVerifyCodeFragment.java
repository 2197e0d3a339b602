/*
 * Base screen for steps that need an SMS code: the user enters a phone number, requests a code and
 * submits it for checking. Subclasses supply the code request body and the action to take once
 * "/verifyCode" accepts the code. Requesting a code disables the button and starts a 60-second
 * countdown, driven by a Handler that keeps posting delayed messages to itself; at zero the button
 * is re-enabled. Tapping the agreement text opens the agreement screen, and the next step is
 * refused until the agreement box is checked.
 */
package com.selratra.vcard.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.VCardVolleyRequestLessRetry;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.http.data.SmsVerifyRequest;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.sellato.ui.textview.FButton;

public abstract class GetVerifyCodeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Message codes for mHandler: start the countdown, tick once, and restore the button.
	 */
	private static final int MSG_COUNTDOWN_START = 1;
	private static final int MSG_COUNTDOWN = 2;
	private static final int MSG_RESUME = 3;
	protected EditText mPhoneNumber;
	protected EditText mVerifyCode;
	protected FButton mGetVerifyCode;
	private FButton mNextStep;
	protected CheckBox mCheckBox;
	protected TextView mAgreement;
	/**
	 * Seconds left in the countdown, shown as the code button's text.
	 */
	private int count;
	protected Handler mHandler = new Handler() {
		@Override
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
			default:
				break;
			}
		};

		// Sets 60 and schedules the first tick one second later; for example, the button reads
		// 60s, then 59s a second later.
		private void handleStart() {
			count = 60;
			mGetVerifyCode.setText(count + "s");
			sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
		}

		// Each tick decrements the count and shows it. When a tick brings 1 down to 0, it shows 0s
		// and posts MSG_RESUME at once instead of another delayed tick, so 60s down to 0s spans
		// about 60 seconds.
		private void handleCountDown() {
			count--;
			mGetVerifyCode.setText(count + "s");
			if (count <= 0) {
				sendEmptyMessage(MSG_RESUME);
			} else {
				sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
			}
		}

		// Restores the label, enabled state and colour that handleVerifyCode changed.
		private void handleResume() {
			mGetVerifyCode.setText(R.string.get_verify_code);
			mGetVerifyCode.setEnabled(true);
			mGetVerifyCode.setButtonColor(getResources().getColor(R.color.dialog_ok));
		};
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNextStep = (FButton) view.findViewById(R.id.next_step);
		mGetVerifyCode = (FButton) view.findViewById(R.id.get_verify_code);
		mPhoneNumber = (EditText) view.findViewById(R.id.edit_phone_number);
		mVerifyCode = (EditText) view.findViewById(R.id.edit_sms_code);
		mCheckBox = (CheckBox) view.findViewById(R.id.check_box);
		mAgreement = (TextView) view.findViewById(R.id.agreement);
		// The underline and colour run from index 2 to the end of the string, so the first two
		// characters stay plain.
		int start = 2;
		int end;
		String agress_slipcase = getResources().getString(R.string.agress_supercard);
		end = agress_slipcase.length();
		Spannable textSpan = new SpannableString(agress_slipcase);
		textSpan.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_orange)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		mAgreement.setText(textSpan);
		mAgreement.setOnClickListener(this);
		mNextStep.setOnClickListener(this);
		mGetVerifyCode.setOnClickListener(this);
		setTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step:
			handleNextstep();
			break;
		case R.id.get_verify_code:
			handleVerifyCode();
			break;
		case R.id.agreement:
			handleAgreement();
			break;
		default:
			break;
		}
	}

	private void setTitle(){
		BaseNormalTitleActivity attach = (BaseNormalTitleActivity) getActivity();
		if(attach != null)attach.setTitleViewTitle(R.string.fill_out_verify_code);
	}
	
	void handleVerifyCode() {
		SmsCodeRequest smsRequest = prepareSmsCodeRequest();
		// setPhone returns whether the number was accepted. Only then is the button locked and the
		// countdown started; otherwise a centred toast reports the bad number.
		if (smsRequest.setPhone(mPhoneNumber.getText().toString())) {
			mGetVerifyCode.setEnabled(false);
			mGetVerifyCode.setButtonColor(getResources().getColor(R.color.gray));
			// The countdown starts before the request is sent and does not depend on its outcome.
			// onResponse is empty, so a successful send changes nothing further, and errors go to
			// the base class handling.
			mHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
			HttpUtils.request(new VCardVolleyRequestLessRetry<BaseResponse>(getActivity(), "/smsCode", smsRequest) {
				@Override
				public void onResponse(BaseResponse response) {
				}

				@Override
				protected void onResponseError(VolleyError error, Context context) {
					super.onResponseError(error, context);
				}
			});
		} else {
			ToastUtils.showCenterToast(getActivity(), null, R.string.phone_num_error);
		}
	}
	void handleAgreement() {
		Intent intent = new Intent(getActivity(), AgreementActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the phone and code fields as typed. onVerifyCodeCheckedRight is called only from
	 * onResponse, so a subclass advances only after the server accepts the code.
	 */
	void handleNextstep() {
		if (!mCheckBox.isChecked()) {
			Toast.makeText(getActivity(), R.string.agree_protocol_hint, Toast.LENGTH_LONG).show();
		} else {
			SmsVerifyRequest smsVerifyRequest = new SmsVerifyRequest();
			smsVerifyRequest.setPhone(mPhoneNumber.getText().toString());
			smsVerifyRequest.setCode(mVerifyCode.getText().toString());
			HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(), "/verifyCode", smsVerifyRequest, R.string.checking_verify_code) {
				@Override
				public void onResponse(BaseResponse response) {
					onVerifyCodeCheckedRight();
				}

				@Override
				protected boolean processResponse(BaseResponse response) {
					return super.processResponse(response);
				}
			});
		}
	}

	/** 验证码验证成功回调 */
	protected abstract void onVerifyCodeCheckedRight();

	/** 准备请求验证码的请求体 */
	protected abstract SmsCodeRequest prepareSmsCodeRequest();

	@Override
	public void onDetach() {
		// Removes pending countdown ticks so the countdown stops once the fragment leaves its
		// activity.
		super.onDetach();
		mHandler.removeMessages(MSG_COUNTDOWN);
	}

	/** 木有服务协议 */
	protected void removeUserAgreementBtn() {
		// Checks the hidden box so the agreement check in handleNextstep passes. This needs the
		// views that onViewCreated looks up, so call it only after that.
		mCheckBox.setVisibility(View.GONE);
		mCheckBox.setChecked(true);
		mAgreement.setVisibility(View.GONE);
	}
}
