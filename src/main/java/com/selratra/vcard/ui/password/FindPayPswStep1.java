/*
 * First step of pay-password recovery. It reuses the inherited SMS verify-code screen and builds
 * the code request from the typed phone number. Once the code checks out, it replaces the
 * container's content with the reset screen.
 */
package com.selratra.vcard.ui.password;

import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.R;
import com.selratra.vcard.http.data.SmsCodeRequest;
import com.selratra.vcard.ui.login.GetVerifyCodeFragment;

public class FindPayPswStep1 extends GetVerifyCodeFragment{
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		removeUserAgreementBtn();
	}
	
	@Override
	protected void onVerifyCodeCheckedRight() {
		FindPayPswStep3 fragment = new FindPayPswStep3();
		getFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
	}
	
	@Override
	protected SmsCodeRequest prepareSmsCodeRequest() {
		SmsCodeRequest smsCodeRequest = new SmsCodeRequest();
		smsCodeRequest.setPhone(mPhoneNumber.getText().toString());
		return smsCodeRequest;
	}
}
