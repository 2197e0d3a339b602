/*
 * Login-password change screen built on BaseModifyActivity, which provides the fields and the
 * modifyPasswordToServer call. This subclass supplies the endpoint, title and description list. On
 * success, a dialog that cannot be cancelled opens LoginActivity with the username as the
 * "userName" extra and broadcasts "finishActivity". On failure it offers login-password recovery.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.view.NormalTitleView;

public class ModifyLoginActivity extends BaseModifyActivity implements DialogInterface.OnClickListener{

	@Override
	public int getDescriptionId() {
		return R.array.reset_login_password_list;
	}

	@Override
	public void modifyPassword(String oldPassword) {
		modifyPasswordToServer("/user/changeLoginPass");
	}

	@Override
	public boolean confirmOldPassword(String old_password) {
		// Returns true for every input, so no local old-password comparison is made before the
		// request.
		return true;
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText(R.string.modify_login_password);
	}

	@Override
	public void onModifyPasswordToServer() {
		new HintDialogBuilder(this).setButton(android.R.string.ok).setCancelable(false).setIcon(R.drawable.dialog_ic_ok).setMessage(R.string.modify_login_password_success).setDialogListener(this).show();
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this, LoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the
		// task instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userName", VCardAppcation.getUsername());
		startActivity(intent);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finishActivity"));
		finish();
	}
	
	@Override
	public void onOperationFail(BaseResponse response) {
		new HintDialogBuilder(this).setButton(R.string.forget_password, R.string.retry).setMessage(response.getReason()).setDialogListener(
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// -1 is BUTTON_POSITIVE; this screen is not finished, so leaving recovery
						// returns here.
						if(which==-1){
							Intent intent = new Intent(ModifyLoginActivity.this,FindLoginPswActivity.class);
							startActivity(intent);
						}
					}
				}).show();
	}

}
