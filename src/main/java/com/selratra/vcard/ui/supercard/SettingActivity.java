/*
 * Runs the settings screen, whose account rows follow the login state. updateLoginViews sets their
 * visibility in onResume and whenever a local "loginStatusChanged" broadcast reaches
 * LoginStatusReceiver. The receiver is registered in onCreate and removed in onDestroy. The
 * version row shows either a pending new version from stored preferences or the installed version
 * name, and the click handlers open the related screens, the share window, the update check or the
 * logout confirmation.
 */
package com.selratra.vcard.ui.supercard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.dialog.ConfirmDialog;
import com.selratra.vcard.http.ShareConfig;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.ui.invite.InviteActivity;
import com.selratra.vcard.ui.password.ModifyLoginActivity;
import com.selratra.vcard.ui.password.SettingLoginPasswordActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.util.UpdateChecker;
import com.selratra.vcard.view.NormalTitleView;
import com.selratra.vcard.view.SocialShareWindow;
import com.umeng.update.UmengUpdateAgent;

public class SettingActivity extends BaseNormalTitleActivity {

    private TextView updateInfoText;
    private TextView logoutButton;
    private View llInvite;
    private View llPayPasswd;
    private View llPersonalInfo;
    private View llLoginPasswd;
    private TextView loginPasswdText;

    /**
     * Kept so onDestroy can unregister this same instance; set back to null once unregistered.
     */
    private LoginStatusReceiver loginStatusReceiver;

    public static void start(Context context) {
        Intent i = new Intent(context, SettingActivity.class);
        context.startActivity(i);
    }
    @Override
    public void setTitleView(NormalTitleView v) {
        v.setTitleText("更多");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_new);

        bindViews();
        updateVersionInfo();

        registerLoginReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that changes made on other screens, such as logging in or
        // setting a password, show on return.
        updateLoginViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the update listener as the activity is destroyed.
        UmengUpdateAgent.setUpdateListener(null);
        unregisterLoginReceiver();
    }

    private void bindViews() {
        logoutButton = (TextView) findViewById(R.id.btn_logout);
        updateInfoText = (TextView) findViewById(R.id.tv_update_info);
        loginPasswdText = (TextView) findViewById(R.id.tv_login_passwd);
        llInvite = findViewById(R.id.lly_invite);
        llPersonalInfo = findViewById(R.id.lly_personal_info);
        llPayPasswd = findViewById(R.id.lly_pay_passwd);
        llLoginPasswd = findViewById(R.id.lly_login_passwd);

    }

    private void updateLoginViews() {
        // The invite row is hidden in both login states.
        llInvite.setVisibility(View.GONE);
        if (VCardAppcation.isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
            llPersonalInfo.setVisibility(View.VISIBLE);
            llLoginPasswd.setVisibility(View.VISIBLE);
            LoginEntity loginInfo = VCardAppcation.getLoginEntity();
            // The label depends on whether the account already has a login password, alter if it
            // does and set if not; goToLoginPasswdAty makes the same choice.
            if (loginInfo.isHasLoginPsw()){
                loginPasswdText.setText(R.string.alter_login_psw);
            }else {
                loginPasswdText.setText(R.string.setting_login_psw);
            }

        } else {
            // The pay-password row is hidden only here; the logged-in branch leaves its visibility
            // as it was.
            logoutButton.setVisibility(View.GONE);
            llPersonalInfo.setVisibility(View.GONE);
            llPayPasswd.setVisibility(View.GONE);
            llLoginPasswd.setVisibility(View.GONE);
        }
    }

    private void updateVersionInfo() {
        // The flag and the new version code come from preferences; a missing code shows as "2.0".
        if (PrefsUtils.getBoolean(this, "newVersionAvailable", false)) {
            String newVersion = PrefsUtils.getString(this, "newVersionCode", "2.0");
            updateInfoText.setText(String.format(getString(R.string.new_version_available), newVersion));
        } else {
            String versionName = "";
            try {
                // On NameNotFoundException the version name stays empty, and the row shows the
                // format with an empty value.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Compound drawables are removed only in the current-version case; the new-version
            // case keeps them.
            updateInfoText.setCompoundDrawables(null, null, null, null);
            updateInfoText.setText(String.format(getString(R.string.version_now), versionName));
        }
    }

    private void registerLoginReceiver() {
        loginStatusReceiver = new LoginStatusReceiver();
        final IntentFilter filter = new IntentFilter();
        // Only this action triggers a refresh, and LocalBroadcastManager delivers it only within
        // the app's own process.
        filter.addAction("loginStatusChanged");
        LocalBroadcastManager.getInstance(SettingActivity.this).registerReceiver(loginStatusReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        // The null check and reset make a second call do nothing.
        if (loginStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStatusReceiver);
            loginStatusReceiver = null;
        }
    }

    public void goToCardRuleAty(View v) {
        WebViewActivityNew.start(SettingActivity.this, "file:///android_asset/webviews/superCardRules.html");
    }

    public void goToInviteAty(View v) {
        startActivity(new Intent(this, InviteActivity.class));
    }

    public void onSharpApp(View v) {
        Resources resources = getResources();
        String title = resources.getString(R.string.app_share_title);
        String content = resources.getString(R.string.app_share_content);
        // The share window is built from string resources, an icon and the share URL, and appears
        // at the bottom of the window's decor view.
        SocialShareWindow shareDialog = new SocialShareWindow(this, title, content, R.drawable.share_icon, ShareConfig.getShareUrl());
        shareDialog.setTitleId(R.string.share_app);
        shareDialog.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void goToPersonalInfoAty(View v) {
        PersonInfoActivity.start(this);
    }

    public void goToLoginPasswdAty(View v) {
        // Applies the same password test as updateLoginViews to open either the modify screen or
        // the set screen.
        if (VCardAppcation.getLoginEntity().isHasLoginPsw()){
            startActivity(new Intent(this, ModifyLoginActivity.class));
        }else {
            startActivity(new Intent(this, SettingLoginPasswordActivity.class));
        }
    }



    public void goToCheckUpdatedAty(View v) {
        UpdateChecker.checkUpdate(this, true);
    }

    public void onLogoutClick(View v) {
        // Logging out happens only through LogoutConfirmListener after the user confirms in this
        // dialog.
        new ConfirmDialog(this)
                .setButtons(R.string.confirm, R.string.cancel)
                .setMessage(R.string.logout_confirm)
                .setOnConfirmListener(new LogoutConfirmListener(this)).show();
    }

    /**
     * Declared non-static so onReceive can call updateLoginViews on the enclosing activity.
     */
    class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLoginViews();
        }
    }

}
