/*
 * Shows the app's hint dialogs and its login prompt. The error and success helpers each pick an
 * icon and funnel into showDialog. showDialog builds a non-cancelable dialog with one OK button
 * and passes the caller's listener through, which may be null. showLoginDialog checks the app's
 * login state first and builds a dialog only when no user is logged in.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.dialog.VCardDialogBuilder;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.ui.login.RegisterActivity;

public class DialogUtils {
	
	static Context mContext;

	public static void showDialog(Context context, int iconResId, String msg, DialogInterface.OnClickListener listener) {
		new HintDialogBuilder(context).setButton(android.R.string.ok)
				.setCancelable(false).setIcon(iconResId).setMessage(msg).setDialogListener(listener).show();
	}
	
	public static void showErrorDialog(Context context, String msg) {
		showErrorDialog(context, msg, null);
	}
	
	public static void showErrorDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
		showDialog(context, R.drawable.dialog_ic_error, msg, listener);
	}
	
	public static void showSuccessDialog(Context context, String msg) {
		showSuccessDialog(context, msg, null);
	}
	
	public static void showSuccessDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
		showDialog(context, R.drawable.dialog_ic_ok, msg, listener);
	}
	
	/**
	 * Returns true when the prompt was shown, so the caller can stop its own action for a user who
	 * is not logged in.
	 */
	public static boolean showLoginDialog(final Context context){//这只是一个工具类，为了方便一些提示用户登录的地方
		boolean isShow = !VCardAppcation.isLogin() ;
		if(isShow){
			new VCardDialogBuilder(context)
			.setButton(R.string.get_vcard, R.string.account_login)
			.setCancelable(true)
			.setIcon(R.drawable.dialog_ic_vcard)
			.setMessage(R.string.get_vcard_first)
			.setDialogListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 Intent intent = null;
					// The positive button opens registration tagged with the dialog entrance. The
					// negative button opens login with the stored username prefilled and the
					// isAllow flag set.
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						intent = new Intent(context, RegisterActivity.class);
						intent.putExtra("entranceActivity", RegisterActivity.Entrance.Dialog);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						intent = new Intent(context, LoginActivity.class);
						intent.putExtra("isAllow", true);
						intent.putExtra("userName", VCardAppcation.getUsername());
						break;
					default:
						break;
					}
					context.startActivity(intent);
					
				}
			}).show();
		}
		return isShow;
	}
}
