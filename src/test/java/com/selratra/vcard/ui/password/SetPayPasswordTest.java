/*
 * Covers setting a pay password for the first time, for a user created with payPass null. Settings
 * row 4 opens the SMS screen; a code is fetched from the server and checked there, and the next
 * screen takes the password twice. codeChecked holds this shared first half, including the toast
 * shown when next is pressed with no code.
 */
package com.selratra.vcard.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.MoreActivity;
import com.selratra.vcard.ui.SettingPasswordActivity;
import com.selratra.vcard.ui.SettingPasswordChildActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.World;

public class SetPayPasswordTest extends PasswordTestBase {

    /** From the settings row 设置支付密码 to the SMS code screen, the code sent and checked. */
    private Activity codeChecked(World.User u) {
        MoreActivity more = open(MoreActivity.class);
        ListView list = (ListView) more.findViewById(R.id.more_list_view);
        // This is the same row 4 that opens the pay-password change screen for a user who already
        // has one. For this user without a pay password it opens SettingPasswordActivity instead.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Activity step1 = started(SettingPasswordActivity.class);
        click(step1, R.id.btn_next);
        // Next with no code entered is refused with a toast before any code has been asked for.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(step1, R.id.btn_get_pwd_code);
        waitFor(() -> server.smsCode(u.phone) != null);
        type(step1, R.id.ed_result_phone_code, server.smsCode(u.phone));
        click(step1, R.id.btn_next);
        waitFor(() -> "验证码匹配正确".equals(ShadowToast.getTextOfLatestToast()));
        return started(SettingPasswordChildActivity.class);
    }

    @Test
    public void setsThePayPasswordAfterAnSmsCode() {
        World.User u = loggedInUser(null, null);
        Activity step2 = codeChecked(u);
        type(step2, R.id.ed_input_password, "246810");
        type(step2, R.id.ed_confirm_password, "246810");
        click(step2, R.id.btn_pwd);
        waitForDialog(string(R.string.modify_pay_password_success));
        waitFor(() -> "246810".equals(u.payPass));
        // Besides the server's value, the app's cached login entity now reports that a pay
        // password exists.
        assertTrue(VCardAppcation.getLoginEntity().isHasPayPsw());
    }

    @Test
    public void twoEntriesThatDifferAreRefused() {
        World.User u = loggedInUser(null, null);
        Activity step2 = codeChecked(u);
        type(step2, R.id.ed_input_password, "246810");
        type(step2, R.id.ed_confirm_password, "246811");
        click(step2, R.id.btn_pwd);
        // Mismatched entries are refused with a dialog, and the server's payPass stays null.
        assertTrue(dialogTexts().contains(string(R.string.password_not_match)));
        assertNull(u.payPass);
    }
}
