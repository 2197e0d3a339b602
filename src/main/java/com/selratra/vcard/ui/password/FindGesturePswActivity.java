/*
 * Hosts the gesture reset flow in the container. Step 1 reuses ModifyGestureStep3's payment
 * password check and, once it passes, replaces itself with FindGesturePswStep2, handing over the
 * checked password under "payPsw".
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 找回手势密码：第一步输入支付密码验证身份（/user/checkPayPass），
 * 通过后进入 FindGesturePswStep2 绘制两次新手势（/user/resetGesture，参数 payPsw）。
 * 由手势页的“忘记密码”打开，不读取 Intent 参数。
 */
public class FindGesturePswActivity extends BaseNormalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_gesture_psw);
		// Adds the first step only on a fresh start; on recreation the restored step stays.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FindGesturePswStep1()).commit();
		}
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText("找回手势密码");
	}

	/** 第一步：与修改手势最后一步相同的支付密码校验，校验通过后带着支付密码去设置新手势 */
	public static class FindGesturePswStep1 extends ModifyGestureStep3 {

		@Override
		protected void onPayPswCheckedRight() {
			FindGesturePswStep2 fragment = new FindGesturePswStep2();
			Bundle bundle = new Bundle();
			// Step 2 reads the checked password from this key.
			bundle.putString("payPsw", getPassword());
			fragment.setArguments(bundle);
			// No back stack entry, so back from step 2 leaves the activity instead of returning to
			// the check.
			getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}
}
