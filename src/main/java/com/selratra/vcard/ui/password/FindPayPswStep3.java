/*
 * Final step of pay-password recovery, reusing the inherited two-field password form. The fields
 * take a numeric, masked code of at most six digits, and the keyboard is forced open. On submit,
 * the entered pay password is sent with the username to the reset endpoint. The success dialog
 * then hides the keyboard and finishes the activity.
 */
package com.selratra.vcard.ui.password;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.FindPayPswRequest;
import com.selratra.vcard.ui.login.SettingPasswordFragment;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;

public class FindPayPswStep3 extends SettingPasswordFragment{
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		configEditText();
		setTitle(R.string.reset_pay_psw);
	}
	
	private void configEditText() {
		setHintText(R.string.reset_pay_psw_hint, R.string.pay_password, R.string.confirm_password);
		setEditFieldInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Six characters, matching PasswordHandler.PAY_PSW_MAX_LENGTH, so a seventh digit typed
		// into a field is not accepted.
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		setEditFieldFilter(filters);

		mPassword.requestFocus();
		InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard visible until it is hidden explicitly, which is why the
		// success dialog hides it before finishing the activity.
		methodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	@Override
	public void gotoNext(String password) {
		FindPayPswRequest request = new FindPayPswRequest();
		request.setUsername(VCardAppcation.getUsername());
		request.setPayPass(getPassword());
		HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(),
				"/user/resetPayPass", request, R.string.reseting_pw) {
			
			@Override
			public void onResponse(BaseResponse response) {
				showSuccessDialog();
			}
		});
	}
	
	@Override
	public boolean isLegal(String password) {
		// Accepts every value, so this class adds no format rule of its own; the six-character
		// filter above is the only limit it sets.
		return true;
	}
	
	private void showSuccessDialog() {
		DialogUtils.showSuccessDialog(getActivity(), getResources().getString(R.string.modify_pay_password_success),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// Uses mPassword's window token, so this must run while the view is still
						// attached, before finish().
						methodManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
						getActivity().finish();
					}
				});
	}
}
