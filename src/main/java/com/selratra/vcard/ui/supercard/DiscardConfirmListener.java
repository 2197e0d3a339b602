/*
 * Closes the profile screen without saving.
 */
package com.selratra.vcard.ui.supercard;

import android.content.DialogInterface;

/**
 * 放弃修改：不保存，关闭个人资料
 */
public class DiscardConfirmListener implements DialogInterface.OnClickListener {

	private final PersonInfoActivity activity;

	public DiscardConfirmListener(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Ends the activity, so unsaved edits are lost.
		activity.finish();
	}
}
