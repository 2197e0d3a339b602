/*
 * Sends the card info request and, on success, passes the returned user data to the application's
 * updateUserInfo.
 */
package com.selratra.vcard.ui.supercard;

import android.content.Context;

import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;

/**
 * /card/getCardUserInfo：重新取卡信息（余额、等级等），保存后广播 updateUserInfo，卡页随之刷新
 */
public class GetCardUserInfoRequest extends VCardVolleyRequest<CommonResponse<LoginEntity>> {

	public GetCardUserInfoRequest(Context context, VCardActivityNew activity, String path, Object params) {
		super(context, path, params);
	}

	@Override
	public void onResponse(CommonResponse<LoginEntity> response) {
		// The response's data is handed over as-is.
		VCardAppcation.getApplication().updateUserInfo(response.getData());
	}
}
