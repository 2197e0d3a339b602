/*
 * Last step of changing the gesture password, confirmed with the pay password. The inherited form
 * is cut to one numeric, masked field of up to six digits. Submitting first checks the pay
 * password on the server; only if that succeeds are the old and new gestures from the arguments
 * sent to the change-gesture endpoint. Success finishes the activity and sends a local
 * "finishActivity" broadcast. A failed check offers a call to the service line or clears the field
 * for another try.
 */
package com.selratra.vcard.ui.password;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.CheckPayPasswordRequest;
import com.selratra.vcard.http.data.password.ModifyPasswordRequest;
import com.selratra.vcard.ui.login.SettingPasswordFragment;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PhoneCallUtils;

public class ModifyGestureStep3 extends SettingPasswordFragment{
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		configEditText();
	}
	
	private void configEditText() {
		setConfirmPswFieldInvisible();
		// Both labels use pay_password because the confirm field is hidden just above.
		setHintText(R.string.modify_gesture_with_pay, R.string.pay_password, R.string.pay_password);

		setEditFieldInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		setEditFieldFilter(filters);

		InputMethodManager methodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state rather than forcing it open, unlike the
		// SHOW_FORCED call in the recovery flow.
		methodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void gotoNext(String password) {
		CheckPayPasswordRequest request = new CheckPayPasswordRequest();
		request.setPayPass(password);
		request.setUsername(VCardAppcation.getUsername());
		HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(),
				"/user/checkPayPass", request, R.string.modifying_pw) {

			@Override
			public void onResponse(BaseResponse response) {
				// The change request is sent only from inside this success callback, so the two
				// server calls always run in order.
				onPayPswCheckedRight();
			}
			
			@Override
			protected void onResponseOperationFail(BaseResponse response) {
				onPayPswError(response);
			}
			
		});
	}
	
	@Override
	public boolean isLegal(String password) {
		return true;
	}
	
	protected void onPayPswCheckedRight() {
		ModifyPasswordRequest request = new ModifyPasswordRequest();
		Bundle bundle = getArguments();
		request.setUsername(VCardAppcation.getUsername());
		// Both keys were stored by earlier steps: "oldGesture" by ModifyGestureStep1 and
		// "newGesture" by ModifyGestureStep2. The request's password fields carry these gestures.
		request.setNewPassword(bundle.getString("newGesture"));
		request.setOldPassword(bundle.getString("oldGesture"));
		HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(),
				"/user/changeGesture", request, R.string.modifying_pw) {

			@Override
			public void onResponse(BaseResponse response) {
				showSuccessDialog();
			}
		});
	}
	
	private void showSuccessDialog() {
		DialogUtils.showSuccessDialog(getActivity(), getResources().getString(R.string.modify_gesture_success),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
						// Notifies any local receiver registered for the "finishActivity" action.
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("finishActivity"));
					}
				});
	}
	
	protected void onPayPswError(BaseResponse response) {
		new HintDialogBuilder(getActivity()).setButton(R.string.contact, R.string.retry).setMessage(response.getReason())
			.setDialogListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; the
					// negative choice empties the field for a new attempt.
					if (which == -1) {
						PhoneCallUtils.makeCall(getActivity(), getResources().getString(R.string.service_phone));
					} else if (which == -2) {
						mPassword.setText("");
					}
				}
			}).show();

	}
}
