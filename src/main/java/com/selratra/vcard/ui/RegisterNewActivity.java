/*
 * Registers a new account from a phone number, SMS code and password, then logs the user in.
 * Tapping the code button validates the phone through SmsCodeRequest, starts a 60-second countdown
 * driven by mHandler messages, and posts /smsCodeNew. The countdown state lives in count, and the
 * button is re-enabled only when it reaches zero. Tapping register, guarded by a one-second
 * double-tap flag, runs isInputMissing; if every field is filled and the agreement is checked, it
 * posts /registerNew. It then stores the session header, logs in on success and closes every
 * activity tracked by AppManager. One shared TextWatcher only adjusts the register button's alpha
 * and the password clear icon.
 */
package com.selratra.vcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.VCardVolleyRequestLessRetry;
import com.selratra.vcard.http.VolleyExLog;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.http.data.login.RegisterRequest;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.ui.login.AgreementActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class RegisterNewActivity extends BaseActivity implements View.OnClickListener {
    private EditText register_phone;
    private EditText register_code;
    private EditText et_register_pwd;
    private Button btn_register_code;
    private Button btn_register;
    private CheckBox check_box_register;
    private TextView tx_agreement_register;
    private ImageView img_del_et;

    /**
     * Message codes for mHandler: START resets the counter, COUNTDOWN ticks once per second, and
     * RESUME restores the code button.
     */
    private static final int MSG_COUNTDOWN_START = 4;
    private static final int MSG_COUNTDOWN = 5;
    private static final int MSG_RESUME = 6;

    /**
     * Seconds left on the SMS code countdown, written only by the handler methods below.
     */
    private int count;
    private boolean isFastDouble = true; // 防止快速双击

    /**
     * Bound to the looper of the thread that creates the activity. Each step reposts itself, so
     * the countdown is a chain of delayed messages rather than a timer.
     */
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
        }

        private void handleStart() {
            // Trace: START shows "60s", then each COUNTDOWN one second later shows 59s, 58s and so
            // on, until the tick that shows "0s" sends RESUME at once, about 60 seconds after
            // start.
            count = 60;
            btn_register_code.setText(count + "s");
            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }

        private void handleCountDown() {
            count--;
            btn_register_code.setText(count + "s");
            // Using <= stops the chain even if count was already at or below zero.
            if (count <= 0) {
                sendEmptyMessage(MSG_RESUME);
            } else {
                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }

        private void handleResume() {
            // Undoes what getCodeFromSMSRegister did before starting the countdown: the text, the
            // enabled state and the background.
            btn_register_code.setText(R.string.get_verify_code);
            btn_register_code.setEnabled(true);
            btn_register_code.setBackgroundResource(R.drawable.shortcuts_login_rouge);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcuts_register);
        // Registers with AppManager so that finishAllActivity after a successful registration also
        // closes this screen.
        AppManager.getAppManager().addActivity(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so no tick touches the button after the activity is
        // gone; a null token matches every callback and message.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 控件初始化及绑定监听器
     */
    private void init() {
        // 输入帐号输入框
        register_phone = (EditText) findViewById(R.id.register_phone);
        // 输入验证码输入框
        register_code = (EditText) findViewById(R.id.register_code);
        // 输入登录密码输入框
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        // 获取短信验证码按键
        btn_register_code = (Button) findViewById(R.id.btn_register_code);
        // 注册并登录按钮
        btn_register = (Button) findViewById(R.id.btn_register);
        // 同意并遵守协议
        check_box_register = (CheckBox) findViewById(R.id.check_box_register);
        // 协议说明
        tx_agreement_register = (TextView) findViewById(R.id.tx_agreement_register);
        // 图片清空密码输入框
        img_del_et = (ImageView) findViewById(R.id.img_del_et);

        btn_register_code.setOnClickListener(this);
        register_phone.addTextChangedListener(listener);
        register_code.addTextChangedListener(listener);
        et_register_pwd.addTextChangedListener(listener);
        // Half alpha only changes the look. The button stays clickable and isInputMissing makes
        // the real check.
        btn_register.setAlpha(0.5F);
        btn_register.setOnClickListener(this);
        check_box_register.setOnClickListener(this);
        tx_agreement_register.setOnClickListener(this);
        img_del_et.setOnClickListener(this);

        // 注册文本
        String textString = getResources().getString(R.string.agress_supercard);
        // Both spans run from index 2 to the end, so the first two characters of the string keep
        // the default style.
        Spannable spannable = new SpannableString(textString);
        // 下划线
        spannable.setSpan(new UnderlineSpan(), 2, textString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_orange)), 2,
                textString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tx_agreement_register.setText(spannable);

        // 清除删除
        if (et_register_pwd.getText().toString().trim().length() < 1) {
            // The clear icon starts hidden when the password field is blank after trimming, for
            // example empty or only spaces.
            img_del_et.setVisibility(View.GONE);
        } else {
            img_del_et.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register_code:
                // 获取短信验证码
                getCodeFromSMSRegister();
                break;
            case R.id.img_del_et:
                // 清空密码输入框
                et_register_pwd.setText(null);
                // After setText(null) the field is empty, so this branch always hides the icon;
                // the TextWatcher also fires on the clear and does the same.
                if (et_register_pwd.getText().toString().trim().length() < 1) {
                    img_del_et.setVisibility(View.GONE);
                } else {
                    img_del_et.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_register:
                // 点击注册，提交注册请求
                if (isFastDouble) {
                    // The flag resets after one second even when validation fails and no request
                    // is sent, so a second tap within that second is ignored either way.
                    isFastDouble = false;
                    getGoRegisterActivity();
                    // 执行完后1秒之后才可以再次点击
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFastDouble = true;
                        }
                    }, 1000);
                }
                break;
            case R.id.tx_agreement_register:
                // 协议
                agreementGoActivity();
                break;
        }

    }

    /**
     * 点击注册按钮提交注册请求
     */
    private void getGoRegisterActivity() {

    	// isInputMissing returns true when a field is missing or the agreement is unchecked. The
    	// request is sent only when it returns false.
    	if(!isInputMissing()){
    		// The fields are sent untrimmed, exactly as typed.
    		RegisterRequest request = new RegisterRequest();
    		request.setLoginPass(et_register_pwd.getText().toString());
            request.setCode(register_code.getText().toString());
            request.setPhone(register_phone.getText().toString());
            // Goes through the activity's mHttpUtils, while the SMS request uses
            // HttpUtils.request.
            mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this, "/registerNew",
                    request, R.string.shortcut_checking_verify_code) {
                @Override
                public void onResponse(CommonResponse<LoginEntity> response) {
                    // Login happens before the toast and finishAllActivity, so the application
                    // holds the new LoginEntity before any screen closes.
                    VCardAppcation.getApplication().applicationLogin(response.getData());
                    // Resets the gesture-lock error count kept for this context.
                    GestureLockScreen.resetErrorAmout(RegisterNewActivity.this);
                	Toast.makeText(RegisterNewActivity.this, "注册成功", Toast.LENGTH_SHORT)
                    .show();
					// Closes every activity AppManager tracks, including this one.
					AppManager.getAppManager().finishAllActivity();
                }

                @Override
                protected Response<CommonResponse<LoginEntity>> parseNetworkResponse(
                        NetworkResponse response) {
                    // Volley calls parseNetworkResponse before it delivers onResponse, so the
                    // cookie is stored before login runs; a missing header stores null.
                    String cookie = response.headers.get("SCARD_SESSION");
                    // Logs only whether the header was present, never its value.
                    Log.i(VolleyExLog.TAG, "shortcut cookie received = " + (cookie != null));
                    VCardAppcation.setCookie(cookie);
                    return super.parseNetworkResponse(response);
                }

            });
    	}
    }

    /**
     * 判断是否已经输入了手机号，验证码，密码和勾选了协议条款
     */
    private boolean isInputMissing() {
    	// Starts true so that any failed check returns true; only the final else clears it.
    	boolean missing = true;
        // Checks run in the order phone, code, password, agreement, and only the first failure
        // shows a toast. Because of the trim, a field holding only spaces counts as missing.
        if (register_phone.getText().toString().trim().length() < 1
                || register_phone.getText().toString().isEmpty()) {
        	Toast.makeText(RegisterNewActivity.this, "请正确填写手机号码",
					Toast.LENGTH_SHORT).show();

        } else if (register_code.getText().toString().trim().length() < 1
                || register_code.getText().toString().isEmpty()){
        	Toast.makeText(RegisterNewActivity.this, "请输入收到验证码",
					Toast.LENGTH_SHORT).show();

        } else if (et_register_pwd.getText().toString().trim().length() < 1
                || et_register_pwd.getText().toString().isEmpty()){
        	Toast.makeText(RegisterNewActivity.this, "请输入密码",
					Toast.LENGTH_SHORT).show();

        }else if(!check_box_register.isChecked()){
        	// The agreement hint uses a long toast, while the empty-field messages use short ones.
        	Toast.makeText(RegisterNewActivity.this, R.string.agree_protocol_hint,
					Toast.LENGTH_LONG).show();

        }else{
        	missing = false;
        }

		return missing;

    }

    /**
     * 点击协议进入协议界面
     */
    public void agreementGoActivity() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    // 判断输入注册手机号，密码，验证码不为空，并设置登录按钮的颜色
    TextWatcher listener = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s is whichever of the three fields changed. When it is non-empty, the button gets
            // full alpha if any field has non-blank text; when it is emptied, half alpha returns
            // only if all three are blank. For example, typing "1" in the phone field sets alpha
            // to 1.0, and deleting it drops it back to 0.5 only if code and password are also
            // blank.
            if (s.length() > 0) {
                if ((register_phone.getText().toString().trim().length() > 0)
                        || (register_code.getText().toString().trim().length() > 0)
                        || (et_register_pwd.getText().toString().trim().length() > 0)) {
                    btn_register.setAlpha(1.0f);// 按钮显示为可用
                    // The clear icon follows only the password field, whichever field was edited.
                    if (et_register_pwd.getText().toString().trim().length() > 0) {
                        img_del_et.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if ((register_phone.getText().toString().trim().length() < 1)
                        && (register_code.getText().toString().trim().length() < 1)
                        && (et_register_pwd.getText().toString().trim().length() < 1)) {
                    btn_register.setAlpha(0.5f);// 按钮显示为不可用
                }
                if (et_register_pwd.getText().toString().trim().length() < 1) {
                    img_del_et.setVisibility(View.GONE);
                }
            }
        }
    };

	/**
	 * 点击获取短信验证码
	 */
	private void getCodeFromSMSRegister() {
		SmsCodeRequest request = new SmsCodeRequest();
		// When setPhone returns false, this stops with a toast; no countdown starts and no request
		// is sent.
		if (!request.setPhone(register_phone.getText().toString())) {
			ToastUtils.showCenterToast(this, null, R.string.phone_num_error);
		} else {
			register_code.requestFocus();
			// The button is disabled and the countdown started before the request is sent, so it
			// stays locked for the full 60 seconds even if the request fails.
			btn_register_code.setEnabled(false);
			btn_register_code.setBackgroundResource(R.drawable.shortcuts_login_gray_rouge);
			mHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
			HttpUtils.request(new VCardVolleyRequestLessRetry<BaseResponse>(this, "/smsCodeNew", request,
					R.string.send_sms_wait) {
				@Override
				public void onResponse(BaseResponse response) {
					// Only a response code of 4001 produces the sent toast; other codes show
					// nothing here.
					if (response.getCode() == 4001) {
						Toast.makeText(RegisterNewActivity.this, R.string.send_success, Toast.LENGTH_SHORT)
						.show();
					}
				}

				@Override
				protected void onResponseError(VolleyError error, Context context) {
					// Error handling is left entirely to the base request class.
					super.onResponseError(error, context);
				}
			});
		}
	}

    /**
     * 设置头部
     */
    @Override
    public View setupTitleBar() {
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(
                R.layout.view_normal_title, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleText("注册");
        // The back button in the title bar behaves like the system back button.
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                RegisterNewActivity.this.onBackPressed();
            }
        });
        return titleView;
    }

}
