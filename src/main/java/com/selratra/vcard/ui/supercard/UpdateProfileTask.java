/*
 * Handles a successful profile update: it clears the uploaded avatar, resets the edited flag,
 * stores the returned user data and shows the server's message.
 */
package com.selratra.vcard.ui.supercard;

import android.content.Context;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.ui.supercard.data.PersonInfoRequest;
import com.selratra.vcard.ui.supercard.data.UpdateProfileRequest;
import com.selratra.vcard.utils.ToastUtils;

/**
 * /card/updateProfile 成功：保存服务器返回的资料（卡页等随 updateUserInfo 广播刷新），头像只上传一次
 */
public class UpdateProfileTask extends UpdateProfileRequest<CommonResponse<LoginEntity>> {

	private final PersonInfoActivity activity;
	private final PersonInfoRequest request;

	public UpdateProfileTask(Context context, PersonInfoActivity activity, String url, PersonInfoRequest request, int dialogText) {
		super(context, url, request, dialogText);
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onResponse(CommonResponse<LoginEntity> response) {
		// The avatar bytes are dropped so the next save does not upload the same image again.
		request.setAvatar(null);
		// With the flag cleared, leaving the screen no longer asks to discard.
		activity.edited = false;
		VCardAppcation.getApplication().updateUserInfo(response.getData());
		// Shows the server's reason text as a toast.
		ToastUtils.showMessage(activity, response.getReason());
	}
}
