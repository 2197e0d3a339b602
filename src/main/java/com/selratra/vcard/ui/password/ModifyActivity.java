/*
 * Hosts the gesture-password change flow by placing the first step, which checks the old gesture,
 * in the shared container for later steps to replace. The title is set from a literal string
 * rather than a resource.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

/**
 * 修改手势密码：ModifyGestureStep1（验证原手势）→ ModifyGestureStep2（绘制两次新手势）
 * → ModifyGestureStep3（支付密码确认，/user/changeGesture），各步骤替换 container 中的内容。
 * 登录密码和支付密码的修改是 ModifyLoginActivity / ModifyPayActivity。不读取 Intent 参数。
 */
public class ModifyActivity extends BaseNormalTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		// Skipped on recreation, because the fragment manager already restores whichever step was
		// showing.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ModifyGestureStep1()).commit();
		}
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText("修改手势密码");
	}
}
