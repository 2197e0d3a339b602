/*
 * Hosts the pay-password recovery flow by placing the SMS-code step in the shared container, where
 * later steps take over its content. The title bar shows the recover-pay-password string.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 找回支付密码：FindPayPswStep1（短信验证码）验证通过后进入 FindPayPswStep3 设置新的支付密码。
 * 各步骤替换 container 中的内容，不读取 Intent 参数。
 */
public class FindPayPswActivity extends BaseNormalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_psw);
		// Added only on a fresh start, because after recreation the fragment manager restores the
		// current step and a second add would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FindPayPswStep1()).commit();
		}
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText(R.string.find_pay_psw);
	}
}
