/*
 * Loads the privileges for every level and hands them to the card screen for the current level.
 */
package com.selratra.vcard.ui.supercard;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.ui.supercard.data.PrivilegeEntity;

import java.util.List;

/**
 * /card/getPrivilege：各等级的特权，到后按卡页当前等级筛选显示
 */
public class GetPrivilegeRequest extends VCardVolleyRequest<CommonResponse<List<PrivilegeEntity>>> {

	private final VCardActivityNew activity;

	public GetPrivilegeRequest(Context context, VCardActivityNew activity, String path, Object params) {
		super(context, path, params);
		this.activity = activity;
	}

	@Override
	public void onResponse(CommonResponse<List<PrivilegeEntity>> response) {
		// The full list is kept on the activity, then filtered for the card's current level.
		activity.privileges = response.getData();
		activity.filterPrivileges(activity.level);
	}
}
