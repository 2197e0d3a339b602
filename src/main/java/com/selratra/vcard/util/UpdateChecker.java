/*
 * Asks the Umeng update service for a newer version and handles the answer in a listener. Status 0
 * stores the new-version flag and version code, then shows Umeng's dialog. Status 1 clears the
 * flag and shows a toast only when asked to.
 */
package com.selratra.vcard.util;

import android.app.Activity;
import android.widget.Toast;

import com.selratra.vcard.R;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.utils.PrefsUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 检查新版本（友盟更新）：有新版本时记下版本号并弹出更新框；没有时记下并在 showNoUpdate 为 true 时提示已是最新
 */
public class UpdateChecker {

	public static void checkUpdate(final Activity activity, final boolean showNoUpdate) {
		// Auto popup is off, so the dialog appears only through the listener's showUpdateDialog
		// call.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse response) {
				// Any other status leaves the stored flag as it was.
				if (updateStatus == 0) {
					PrefsUtils.putBoolean(activity, MainTabActivity.NEW_VERSION_AVAILABLE, true);
					PrefsUtils.putString(activity, "newVersionCode", response.version);
					UmengUpdateAgent.showUpdateDialog(activity, response);
				} else if (updateStatus == 1) {
					PrefsUtils.putBoolean(activity, MainTabActivity.NEW_VERSION_AVAILABLE, false);
					if (showNoUpdate) {
						Toast.makeText(activity, R.string.app_update_hint, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		// The listener is registered before update starts the check.
		UmengUpdateAgent.update(activity);
	}
}
