/*
 * First step of changing the gesture password: the current gesture must be verified on the server
 * before a new one can be drawn. A legal gesture is posted with the username to the check-gesture
 * endpoint. On success it is passed to ModifyGestureStep2 under "oldGesture", so the final step
 * can send both the old and the new gesture. On a failed operation, a dialog shows the server's
 * reason and can switch to gesture recovery.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.password.CheckGesutureRequest;
import com.selratra.vcard.utils.HttpUtils;

public class ModifyGestureStep1 extends BaseGesturePswFragment{
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHint.setText(R.string.input_gestrue_hint);
	}
	
	@Override
	public void onGestureCodeInput(final String inputCode) {
		if (isInputPassLegal(inputCode)) {
			CheckGesutureRequest request = new CheckGesutureRequest();
			request.setGesture(inputCode);
			request.setUsername(VCardAppcation.getUsername());
			HttpUtils.request(new VCardVolleyRequest<BaseResponse>(getActivity(),
					"/user/checkGesture", request, R.string.checking_gesture) {
				
				@Override
				public void onResponse(BaseResponse response) {
					ModifyGestureStep2 fragmentGestureStep2 = new ModifyGestureStep2();
					Bundle bundle = new Bundle();
					bundle.putString("oldGesture", inputCode);
					fragmentGestureStep2.setArguments(bundle);
					// The old gesture travels in this arguments Bundle, which ModifyGestureStep2
					// extends with the new gesture.
					goToNextStep(fragmentGestureStep2, R.id.container, false);
				}
				
				@Override
				protected void onResponseOperationFail(BaseResponse response) {
					handleGestureCodeError(response);
				}
			});
		}
	}
	
	private void handleGestureCodeError(BaseResponse response) {
		new HintDialogBuilder(getActivity()).setButton(R.string.forget_password, R.string.retry).setMessage(response.getReason()).setDialogListener(
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button acts; the other one leaves the user here to
						// draw again.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							Intent intent = new Intent(getActivity(),FindGesturePswActivity.class);
							startActivity(intent);
							// Finishing closes this modify screen, so the user continues in the
							// recovery activity instead of returning here.
							getActivity().finish();
						}
					}
				}).show();
	}
}
