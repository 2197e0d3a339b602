/*
 * Runs the login and registration flows against the test server. It covers password login from the
 * card tab, quick SMS-code login with its countdown and agreement check, the short and stepwise
 * registrations, the agreement page and logout from the settings. follow moves from one screen to
 * the next: it takes started intents in order, skips any of another class and builds the wanted
 * activity with its intent. Server state is read through its world, so checks cover both what the
 * app shows and what was stored, sessions and passwords included. GestureLockTest uses follow as
 * well.
 */
package com.selratra.vcard.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.ui.MoreActivity;
import com.selratra.vcard.ui.RegisterNewActivity;
import com.selratra.vcard.ui.ShortCutsLoginActivity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.World;

public class LoginTest extends AppTestBase {

    /** Builds the activity of the given class that the app started (skipping earlier starts). */
    static <T extends Activity> T follow(Class<T> type) {
        // Starts of other classes are taken and dropped. If none of the wanted class is left, the
        // assertion fails with that class name.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(type.getName() + " not started", next);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        // Building with the found intent gives the activity its extras, and setup runs it up to
        // resumed.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static Activity cardTab() {
        // Switches the launcher to its second tab and returns the activity it hosts under "vcard",
        // which shows the card.
        MainTabActivity main = launcher();
        main.getTabHost().setCurrentTab(1);
        waitFor(() -> true);
        return main.getLocalActivityManager().getActivity("vcard");
    }

    private static String cardName(Activity card) {
        return ((TextView) card.findViewById(R.id.edit_supercard)).getText().toString();
    }

