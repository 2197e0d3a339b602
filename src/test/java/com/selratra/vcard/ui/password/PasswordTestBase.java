package com.selratra.vcard.ui.password;


import android.app.Activity;
import android.content.Intent;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;

import org.robolectric.RuntimeEnvironment;

import backend.World;

/** Screens of the password area, each test on a fresh user of the backend stand-in. */
public abstract class PasswordTestBase extends AppTestBase {

    private static int users;

    /** A new user (login password 123456) with the given pay password and gesture. */
    protected static World.User newUser(String payPass, String gesture) {
        synchronized (server.world()) {
            return server.world().newUser("1330000" + String.format("%04d", ++users), "123456", payPass, gesture);
        }
    }

    protected static World.User loggedInUser(String payPass, String gesture) {
        World.User u = newUser(payPass, gesture);
        loginAs(u.phone);
        return u;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the newest dialog to show the text. */
    protected static void waitForDialog(String text) {
        waitFor(() -> dialogTexts().contains(text));
    }

    /** Gets an SMS code to the phone on a GetVerifyCodeFragment step and goes on with it. */
    protected static void verifyBySms(Activity a, String phone) {
        type(a, R.id.edit_phone_number, phone);
        click(a, R.id.get_verify_code);
        waitFor(() -> server.smsCode(phone) != null);
        type(a, R.id.edit_sms_code, server.smsCode(phone));
        click(a, R.id.next_step);
        waitFor(() -> a.findViewById(R.id.confirm_password) != null);
    }

    protected static String string(int id) {
        return VCardAppcation.getApplication().getString(id);
    }
}
