/*
 * Static password helpers shared by the password screens. Length is tested against a six-character
 * minimum, and matching is an exact String.equals comparison. Each failing check, and each of the
 * two message helpers, shows a dialog that cannot be cancelled; the silent checkMinLength overload
 * shows none.
 */
package com.selratra.vcard.ui.password;

import android.content.Context;

import com.selratra.vcard.R;
import com.selratra.vcard.dialog.HintDialogBuilder;

public class PasswordHandler {

	/**
	 * min length of password.
	 */
	private static final int PASSWORD_MIN_LENGTH = 6;
	public static final int PAY_PSW_MAX_LENGTH = 6;
	
	/**
	 * check password length.
	 */
	public static boolean checkMinLength(Context context,String password) {
		boolean isLegal;
		// A null password throws NullPointerException here. Examples: "" or "12345" (length 5)
		// give false plus a dialog, while "123456" gives true.
		if (password.length() < PASSWORD_MIN_LENGTH) {
			isLegal = false;
			 new HintDialogBuilder(context).setButton(android.R.string.ok)
			 .setIcon(R.drawable.dialog_ic_error)
			 .setCancelable(false)
			 .setMessage(R.string.password_length_illegal).show();
		} else {
			isLegal = true;
		}
		return isLegal;
	}
	
	public static boolean checkMinLength(Context context,String password,boolean isShowDialog){
		if(isShowDialog){
			return checkMinLength(context, password);
		}else{
			// Same six-character rule as above, but without any dialog.
			return password.length()>=PASSWORD_MIN_LENGTH?true:false;
		}
	}

	/**
	 * check the new password equals with confirm password.
	 */
	public static boolean checkMatch(Context context, String newPassword, String confirmPassword) {
		boolean matched;
		// The comparison is exact and case-sensitive, and spaces count, so "123456 " does not
		// match "123456".
		if (!newPassword.equals(confirmPassword)) {
			matched = false;
			new HintDialogBuilder(context).setButton(R.string.retry)
			.setIcon(R.drawable.dialog_ic_error)
			.setCancelable(false)
			.setMessage(R.string.password_not_match).show();
		} else {
			matched = true;
		}
		return matched;
	}
	
	/**
	 * if old password not match.
	 */
	public static void oldPasswordNotMatch(Context context){
		new HintDialogBuilder(context).setButton(android.R.string.ok)
		.setIcon(R.drawable.dialog_ic_error)
		.setCancelable(false)
		.setMessage(R.string.old_password_not_match).show();
	}

	/**
	 * show illegal hint dialog.
	 */
	public static void showIllegalDialog(Context context) {
		new HintDialogBuilder(context).setButton(android.R.string.ok).setCancelable(false)
		.setIcon(R.drawable.dialog_ic_error).setMessage(R.string.password_illegal).show();
	}
}
