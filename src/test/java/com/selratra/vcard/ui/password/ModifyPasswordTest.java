/*
 * Checks the change-password screens for the login and pay passwords, opened from rows of the
 * settings list or directly. The first two tests send a wrong old password and dismiss the error
 * dialog with cancel, so the same screen stays open for a second try. They then send the right one
 * and check the result by logging in again or through the World.User's payPass. The last test
 * shows that a too-short new pay password is stopped on the screen itself.
 */
package com.selratra.vcard.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.MoreActivity;
import com.selratra.vcard.ui.login.LoginActivity;

import org.junit.Test;

import backend.World;

public class ModifyPasswordTest extends PasswordTestBase {

    /** Opens row N of the settings list (4 pay password, 5 login password). */
    private Activity fromSettings(int row, Class<? extends Activity> expected) {
        MoreActivity more = open(MoreActivity.class);
        ListView list = (ListView) more.findViewById(R.id.more_list_view);
        // performItemClick needs a row view, built here from the adapter at the same position; the
        // row number also serves as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return started(expected);
    }

    /**
     * Both change screens use these same three field ids and the same next button, so one helper
     * serves the login and pay tests.
     */
    private static void change(Activity a, String old, String neu, String confirm) {
        type(a, R.id.old_log_in_password, old);
        type(a, R.id.new_log_in_password, neu);
        type(a, R.id.verify_log_in_password, confirm);
        click(a, R.id.next_step);
    }

    @Test
    public void changedLoginPasswordWorksAtTheNextLogin() {
        World.User u = loggedInUser("888888", null);
        Activity modify = fromSettings(5, ModifyLoginActivity.class);
        // 654321 is not the login password 123456 that newUser set, so the change is refused.
        change(modify, "654321", "abc1234", "abc1234");
        waitForDialog("原登录密码错误");
        clickDialog(R.id.cancel);
        change(modify, "123456", "abc1234", "abc1234");
        waitForDialog(string(R.string.modify_login_password_success));
        clickDialog(R.id.ok);

        // Only the password is typed on the login screen that opens after OK. The check is that
        // VCardAppcation afterwards reports this user's phone as logged in.
        Activity login = started(LoginActivity.class);
        type(login, R.id.password, "abc1234");
        click(login, R.id.login);
        waitFor(() -> VCardAppcation.isLogin() && u.phone.equals(VCardAppcation.getUsername()));
    }

    @Test
    public void changedPayPasswordIsTheOneStored() {
        World.User u = loggedInUser("888888", null);
        Activity modify = fromSettings(4, ModifyPayActivity.class);
        change(modify, "111111", "135790", "135790");
        waitForDialog("原支付密码错误");
        // Right after the refusal, the stored pay password is still 888888.
        assertEquals("888888", u.payPass);
        clickDialog(R.id.cancel);
        change(modify, "888888", "135790", "135790");
        waitForDialog(string(R.string.modify_pay_password_success));
        waitFor(() -> "135790".equals(u.payPass));
    }

    @Test
    public void aShortNewPasswordIsRefusedOnTheScreen() {
        loggedInUser("888888", null);
        Activity modify = open(ModifyPayActivity.class);
        // A four-digit new pay password is refused with the pay-password hint dialog, which is
        // checked without waiting.
        change(modify, "888888", "1357", "1357");
        assertTrue(dialogTexts().contains(string(R.string.pay_psw_hint)));
    }
}
