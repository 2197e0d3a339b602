/*
 * Signs a user in with a phone number and an SMS verification code. init wires the views: one text
 * watcher dims or brightens the login button, and one click handler routes every tap. The get-code
 * tap checks the phone through SmsCodeRequest.setPhone, disables the button, starts a 60-second
 * countdown run by mHandler messages (START, then COUNTDOWN each second, then RESUME), and posts
 * /smsCodeNew. The login tap is debounced through isFastDouble and checked by isInputMissing, then
 * posts /registerNew. parseNetworkResponse stores the SCARD_SESSION header as the cookie before
 * onResponse applies the login. onDestroy drops pending countdown messages.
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
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.NormalTitleView;

public class ShortCutsLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_shortcut_phone;
    private EditText et_shortcut_result_code;
    /**
     * Handler message codes: START sets the count to 60, COUNTDOWN lowers it once per second, and
     * RESUME restores the get-code button.
     */
    private static final int MSG_COUNTDOWN_START = 1;
    private static final int MSG_COUNTDOWN = 2;
    private static final int MSG_RESUME = 3;

    private Button btn_shortcut_login;
    private Button btn_get_code;

    private TextView tx_has_pwd;
    private CheckBox shortcut_check_box;
    private TextView shortcut_agreement;
    /**
     * Seconds left on the get-code button. Only the mHandler methods read or write it, on the main
     * thread.
     */
    private int count;

    /**
     * True while a login tap is accepted. onClick clears it and a postDelayed callback sets it
     * back 1000 ms later, so a second tap within that second is dropped.
     */
    private boolean isFastDouble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcuts_login);
        // Registering here lets finishAllActivity, called after a login response with code 4001,
        // close this screen along with the others.
        AppManager.getAppManager().addActivity(this);
        init();
    }

    public void init() {
        et_shortcut_phone = (EditText) findViewById(R.id.et_shortcut_phone);
        et_shortcut_result_code = (EditText) findViewById(R.id.et_shortcut_result_code);
        shortcut_check_box = (CheckBox) findViewById(R.id.shortcut_check_box);
        shortcut_agreement = (TextView) findViewById(R.id.shortcut_agreement);
        tx_has_pwd = (TextView) findViewById(R.id.tx_has_pwd);
        btn_shortcut_login = (Button) findViewById(R.id.btn_shortcut_login);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);

        et_shortcut_phone.addTextChangedListener(listener);
        et_shortcut_result_code.addTextChangedListener(listener);
        // Alpha only dims the button. It stays clickable, and the field checks happen in
        // isInputMissing.
        btn_shortcut_login.setAlpha((float)0.5);
        btn_shortcut_login.setOnClickListener(this);
        shortcut_check_box.setOnClickListener(this);
        tx_has_pwd.setOnClickListener(this);
        // The spans run from index 2 to the end, so the first two characters keep the default
        // style and the rest is underlined and coloured bg_orange. The string needs at least two
        // characters, or setSpan gets start > end and throws.
        String str  = getResources().getString(R.string.agress_supercard);  
        SpannableString sp =  new SpannableString(str); 
        sp.setSpan(new UnderlineSpan(),2, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_orange)),2, str.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        shortcut_agreement.setText(sp);
        shortcut_agreement.setOnClickListener(this);
    }

    private CharSequence temp;

    /**
     * Both fields share this watcher, so s may belong to either one. That is why afterTextChanged
     * reads both fields again instead of relying on s.
     */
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

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing "138" in the phone field with the code field empty gives alpha 1.
            // Clearing the phone back to "" while the code is also empty gives 0.5.
            // Whitespace-only input makes neither branch change the alpha, because trim reduces
            // both lengths to 0.
            if (s.length() > 0) {
                if (et_shortcut_phone.getText().toString().trim().length() > 0
                        || et_shortcut_result_code.getText().toString().trim().length() > 0) {
                    btn_shortcut_login.setAlpha((float) 1);
                }
            } else {
                if (et_shortcut_phone.getText().toString().trim().length() < 1
                        && et_shortcut_result_code.getText().toString().trim().length() < 1) {
                    btn_shortcut_login.setAlpha((float) 0.5);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                getCodeFromSMS();//请求验证码
                break;

            case R.id.btn_shortcut_login:
                if (isFastDouble) {
                    isFastDouble = false;
                    shortcutsLogin();
                    // Re-arms after a fixed 1000 ms whether or not the /registerNew request has
                    // finished.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFastDouble = true;
                        }
                    }, 1000);
                }
                break;

            case R.id.shortcut_agreement:
                agreementGoActivity();
                break;

            case R.id.tx_has_pwd:
                hasPwd();
                break;

            default:
                break;
        }

    }

    /**
     * 跳转到密码登录界面
     */
    private void hasPwd() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void agreementGoActivity() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    private void getCodeFromSMS() {
        SmsCodeRequest request = new SmsCodeRequest();
        // setPhone's boolean decides the branch. On false the user only sees a toast, and no
        // countdown or request happens.
        if (!request.setPhone(et_shortcut_phone.getText().toString())) {
            ToastUtils.showCenterToast(this, null, R.string.phone_num_error);
        } else {
            et_shortcut_result_code.requestFocus();
            // Disabling before the countdown keeps further taps from sending another code during
            // the 60 seconds. handleResume is what enables the button again.
            btn_get_code.setEnabled(false);
            btn_get_code.setBackgroundResource(R.drawable.shortcuts_login_gray_rouge);
            // The countdown starts before the request is sent, and neither callback below touches
            // it, so it runs the full 60 seconds whatever the server answers.
            mHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
            HttpUtils.request(new VCardVolleyRequestLessRetry<BaseResponse>(this,
                    "/smsCodeNew", request) {
                @Override
                public void onResponse(BaseResponse response) {

                }

                @Override
                protected void onResponseError(VolleyError error,
                                               Context context) {
                    super.onResponseError(error, context);
                }
            });
        }
    }

    /**
     * A Handler made with no Looper argument binds to the thread that builds the activity, the
     * main thread, so handleMessage may update btn_get_code directly.
     */
    protected Handler mHandler = new Handler(){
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
            }
        }

        private void handleStart() {
            // Trace: START shows "60s"; each COUNTDOWN one second later shows 59, 58 and so on.
            // When the label reaches "0s", RESUME is sent without delay and puts the
            // get_verify_code text back, about 60 seconds after the tap.
            count = 60;
            btn_get_code.setText(count + "s");
            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }

        private void handleCountDown() {
            count--;
            btn_get_code.setText(count + "s");
            // Reaching zero ends the chain of delayed COUNTDOWN messages. Only RESUME follows.
            if (count <= 0) {
                sendEmptyMessage(MSG_RESUME);
            } else {
                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }

        private void handleResume() {
            btn_get_code.setText(R.string.get_verify_code);
            btn_get_code.setEnabled(true);
            btn_get_code
                    .setBackgroundResource(R.drawable.shortcuts_login_rouge);
        }

    };


    // 发起快捷登录请求
    private void shortcutsLogin() {
        // The request is built only when all three checks pass. Otherwise isInputMissing has
        // already shown the reason.
        if (!isInputMissing()) {
            RegisterRequest request = new RegisterRequest();
            request.setCode(et_shortcut_result_code.getText().toString());
            request.setPhone(et_shortcut_phone.getText().toString());
            mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<LoginEntity>>(this,
                    "/registerNew", request, R.string.shortcut_checking_verify_code) {
                @Override
                public void onResponse(CommonResponse<LoginEntity> response) {
                    // Every successful response logs the data in and resets the gesture error
                    // count before the code is checked. Only code 4001 adds the toast and closes
                    // the activities registered with AppManager.
                    VCardAppcation.getApplication().applicationLogin(response.getData());
                    GestureLockScreen.resetErrorAmout(ShortCutsLoginActivity.this);
                    if (response.getCode() == 4001){
                        Toast.makeText(ShortCutsLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        AppManager.getAppManager().finishAllActivity();
                    }
                }

                // Volley parses on a worker thread before onResponse is delivered, so the cookie
                // is stored before the login is applied. It is set even when the header is absent
                // (null), and the log records only whether it was present, never its value.
                @Override
                protected Response<CommonResponse<LoginEntity>> parseNetworkResponse(
                        NetworkResponse response) {
                    String cookie;
                    cookie = response.headers.get("SCARD_SESSION");
                    Log.i(VolleyExLog.TAG, "shortcut cookie " + (cookie != null ? "received" : "missing"));
                    VCardAppcation.setCookie(cookie);
                    return super.parseNetworkResponse(response);
                }
            });
        }
    }

    // 判定手机号码，验证码和协议
    private boolean isInputMissing() {
        // Checks run in order: phone, then code, then the agreement checkbox. The first failure
        // shows its own toast and returns true. Only when all three pass is false returned.
        boolean missing = true;
        if (et_shortcut_phone.getText().toString().trim().length() < 1 || et_shortcut_phone.getText().toString().isEmpty()) {
            missing = true;
            Toast.makeText(this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (et_shortcut_result_code.getText().toString().trim().length() < 1 || et_shortcut_result_code.getText().toString().isEmpty()) {
                missing = true;
                Toast.makeText(this, "请输入收到验证码", Toast.LENGTH_SHORT).show();
            } else {
                if (!shortcut_check_box.isChecked()) {
                    missing = true;
                    Toast.makeText(this, R.string.agree_protocol_hint,
                            Toast.LENGTH_LONG).show();
                } else {
                    missing = false;
                }
            }
        }
        return missing;
    }

    @Override
    public View setupTitleBar() {
        // The back icon goes through onBackPressed, and the menu text opens RegisterNewActivity
        // through goToRegisterActivity.
        NormalTitleView normalvIewSuperCard = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_super_invite_title, null, false);
        normalvIewSuperCard.setBackRes(R.drawable.back_white);
        normalvIewSuperCard.setTitleText("快捷登录");
        TextView tv_menu = (TextView) normalvIewSuperCard.findViewById(R.id.menu);
        tv_menu.setText(R.string.register_shortcuts_login);
        normalvIewSuperCard.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }

            @Override
            public void onMenuClick() {
                super.onMenuClick();
                goToRegisterActivity();
            }
        });
        return normalvIewSuperCard;
    }

    
    public void goToRegisterActivity(){
        Intent intent = new Intent(this,RegisterNewActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops the countdown chain, which would otherwise keep
        // posting updates to the button after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
