/*
 * Gesture check step of pay-password recovery. A gesture that passes the inherited legality check
 * is sent with the logged-in username to the check-gesture endpoint. On success the same gesture
 * goes to FindPayPswStep3 in its arguments under "gestureCode". On a failed operation, a dialog
 * shows the server's reason and offers a call to the service line.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.CheckGesutureRequest;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PhoneCallUtils;

public class FindPayPswStep2 extends BaseGesturePswFragment{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setForgetBtnInvisible();
		setTitle();
		mHint.setText(R.string.input_gestrue_hint);
	}
	
	@Override
	public void onGestureCodeInput(final String inputCode) {
		// A gesture that fails isInputPassLegal is dropped here without sending any request.
		if (isInputPassLegal(inputCode)) {
			CheckGesutureRequest request = new CheckGesutureRequest();
			request.setGesture(inputCode);
			request.setUsername(VCardAppcation.getUsername());
			HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(),
					"/user/checkGesture", request, R.string.checking_gesture) {
				
				@Override
				public void onResponse(BaseResponse response) {
					FindPayPswStep3 fragment = new FindPayPswStep3();
					Bundle bundle = new Bundle();
					bundle.putString("gestureCode", inputCode);
					fragment.setArguments(bundle);
					// The third argument is true here, while the modify-gesture steps pass false;
					// what it changes is decided by goToNextStep in the base fragment.
					goToNextStep(fragment, R.id.container, true);
				}
				
				@Override
				protected void onResponseOperationFail(BaseResponse response) {
					handleGestureError(response);
				}
			});
		}
	}
	
	private void setTitle() {
		((BaseNormalTitleActivity) getActivity()).setTitleViewTitle(R.string.find_pay_psw);
	}
	
	private void handleGestureError(BaseResponse response) {
		new HintDialogBuilder(getActivity()).setButton(R.string.contact, R.string.retry).setMessage(response.getReason()).setDialogListener(
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// -1 is DialogInterface.BUTTON_POSITIVE; any other button triggers nothing
						// in this listener.
						if (which == -1) {
							PhoneCallUtils.makeCall(getActivity(), getResources().getString(R.string.service_phone));
						} 
					}
				}).show();
	}
}
