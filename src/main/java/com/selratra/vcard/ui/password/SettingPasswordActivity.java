/*
 * First step of setting the payment password, which requires a logged-in user: send an SMS code to
 * the account phone, verify it, then open SettingPasswordChildActivity with the code. The get-code
 * button and the remaining seconds are static fields, so the static CountdownHandler updates them
 * directly. The handler holds the activity only weakly and checks that reference before acting on
 * each message. The title bar is built in setupTitleBar by inflating a NormalTitleView.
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
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.utils.AppManager;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.http.data.SmsVerifyRequest;
import com.selratra.vcard.view.NormalTitleView;

import java.lang.ref.WeakReference;

public class SettingPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    TextWatcher textWatcher = new PayPasswordTextWatcher(this);
    EditText codeEdit;
    /**
     * Static so the static CountdownHandler can reach it. It holds the button found by the latest
     * initViews call.
     */
    private static Button getCodeButton;
    Button nextButton;
    CharSequence titleText;
    CountdownHandler countdownHandler = new CountdownHandler(this);
    private TextView phoneTip;
    /**
     * Seconds left on the countdown, shared by every instance of this screen.
     */
    private static int countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password_code);
        AppManager.getInstance().addActivity(this);// 将activity存入Manager
        initViews();// 初始化布局
    }

    /**
     * 初始化布局
     */
    public void initViews() {
        codeEdit = (EditText) findViewById(R.id.et_codes);
        getCodeButton = (Button) findViewById(R.id.btn_get_codes);
        nextButton = (Button) findViewById(R.id.btn_next);
        phoneTip = (TextView) findViewById(R.id.tx_view_phone);
        getCodeButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(textWatcher);
        nextButton.setAlpha((float) 0.5);
        nextButton.setOnClickListener(this);
        // The tip is filled only for a logged-in phone of at least 7 characters, since the masking
        // below reads from index 7.
        if (VCardAppcation.getLoginUser() != null && VCardAppcation.getLoginUser().getPhone().length() >= 7) {
            String phoneNum = VCardAppcation.getLoginUser().getPhone();
            // Keeps the first 3 characters and those from index 7 on: "12345678901" becomes
            // "123****8901".
            phoneNum = phoneNum.subSequence(0, 3) + "****" + phoneNum.subSequence(7, phoneNum.length());
            phoneTip.setText("*点击“获取验证码”，验证码将发送至:" + phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:// 提交输入是否真确
                verifyCode();
                break;
            case R.id.btn_get_codes:// 发送短信验证码
                requestCode();
                break;

        }
    }

    /**
     * 检查信息
     */
    private void verifyCode() {
        // Without a login user the click does nothing. The code is checked against the account
        // phone, not any typed number.
        if (VCardAppcation.getLoginUser() != null) {
            if (codeEdit.getText().toString().trim().length() < 1
                    || codeEdit.getText().toString().trim().isEmpty()) {//判断输入
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                SmsVerifyRequest smsVerifyRequest = new SmsVerifyRequest();
                smsVerifyRequest.setPhone(VCardAppcation.getLoginUser().getPhone());
                smsVerifyRequest.setCode(codeEdit.getText().toString().trim());
                RequestSender.send(new PayVerifyCallback(this, this,
                        "/verifyCode", smsVerifyRequest, R.string.checking_verify_code));
            }
        }
    }

    final void goToChildActivity() {
        Intent intent = new Intent(SettingPasswordActivity.this,
                SettingPasswordChildActivity.class);
        // Only the code is passed on, under "is_password_code".
        intent.putExtra("is_password_code", codeEdit
                .getText().toString().trim());
        startActivity(intent);
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        SmsCodeRequest smsCodeRequest = new SmsCodeRequest();
        if (VCardAppcation.getLoginUser() != null) {
            // Without a login user no code is requested. An account phone that setPhone rejects
            // shows an error instead.
            boolean setPhone = smsCodeRequest.setPhone(VCardAppcation.getLoginUser().getPhone());
            if (!setPhone) {
                ToastUtils.showToast(this, getString(R.string.phone_num_error));
            } else {
                getCodeButton.setEnabled(false);
                // The gray background marks the button as counting, and resetButton restores the
                // normal one.
                getCodeButton.setBackgroundResource(R.drawable.shortcuts_login_gray_rouge);
                countdownHandler.sendEmptyMessage(CountdownHandler.WHAT_START);
                RequestSender.send(new PaySendCodeCallback(this, this,
                        "/smsCodeNew", smsCodeRequest, R.string.send_sms_wait));
            }
        }
    }

    @Override
    public View setupTitleBar() {
        NormalTitleView commonTitleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null, false);
        commonTitleView.setBackRes(R.drawable.back_black);
        commonTitleView.setTitleText("设置支付密码");
        // Title clicks are handled by TitleClickCallback.
        commonTitleView.setTitleClickListener(new TitleClickCallback(this, this));
        return commonTitleView;
    }

    /**
     * Runs a 60-second chain on the static button and counter. Start sets 60 and posts a tick a
     * second later. Each tick subtracts one and reposts until the count hits 0. Then the button's
     * text, enabled state and background are reset. Once the weakly held activity has been
     * collected, each message is dropped without posting a follow-up, so the chain stops.
     */
    public static class CountdownHandler extends Handler {

        // 开始倒计时
        static final int WHAT_START = 7;
        // 倒计时减一秒
        static final int WHAT_COUNTDOWN = 8;
        // 倒计时结束
        static final int WHAT_END = 9;

        WeakReference<SettingPasswordActivity> activityRef;

        CountdownHandler(SettingPasswordActivity activity) {
            activityRef = new WeakReference<SettingPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if(activityRef.get() != null) {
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
        }

        private void startCountdown() {
            countdown = 60;
            getCodeButton.setText(countdown + "s");
            sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
        }

        private void tick() {
            countdown--;
            getCodeButton.setText(countdown + "s");
            if (countdown <= 0) {
                // At 0, WHAT_END is sent without delay, so the "0s" label is replaced at once.
                sendEmptyMessage(WHAT_END);
            } else {
                sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
            }
        }

        private void resetButton() {
            getCodeButton.setText(R.string.get_verify_code);
            getCodeButton.setEnabled(true);
            getCodeButton.setBackgroundResource(R.drawable.shortcuts_login_rouge);
        }
    };

}
