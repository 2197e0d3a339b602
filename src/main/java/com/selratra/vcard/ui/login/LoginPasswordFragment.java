/*
 * Registration step that sets the login password. It relabels the shared password form and accepts
 * any password. On submit it stores getPassword() in the arguments bundle under "login_pas", then
 * passes that same bundle on to PayPasswordFragment.
 */
package com.selratra.vcard.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selratra.vcard.R;

public class LoginPasswordFragment extends SettingPasswordFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHintText(R.string.set_login_password, R.string.login_password, R.string.confirm_password);
		setTitle(R.string.set_login_password);
	}

	@Override
	public void gotoNext(String password) {
		Fragment fragment = new PayPasswordFragment();
		Bundle bundle = getArguments();
		bundle.putString("login_pas", getPassword());
		fragment.setArguments(bundle);
		nextFragment(fragment);
	}

	@Override
	public boolean isLegal(String password) {
		// Returns true for every input, so no login password is rejected at this step.
		return true;
	}
}
