/*
 * A Glide target for the chosen avatar, decoded at the given size: it shows the bitmap, stores its
 * PNG bytes in the pending profile request and marks the profile as edited.
 */
package com.selratra.vcard.ui.supercard;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;

/**
 * 选好的头像（按给定大小裁好）：显示出来，PNG 字节放进待保存的资料，标记为已修改
 */
public class ImageLoadCallback extends SimpleTarget<Bitmap> {

	private final PersonInfoActivity activity;

	public ImageLoadCallback(PersonInfoActivity activity, int width, int height) {
		// Glide decodes the image to this width and height before onResourceReady.
		super(width, height);
		this.activity = activity;
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
		activity.avatarView.setImageBitmap(bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		activity.request.setAvatar(out.toByteArray());
		// Marks the profile as changed, so leaving the screen first asks whether to discard.
		activity.edited = true;
	}
}
