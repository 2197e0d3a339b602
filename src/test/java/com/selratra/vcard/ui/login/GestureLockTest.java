/*
 * Checks the gesture lock screen. It appears when the app comes back from the background after the
 * lock time, the right pattern lets the user in, and wrong ones count down to a logout. Its two
 * links both log out and open the login screen. Each test starts logged in, and the lock's static
 * counter of visible activities is zeroed by reflection so that counts left by other tests don't
 * change when the app counts as backgrounded. Time away is faked by rewriting the stored
 * background time instead of waiting.
 */
package com.selratra.vcard.ui.login;

import static com.selratra.vcard.ui.login.LoginTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.ui.GuideActivity;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GestureLockTest extends AppTestBase {

    @Before
    public void loggedIn() throws Exception {
        loginAs("13800000000");
        // The lock counts the app's visible activities in a static field; earlier tests leave theirs.
        java.lang.reflect.Field counter = GestureLockScreen.class.getDeclaredField("openActivityCounter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
    }

    /** Puts the app in the background for the given seconds and brings it back. */
    private static void backgroundFor(ActivityController<?> app, long seconds) {
        // The time is written after stop, so it is the value in place when restart and resume work
        // out how long the app was away.
        app.pause().stop();
        PrefsUtils.putLong(RuntimeEnvironment.getApplication(), "enterBackgroundTime",
                System.currentTimeMillis() - seconds * 1000);
        app.restart().resume();
        waitFor(() -> true);
    }

    /** Draws the pattern (cell numbers 1 to 9) with the finger and waits for the server's answer. */
    private static void draw(GestureLoginActivity screen, String cells) {
        drawGesture(screen.findViewById(R.id.gesture_content), cells);
        waitFor(() -> true);
    }

    private static String errorHint(GestureLoginActivity screen) {
        return ((TextView) screen.findViewById(R.id.error_hint)).getText().toString();
    }

    @Test
    public void backAfterTheLockTimeAsksForTheGestureAndTheRightOneLetsIn() {
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), GuideActivity.IS_GUIDE_SHOWN, true);
        ActivityController<MainTabActivity> app = Robolectric.buildActivity(MainTabActivity.class).setup();
        waitFor(() -> true);
        // Drops the starts from setting up the tabs, so the check after 299 seconds sees only what
        // the return started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // 299 and 301 seconds fall on either side of the lock time: this return starts nothing,
        // and the next one starts the lock.
        backgroundFor(app, 299);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        backgroundFor(app, 301);
        GestureLoginActivity lock = follow(GestureLoginActivity.class);
        // Each resumed tab could react to the return, yet only one lock screen may have been
        // started.
        assertNull("one lock screen, not one per resumed tab", nextIntent());
        // The account name shows the phone with its middle four digits masked.
        assertEquals("138****0000", ((TextView) lock.findViewById(R.id.account_name)).getText().toString());
        // This is the pattern the test server accepts for the logged-in user.
        draw(lock, "12369");
        waitFor(() -> lock.isFinishing());
        assertTrue(VCardAppcation.isLogin());
    }

    @Test
    public void wrongGesturesCountDownAndEndInLogout() {
        GestureLoginActivity lock = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        draw(lock, "1235");
        // The first wrong pattern leaves four tries. The four more in the loop make five wrong in
        // all, which ends at zero tries and the logout dialog.
        waitFor(() -> errorHint(lock).equals(lock.getString(R.string.gesture_error_hint, 4)));
        for (int i = 0; i < 4; i++) {
            draw(lock, "1235");
        }
        waitFor(() -> dialogTexts().contains(lock.getString(R.string.no_more_change, 5)));
        assertEquals(lock.getString(R.string.gesture_error_hint, 0), errorHint(lock));
        clickDialog(R.id.ok);
        assertFalse(VCardAppcation.isLogin());
        // After the logout, the login screen is started with visitors allowed.
        assertTrue(follow(LoginActivity.class).getIntent().getBooleanExtra(LoginActivity.EXTRA_IS_ALLOW_VISITOR, false));
    }

    @Test
    public void forgotGestureAndOtherAccountLinksOpenTheLogin() {
        GestureLoginActivity lock = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        clickText(lock.getWindow().getDecorView(), lock.getString(R.string.forget_gesture));
        waitFor(() -> true);
        assertTrue(dialogTexts().contains(lock.getString(R.string.need_login_again)));
        clickDialog(R.id.ok);
        assertFalse(VCardAppcation.isLogin());
        Intent login = follow(LoginActivity.class).getIntent();
        // The login screen is started with the phone of the account that was locked.
        assertEquals("13800000000", login.getStringExtra(LoginActivity.EXTRA_USERNAME));

        loginAs("13800000000");
        GestureLoginActivity other = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        clickText(other.getWindow().getDecorView(), other.getString(R.string.login_other_account));
        // Unlike the forgotten-gesture link, this one logs out and closes the lock with no
        // confirmation dialog.
        assertFalse(VCardAppcation.isLogin());
        assertTrue(other.isFinishing());
        follow(LoginActivity.class);
    }
}
