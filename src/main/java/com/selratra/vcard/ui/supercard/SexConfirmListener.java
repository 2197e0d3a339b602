/*
 * Applies the pending sex choice to the profile text when the dialog is confirmed.
 */
package com.selratra.vcard.ui.supercard;

import android.content.DialogInterface;

/**
 * 性别确定：把所选性别写到资料上（没有选时不变）
 */
public class SexConfirmListener implements DialogInterface.OnClickListener {

	private final PersonInfoActivity activity;
	private final int[] selectedIdx;

	public SexConfirmListener(PersonInfoActivity activity, int[] selectedIdx) {
		this.activity = activity;
		this.selectedIdx = selectedIdx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The one-element array is shared with SexSelectListener; a negative value means nothing
		// was picked, so the text stays unchanged.
		if (selectedIdx[0] >= 0) {
			activity.sexText.setText(PersonInfoActivity.sexOptions[selectedIdx[0]]);
		}
	}
}
