/*
 * Pay-password change screen built on BaseModifyActivity. After the base onCreate, all three
 * fields switch to numeric, masked input capped at six digits. The subclass supplies the endpoint,
 * title, description list and length hint. Success shows a dialog that cannot be cancelled, whose
 * button returns to MoreActivity; failure offers pay-password recovery.
 */
package com.selratra.vcard.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;

import com.selratra.vcard.R;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.ui.MoreActivity;
import com.selratra.vcard.view.NormalTitleView;

public class ModifyPayActivity extends BaseModifyActivity implements DialogInterface.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited fields are configured only after super.onCreate has run.
		setEditText();
	}
	
	private void setEditText() {
		mOldPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// One LengthFilter(6) array serves all three fields, matching
		// PasswordHandler.PAY_PSW_MAX_LENGTH.
		InputFilter[] filters = {new InputFilter.LengthFilter(6)};
		mOldPassword.setFilters(filters);
		mNewPassword.setFilters(filters);
		mConfirmPassword.setFilters(filters);
	}

	@Override
	public int getDescriptionId() {
		return R.array.reset_pay_password_list;
	}

	@Override
	public void modifyPassword(String oldPassword) {
		modifyPasswordToServer("/user/changePayPass");
	}

	@Override
	public boolean confirmOldPassword(String old_password) {
		// Returns true for every input, so no local old-password comparison is made before the
		// request.
		return true;
	}

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		normalTitleView.setTitleText(R.string.modify_pay_password);
	}

	@Override
	public void onModifyPasswordToServer() {
		new HintDialogBuilder(this).setButton(android.R.string.ok).setCancelable(false).setIcon(R.drawable.dialog_ic_ok)
				.setMessage(R.string.modify_pay_password_success).setDialogListener(this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this,MoreActivity.class);
		// CLEAR_TOP returns to an existing MoreActivity by closing the activities above it in the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onOperationFail(BaseResponse response) {
		
		new HintDialogBuilder(ModifyPayActivity.this).setButton(R.string.forget_password, R.string.retry).setMessage(response.getReason()).setDialogListener(
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// -1 is BUTTON_POSITIVE; this screen stays open beneath the recovery
						// activity.
						if(which==-1){
							Intent intent = new Intent(ModifyPayActivity.this,FindPayPswActivity.class);
							startActivity(intent);
						}
					}
				}).show();
	}
	
	@Override
	protected String getLengthNotValidHint() {
		// Supplies the pay-password wording for the base class's length message.
		return getResources().getString(R.string.pay_psw_hint);
	}
}
