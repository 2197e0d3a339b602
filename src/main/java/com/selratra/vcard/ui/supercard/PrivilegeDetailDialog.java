/*
 * Shows a privilege's name as the title, plus its level name and description, in a dialog with one
 * button.
 */
package com.selratra.vcard.ui.supercard;

import android.app.AlertDialog;
import android.content.Context;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.supercard.data.PrivilegeEntity;

/**
 * 点特权格子时显示的说明：特权名称、享有的等级和说明
 */
public class PrivilegeDetailDialog {

	private final Context context;
	private final PrivilegeEntity privilege;

	public PrivilegeDetailDialog(Context context, PrivilegeEntity privilege) {
		this.context = context;
		this.privilege = privilege;
	}

	public void showDetail() {
		// The level name comes from CardLevelUtils, which clamps out-of-range levels; the button
		// has no listener and only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(privilege.getName())
				.setMessage(context.getString(R.string.privilege_detail, CardLevelUtils.getLevelName(privilege.getLevel()),
						privilege.getDescription()))
				.setPositiveButton(R.string.confirm, null).show();
	}
}
