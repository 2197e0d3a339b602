/*
 * Hosts the login password reset flow. Step 1 is GetVerifyCodeFragment without the user agreement
 * button. Once the SMS code checks out it replaces itself with step 2, passing the phone number as
 * username along with the code.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.ui.login.GetVerifyCodeFragment;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 找回登录密码：第一步填写手机号和短信验证码（FindLoginPswStep1），
 * 验证通过后进入 FindLoginPswStep2 设置新的登录密码（/user/resetLoginPass）。
 * 由登录页和修改登录密码页的“忘记密码”打开，不读取 Intent 参数。
 */
public class FindLoginPswActivity extends BaseNormalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_login_psw);
		// Adds the first step only on a fresh start; on recreation the restored step stays.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FindLoginPswStep1()).commit();
		}
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText(R.string.reset_login_pw);
	}

	/** 第一步：手机号 + 短信验证码，手机号即用户名 */
	public static class FindLoginPswStep1 extends GetVerifyCodeFragment {

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// 找回密码无需同意服务协议
			removeUserAgreementBtn();
		}

		@Override
		protected SmsCodeRequest prepareSmsCodeRequest() {
			// Returns a request with no fields set by this class.
			return new SmsCodeRequest();
		}

		@Override
		protected void onVerifyCodeCheckedRight() {
			// FindLoginPswStep2 从参数中读取 username 和 code
			FindLoginPswStep2 fragment = new FindLoginPswStep2();
			Bundle bundle = new Bundle();
			// The phone field's text is sent as the username.
			bundle.putString("username", mPhoneNumber.getText().toString());
			bundle.putString("code", mVerifyCode.getText().toString());
			fragment.setArguments(bundle);
			// No back stack entry, so back from step 2 leaves the activity.
			getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}
}
