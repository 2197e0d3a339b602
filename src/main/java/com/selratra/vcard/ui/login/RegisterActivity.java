/*
 * Hosts the registration steps in register_panel, adding the first step only on a fresh start, and
 * leaves the title to the steps.
 */
package com.selratra.vcard.ui.login;

import android.os.Bundle;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 注册：依次显示 RegisterFragment（手机号与验证码）、登录密码、支付密码、手势密码各步，
 * 各步骤自己设置标题并替换 register_panel 中的内容
 */
public class RegisterActivity extends BaseNormalTitleActivity {

	/** 打开注册的入口，决定第一步中“登录”按钮的行为 */
	public enum Entrance {
		Dialog, Vcard, Login
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// On recreation the fragment manager restores the current step; adding again would stack a
		// second first step.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.register_panel, new RegisterFragment()).commit();
		}
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
	}
}
