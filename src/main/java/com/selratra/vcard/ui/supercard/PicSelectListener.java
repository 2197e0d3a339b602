/*
 * Starts the avatar source that was picked from the two-item choice dialog.
 */
package com.selratra.vcard.ui.supercard;

import android.content.DialogInterface;

/**
 * 换头像的选项：0 拍照，1 从相册选（person_info_array_pic_select 的顺序）
 */
public class PicSelectListener implements DialogInterface.OnClickListener {

	private final PersonInfoActivity activity;

	public PicSelectListener(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 opens the camera; any other index opens the gallery.
		if (which == 0) {
			activity.openCamera();
		} else {
			activity.openGallery();
		}
	}
}
