/*
 * Final step of registration. The user draws a gesture twice; when the two match, the fragment
 * sends the code, gesture, login and pay passwords, username and phone held in its arguments to
 * "/register". The session cookie is taken from the response headers before the body is parsed.
 * The returned login entity then signs the user in, the gesture error count is reset, and a
 * success dialog finishes the host activity. A mismatch shows an error and restarts entry from the
 * first draw.
 */
package com.selratra.vcard.ui.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.http.data.login.RegisterRequest;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.ui.password.BaseGesturePswFragment;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;

public class GesturePasswordFragment extends BaseGesturePswFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setForgetBtnInvisible();
		setTitle();
	}

	@Override
	public void onGestureCodeInput(String inputCode) {
		// Patterns that fail isInputPassLegal are ignored. In first-input mode the pattern goes to
		// prepareForSecondInput; otherwise it is compared with firstPassword.
		if (isInputPassLegal(inputCode)) {
			if (firstInput) {
				prepareForSecondInput(inputCode);
			} else {
				if (firstPassword.equals(inputCode)) {
					RegisterRequest registerRequest = new RegisterRequest();
					// The keys read here must match those earlier steps put into the shared
					// bundle; LoginPasswordFragment, for example, adds "login_pas".
					final Bundle bundle = getArguments();
					registerRequest.setCode(bundle.getString("code"));
					registerRequest.setGesture(firstPassword);
					registerRequest.setLoginPass(bundle.getString("login_pas"));
					registerRequest.setPayPass(bundle.getString("pay_pas"));
					registerRequest.setUsername(bundle.getString("username"));
					registerRequest.setPhone(bundle.getString("phone"));
					HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(getActivity(), "/register", registerRequest) {
						@Override
						protected Response<CommonResponse<LoginEntity>> parseNetworkResponse(NetworkResponse response) {
							// Volley calls this before onResponse, so the cookie is stored before
							// the login entity is applied. A missing header passes null to
							// setCookie.
							String cookie = response.headers.get("SCARD_SESSION");
							VCardAppcation.setCookie(cookie);
							return super.parseNetworkResponse(response);
						}
						
						@Override
						public void onResponse(final CommonResponse<LoginEntity> response) {
							VCardAppcation.getApplication().applicationLogin(response.getData());
							GestureLockScreen.resetErrorAmout(getActivity());
							DialogUtils.showSuccessDialog(getActivity(), getString(R.string.register_success), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getActivity().finish();
								}
							});
						}
					});
				} else {
					DialogUtils.showErrorDialog(getActivity(), getString(R.string.reset_gesture_password));
					// Returning to first-input mode makes the next pattern start a new pair.
					firstInput = true;
					mHint.setText(R.string.set_gesture_password);
				}
			}
		}
	}
	
	private void setTitle(){
		BaseNormalTitleActivity attach = (BaseNormalTitleActivity) getActivity();
		// The cast requires the host to be a BaseNormalTitleActivity; the null check only covers a
		// fragment with no activity.
		if(attach != null)attach.setTitleViewTitle(R.string.gesture_password);
	}
}
