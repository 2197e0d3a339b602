/*
 * Hosts three tabs, each backed by a whole activity. onCreate registers two local receivers,
 * launches the guide when it has not been shown, and broadcasts CHECK_UPDATE only when it has, so
 * the first run skips the update check. UpdateReceiver runs the update agent, records whether a
 * newer version exists, and shows the update dialog at most once per twelve hours. An
 * autoLoginDone broadcast switches back to the first tab.
 */
package com.selratra.vcard.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.utils.PrefsUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Date;

public class MainTabActivity extends TabActivity {

    /**
     * Preference key set to true when the check finds a newer version and false when it finds
     * none; any other status leaves it unchanged.
     */
    public static final String NEW_VERSION_AVAILABLE = "newVersionAvailable";
    /**
     * Action sent by checkUpdate and matched by UpdateReceiver; any local broadcast with this
     * action starts a check.
     */
    public static final String CHECK_UPDATE = "checkUpdate";

    private static final String TAG_HOME = "home";
    private static final String TAG_VCARD = "vcard";
    private static final String TAG_SHOPKEEPER = "shopkeeper";
    /**
     * Preference key holding the millisecond time at which the update dialog was last shown.
     */
    private static final String LAST_UPDATE_TIME = "lastUpdateTie";
    /**
     * Given in seconds: 60 * 60 * 12 = 43200 s, which is 12 hours. It is multiplied by 1000 where
     * it is compared with millisecond times.
     */
    private static final long UPDATE_PERIOD = 60 * 60 * 12;

    private BroadcastReceiver loginSuccessReceiver;
    private BroadcastReceiver updateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        TabHost mTabHost = getTabHost();

        // Shop list tab
        TabHost.TabSpec home = mTabHost.newTabSpec(TAG_HOME).setIndicator(
                createIndicator(R.string.home_tab, R.drawable.main_tab_home_selector));
        home.setContent(new Intent(this, ShopListActivity.class));
        mTabHost.addTab(home);

        // VCard tab
        TabHost.TabSpec vcardSpec = mTabHost.newTabSpec(TAG_VCARD).setIndicator(
                createIndicator(R.string.vcard, R.drawable.main_tab_vcard_selector));
        vcardSpec.setContent(new Intent(this, VCardActivity.class));
        mTabHost.addTab(vcardSpec);

        // Shopkeeper tab
        TabHost.TabSpec shopkeeperSpec = mTabHost.newTabSpec(TAG_SHOPKEEPER).setIndicator(
                createIndicator(R.string.shopkeeper, R.drawable.main_tab_shopkeeper_selector));
        shopkeeperSpec.setContent(new Intent(this, FollowListActivity.class));
        mTabHost.addTab(shopkeeperSpec);

        // Must run before checkUpdate, because a local broadcast reaches only the receivers
        // registered when it is sent.
        registerReceiver();

        // Both calls read the same flag, so on a first run the guide opens and no update check is
        // sent.
        tryToShowGuidePage();
        checkUpdate();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that neither receiver outlives the activity.
        unregisterReceiver();
        super.onDestroy();
    }

    private View createIndicator(int textResId, int iconResId) {
        View view = getLayoutInflater().inflate(R.layout.main_tab_indicator, getTabWidget(), false);
        TextView text = (TextView) view.findViewById(R.id.text);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        text.setText(textResId);
        // Set as the background so the selector drawable can change with the tab's selected state.
        icon.setBackgroundResource(iconResId);
        return view;
    }

    private void tryToShowGuidePage() {
        boolean shown = PrefsUtils.getBoolean(this, GuideActivity.IS_GUIDE_SHOWN, false);
        if (!shown) {
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    private void checkUpdate() {
        boolean shown = PrefsUtils.getBoolean(this, GuideActivity.IS_GUIDE_SHOWN, false);
        if (shown) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CHECK_UPDATE));
        }
    }

    private void registerReceiver() {
        loginSuccessReceiver = new AutoLoginSuccessReceiver();
        updateReceiver = new UpdateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessReceiver,
                new IntentFilter("autoLoginDone"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                new IntentFilter(CHECK_UPDATE));
    }

    private void unregisterReceiver() {
        if (loginSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessReceiver);
            loginSuccessReceiver = null;
        }
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    private class AutoLoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Index 0 is the home tab, the first one added in onCreate.
            getTabHost().setCurrentTab(0);
        }

    };

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Auto popup is turned off so that the listener below decides whether the dialog
            // appears.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // 0: a new version is available
                    if (updateStatus == 0) {
                        PrefsUtils.putBoolean(MainTabActivity.this, NEW_VERSION_AVAILABLE, true);

                        long lastUpdateTime = PrefsUtils.getLong(MainTabActivity.this,
                                LAST_UPDATE_TIME, 0);
                        // A stored value of 0 means the dialog was never shown, so it is shown
                        // right away. If it was last shown 5 hours ago, 18,000,000 ms is less than
                        // 43,200,000 ms, so the method returns without a dialog while the flag
                        // stays true.
                        if (lastUpdateTime > 0) {
                            Date lastDate = new Date(lastUpdateTime);
                            Date nowDate = new Date();
                            if (nowDate.getTime() - lastDate.getTime() < UPDATE_PERIOD * 1000) {
                                return;
                            }
                        }

                        UmengUpdateAgent.showUpdateDialog(MainTabActivity.this, updateInfo);
                        // The time is saved only when the dialog is actually shown, so the
                        // twelve-hour window counts from the last dialog.
                        PrefsUtils.putLong(MainTabActivity.this, LAST_UPDATE_TIME, new Date()
                                .getTime());
                    // 1: no new version
                    } else if (updateStatus == 1) {
                        PrefsUtils.putBoolean(MainTabActivity.this, NEW_VERSION_AVAILABLE, false);
                    }
                }
            });
            // Starts the check; its result comes back through the listener set just above.
            UmengUpdateAgent.update(context);
        }

    }
}
