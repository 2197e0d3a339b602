package com.selratra.vcard.ui.password;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        T activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** The activity the app started last, opened with its intent. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity((Class<Activity>) expected, next).setup().get();
        waitFor(() -> true);
        return activity;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Waits for the newest dialog to show the text. */
    protected static void waitForDialog(String text) {
        waitFor(() -> dialogTexts().contains(text));
    }

    /** Clicks the ok (true) or cancel button of the newest dialog. */
    protected static void answerDialog(boolean ok) {
        ShadowDialog.getLatestDialog().findViewById(ok ? R.id.ok : R.id.cancel).performClick();
        waitFor(() -> true);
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
