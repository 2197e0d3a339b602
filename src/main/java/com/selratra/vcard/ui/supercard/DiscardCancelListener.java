/*
 * Closes the discard question, leaving the user on the profile screen with the edits kept.
 */
package com.selratra.vcard.ui.supercard;

import android.content.DialogInterface;

/**
 * 不放弃修改：关掉询问框，留在个人资料
 */
public class DiscardCancelListener implements DialogInterface.OnClickListener {

	public DiscardCancelListener(PersonInfoActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