    @Test
    public void passwordLoginFromTheCardTabSavesTheSessionAndShowsTheCard() {
        Activity card = cardTab();
        click(card, R.id.edit_supercard);
        ShortCutsLoginActivity quick = follow(ShortCutsLoginActivity.class);
        click(quick, R.id.tx_has_pwd);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.phone_number, "13800000000");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        waitFor(() -> VCardAppcation.isLogin());
        // The session is kept in preferences under "cookie", and the server must map it to this
        // user.
        String saved = PrefsUtils.getString(login, "cookie", null);
        assertEquals("13800000000", server.world().userBySession(saved).phone);
        assertTrue(login.isFinishing());
        waitFor(() -> !cardName(card).equals(card.getString(R.string.default_name)));
        // The expected text is built from the server's value, so a balance of 12345 must read
        // "123.45".
        long balance = server.world().userByPhone("13800000000").balance;  // other tests pay with it
        assertEquals(String.format("%d.%02d", balance / 100, balance % 100),
                ((TextView) card.findViewById(R.id.balance_money)).getText().toString());
    }

    @Test
    public void passwordLoginShowsTheServersReason() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_number, "13800000000");
        type(login, R.id.password, "000000");
        click(login, R.id.login);
        waitFor(() -> dialogTexts().contains("密码错误，请重新输入"));
        assertFalse(VCardAppcation.isLogin());
    }

    @Test
    public void quickLoginSendsACodeCountsDownRefusesAWrongOneAndMakesANewUser() {
        ShortCutsLoginActivity quick = Robolectric.buildActivity(ShortCutsLoginActivity.class).setup().get();
        TextView getCode = (TextView) quick.findViewById(R.id.btn_get_code);
        type(quick, R.id.et_shortcut_phone, "13655556666");
        click(quick, R.id.btn_get_code);
        waitFor(() -> server.smsCode("13655556666") != null);
        // The button counts down from 60 and stays disabled; two seconds on the main looper's
        // clock bring it to 58s.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("58s", getCode.getText().toString());

        ((CheckBox) quick.findViewById(R.id.shortcut_check_box)).setChecked(true);
        String code = server.smsCode("13655556666");
        // Types a code sure to differ from the one sent: 111111 when the real code is 000000, else
        // 000000.
        type(quick, R.id.et_shortcut_result_code, code.equals("000000") ? "111111" : "000000");
        click(quick, R.id.btn_shortcut_login);
        waitFor(() -> dialogTexts().contains("验证码错误"));
        assertFalse(VCardAppcation.isLogin());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(quick, R.id.et_shortcut_result_code, code);
        click(quick, R.id.btn_shortcut_login);
        waitFor(() -> VCardAppcation.isLogin());
        assertEquals("13655556666", VCardAppcation.getUsername());
        World.User user = server.world().userByPhone("13655556666");
        assertNotNull(user);
        // A user created by quick login has no login password on the server.
        assertNull(user.password);
    }

    @Test
    public void quickLoginRefusesABadPhoneAndAMissingAgreement() {
        ShortCutsLoginActivity quick = Robolectric.buildActivity(ShortCutsLoginActivity.class).setup().get();
        String refused = quick.getString(R.string.phone_num_error);
        click(quick, R.id.btn_get_code);
        // An empty phone and the malformed one are both refused with the same toast. No code is
        // sent, and the button stays enabled.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        type(quick, R.id.et_shortcut_phone, "2365555666");
        click(quick, R.id.btn_get_code);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(quick.findViewById(R.id.btn_get_code).isEnabled());
        assertNull(server.smsCode("2365555666"));

        type(quick, R.id.et_shortcut_phone, "13655557777");
        type(quick, R.id.et_shortcut_result_code, "123456");
        click(quick, R.id.btn_shortcut_login);
        // Without the agreement checked the login is refused on the device, and no user is
        // created.
        assertEquals(quick.getString(R.string.agree_protocol_hint), ShadowToast.getTextOfLatestToast());
        assertNull(server.world().userByPhone("13655557777"));
    }

    @Test
    public void registerFromQuickLoginGivesANewUserWithALoginPassword() {
        ShortCutsLoginActivity quick = Robolectric.buildActivity(ShortCutsLoginActivity.class).setup().get();
        // The register link lives in the action bar's custom view, not in the activity layout, so
        // it is looked up there.
        quick.getSupportActionBar().getCustomView().findViewById(R.id.menu).performClick();
        RegisterNewActivity register = follow(RegisterNewActivity.class);
        type(register, R.id.register_phone, "13655558888");
        click(register, R.id.btn_register_code);
        waitFor(() -> server.smsCode("13655558888") != null);
        type(register, R.id.register_code, server.smsCode("13655558888"));
        type(register, R.id.et_register_pwd, "abc12345");
        ((CheckBox) register.findViewById(R.id.check_box_register)).setChecked(true);
        click(register, R.id.btn_register);
        waitFor(() -> VCardAppcation.isLogin());
        assertEquals("abc12345", server.world().userByPhone("13655558888").password);
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerInStepsFromTheLoginDialogThenLogInAsThatUser() {
        Activity card = cardTab();
        assertTrue(DialogUtils.showLoginDialog(card));
        clickDialog(R.id.ok);
        // OK in the login dialog leads to the stepwise RegisterActivity.
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.edit_phone_number, "13800000000");
        click(register, R.id.get_verify_code);
        // A number that is already registered is refused before any code is sent.
        waitFor(() -> dialogTexts().contains("该手机号已注册，请直接登录"));
        clickDialog(R.id.ok);

        // Moves the clock more than 60 seconds on, so any code countdown from the refused request
        // has run out before the next number is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(register, R.id.edit_phone_number, "13655559999");
        click(register, R.id.get_verify_code);
        waitFor(() -> server.smsCode("13655559999") != null);
        type(register, R.id.edit_sms_code, server.smsCode("13655559999"));
        ((CheckBox) register.findViewById(R.id.check_box)).setChecked(true);
        click(register, R.id.next_step);
        // The confirm field exists only after the form has moved on to the password step.
        waitFor(() -> register.findViewById(R.id.confirm_password) != null);

        type(register, R.id.password, "pass1234");
        type(register, R.id.confirm_password, "pass9999");
        click(register, R.id.next_step);
        // Mismatched passwords are refused on the device with a dialog, and the form stays on this
        // step.
        assertTrue(dialogTexts().contains(register.getString(R.string.password_not_match)));
        clickDialog(R.id.ok);
        type(register, R.id.confirm_password, "pass1234");
        click(register, R.id.next_step);
        // The same fields are reused for the pay password; the changed heading shows that the step
        // has moved on.
        waitFor(() -> register.getString(R.string.set_pay_password).equals(
                ((TextView) register.findViewById(R.id.set_password)).getText().toString()));
        type(register, R.id.password, "246810");
        type(register, R.id.confirm_password, "246810");
        click(register, R.id.next_step);
        waitFor(() -> dialogTexts().contains(register.getString(R.string.register_success)));
        clickDialog(R.id.ok);
        assertTrue(register.isFinishing());
        // The second pair is stored as the pay password and the first as the login password, which
        // the login below proves.
        assertEquals("246810", server.world().userByPhone("13655559999").payPass);

        VCardAppcation.getApplication().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_number, "13655559999");
        type(login, R.id.password, "pass1234");
        click(login, R.id.login);
        waitFor(() -> VCardAppcation.isLogin());
        assertEquals("13655559999", VCardAppcation.getUsername());
    }

    @Test
    public void agreementOpensFromQuickLoginWithItsPage() throws Exception {
        ShortCutsLoginActivity quick = Robolectric.buildActivity(ShortCutsLoginActivity.class).setup().get();
        click(quick, R.id.shortcut_agreement);
        AgreementActivity agreement = follow(AgreementActivity.class);
        String url = shadowOf(agreement.getWebView().getRefreshableView()).getLastLoadedUrl();
        assertEquals("file:///android_asset/webviews/agreement.htm", url);
        String page = new java.util.Scanner(agreement.getAssets().open("webviews/agreement.htm"), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page.contains("城市卡用户协议"));
    }

    @Test
    public void logoutFromMoreEndsTheSessionAndTheCardTabOffersLoginAgain() {
        loginAs("13800000000");
        String session = VCardAppcation.getCookie();
        Activity card = cardTab();
        ListView list = ((PullToRefreshListView) card.findViewById(R.id.card_detail_list)).getRefreshableView();
        int more = 0;
        while (list.getItemIdAtPosition(more) != 3) more++;
        list.performItemClick(list.getAdapter().getView(more, null, list), more, list.getItemIdAtPosition(more));
        MoreActivity settings = follow(MoreActivity.class);
        AdapterView<?> rows = (AdapterView<?>) settings.findViewById(R.id.more_list_view);
        // Row 6 of the settings opens the logout confirmation, as the checks after OK show.
        rows.performItemClick(null, 6, 6);
        clickDialog(R.id.ok);
        assertFalse(VCardAppcation.isLogin());
        assertTrue(settings.isFinishing());
        // Logout removes the stored session from preferences.
        assertNull(PrefsUtils.getString(settings, "cookie", null));
        // The server drops the session only when the logout request arrives, so the test waits for
        // it.
        waitFor(() -> server.world().userBySession(session) == null);
        // The card tab goes back to the default name once logged out.
        waitFor(() -> cardName(card).equals(card.getString(R.string.default_name)));
        click(card, R.id.edit_supercard);
        // Clicking the name again now offers quick login instead of showing the card.
        assertEquals(ShortCutsLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
