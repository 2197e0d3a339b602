/*
 * Records the tapped sex option in the shared array without touching the profile.
 */
package com.selratra.vcard.ui.supercard;

import android.content.DialogInterface;

/**
 * 性别单选：记下所选项，点确定时才写到资料上
 */
public class SexSelectListener implements DialogInterface.OnClickListener {

	private final int[] selectedIdx;

	public SexSelectListener(PersonInfoActivity activity, int[] selectedIdx) {
		this.selectedIdx = selectedIdx;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Overwritten on each tap, so only the last choice is applied on confirm.
		selectedIdx[0] = which;
	}
}
