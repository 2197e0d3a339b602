// Stand-in for the Umeng update SDK, which no registry serves. update(Context) compares the
// installed version code with the latest one from the system property "umeng.update.latest"
// (absent = no update) and answers the listener on the main looper: 0 = update, 1 = none.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** System property naming the latest published version code. */
    public static final String LATEST_PROPERTY = "umeng.update.latest";

    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;

    private static boolean sAutoPopup = true;
    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    /** Back to the defaults: auto popup on, no listener. */
    public static void setDefault() {
        sAutoPopup = true;
        sListener = null;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(final Context context) {
        final UpdateResponse response = check(context);
        // Listener and popup setting are read when update is called, as a check started then.
        final UmengUpdateListener listener = sListener;
        final boolean autoPopup = sAutoPopup;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.hasUpdate && autoPopup) {
                    showUpdateDialog(context, response);
                }
                if (listener != null) {
                    listener.onUpdateReturned(response.hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE,
                            response.hasUpdate ? response : null);
                }
            }
        });
    }

    /** Shows a plain dialog naming the new version. Needs an activity context to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (!(context instanceof Activity) || response == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version)
                .setPositiveButton("立即更新", null)
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static UpdateResponse check(Context context) {
        int installed = installedVersionCode(context);
        String latestText = System.getProperty(LATEST_PROPERTY);
        if (latestText == null || latestText.trim().length() == 0) {
            return new UpdateResponse(false, installed, String.valueOf(installed));
        }
        int latest;
        try {
            latest = Integer.parseInt(latestText.trim());
        } catch (NumberFormatException e) {
            return new UpdateResponse(false, installed, String.valueOf(installed));
        }
        return new UpdateResponse(latest > installed, latest, String.valueOf(latest));
    }

    @SuppressWarnings("deprecation")
    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
