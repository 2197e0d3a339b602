/*
 * Drives the forgotten-password screens and checks both the dialogs shown and the fields of the
 * World.User afterwards. Each test creates its own user with newUser or loggedInUser and walks the
 * screens by typing into and clicking view ids. Login-password recovery starts from the login
 * screen, passes the shared verifyBySms step, then enters the new password twice. Pay-password
 * recovery is reached through the error dialog of the pay-password change screen. Gesture recovery
 * first asks for the pay password, then takes a new gesture drawn twice.
 */
package com.selratra.vcard.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.login.LoginActivity;

import org.junit.Test;

import backend.World;

public class FindPasswordTest extends PasswordTestBase {

    /**
     * Types one value into both the password and confirmation fields, then presses next. Both the
     * login and pay recovery tests reach their success dialog through this helper.
     */
    private static void twice(Activity a, String password) {
        type(a, R.id.password, password);
        type(a, R.id.confirm_password, password);
        click(a, R.id.next_step);
    }

    @Test
    public void findsTheLoginPasswordLoggedOutBySmsCode() {
        // The user starts with login password 123456, set by newUser, and pay password 888888. The
        // user is not logged in, so the login screen is where recovery begins.
        World.User u = newUser("888888", null);
        Activity login = open(LoginActivity.class);
        click(login, R.id.forget_password);
        Activity find = started(FindLoginPswActivity.class);
        verifyBySms(find, u.phone);
        twice(find, "abc1234");
        waitForDialog(string(R.string.modify_login_password_success));
        clickDialog(R.id.ok);

        // After OK on the success dialog the login screen starts again. Logging in with the new
        // password, and VCardAppcation then reporting this phone as the logged-in user, shows the
        // server stored the new password.
        login = started(LoginActivity.class);
        type(login, R.id.phone_number, u.phone);
        type(login, R.id.password, "abc1234");
        click(login, R.id.login);
        waitFor(() -> VCardAppcation.isLogin() && u.phone.equals(VCardAppcation.getUsername()));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        World.User u = newUser("888888", null);
        Activity find = open(FindLoginPswActivity.class);
        type(find, R.id.edit_phone_number, u.phone);
        click(find, R.id.get_verify_code);
        waitFor(() -> server.smsCode(u.phone) != null);
        // Picks a code that cannot equal the one the server sent: 111111 if the real code is
        // 000000, otherwise 000000.
        type(find, R.id.edit_sms_code, server.smsCode(u.phone).equals("000000") ? "111111" : "000000");
        click(find, R.id.next_step);
        waitForDialog("验证码错误");
        // The refused code leaves the login password at the 123456 that newUser set.
        assertEquals("123456", u.password);
    }

    @Test
    public void findsThePayPasswordFromTheForgotLinkOfChangingIt() {
        World.User u = loggedInUser("888888", null);
        Activity modify = open(ModifyPayActivity.class);
        // 111111 is not this user's pay password (888888), so the change fails, and OK on its
        // dialog leads on to pay-password recovery.
        type(modify, R.id.old_log_in_password, "111111");
        type(modify, R.id.new_log_in_password, "135790");
        type(modify, R.id.verify_log_in_password, "135790");
        click(modify, R.id.next_step);
        waitForDialog("原支付密码错误");
        clickDialog(R.id.ok);
        Activity find = started(FindPayPswActivity.class);
        verifyBySms(find, u.phone);
        twice(find, "246802");
        waitForDialog(string(R.string.modify_pay_password_success));
        waitFor(() -> "246802".equals(u.payPass));
    }

    @Test
    public void findsTheGestureWithThePayPassword() {
        World.User u = loggedInUser("888888", "12369");
        Activity modify = open(ModifyActivity.class);
        click(modify, R.id.forget_pw_layout);
        // Tapping the forget row finishes the modify screen as it starts the recovery screen.
        assertTrue(modify.isFinishing());
        Activity find = started(FindGesturePswActivity.class);
        // 888887 differs from the pay password 888888 in its last digit. Cancel on the error
        // dialog keeps the recovery screen open for the second try.
        type(find, R.id.password, "888887");
        click(find, R.id.next_step);
        waitForDialog("支付密码错误，请重新输入");
        clickDialog(R.id.cancel);
        type(find, R.id.password, "888888");
        click(find, R.id.next_step);
        waitFor(() -> find.findViewById(R.id.gesture_content) != null);
        // Once the pay password passes, the gesture view appears, and its forget row is not shown
        // on this path.
        assertFalse(find.findViewById(R.id.forget_pw_layout).isShown());
        // Drawing the same gesture twice sets it. The test then waits until the World user's
        // gesture reads 3578.
        drawGesture(find.findViewById(R.id.gesture_content), "3578");
        drawGesture(find.findViewById(R.id.gesture_content), "3578");
        waitForDialog(string(R.string.modify_gesture_success));
        waitFor(() -> "3578".equals(u.gesture));
    }
}
