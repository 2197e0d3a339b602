package com.selratra.vcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.http.UrlManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.World;

import com.selratra.vcard.ui.GuideActivity;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.utils.PrefsUtils;

import com.selratra.vcard.shadows.NoSandboxActivities;
import com.selratra.vcard.shadows.RealTabHost;

/**
 * Runs the app in Robolectric against the backend stand-in (stubs/server), started once per JVM
 * on a free port; the app reaches it through UrlManager.API_BASE_URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Activity.class,
        NoSandboxActivities.class})
public abstract class AppTestBase {

    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The support library keeps one LocalBroadcastManager per process; a fresh one per test
        // keeps receivers of earlier tests' activities from hearing this test's broadcasts.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (server == null) {
            server = BackendServer.start(0);
            UrlManager.API_BASE_URL = new String[] {server.baseUrl()};
            UrlManager.PERSONAL_INFO_URL = server.baseUrl() + "/others/edit_promoter";
        }
        VCardAppcation.setLoginEntity(null);
        VCardAppcation.setCookie(null);
    }

    /**
     * Logs the user in the way a saved session does: the session cookie is set and the user's
     * card is fetched through the app's own /user/cardUserInfo request.
     */
    protected static void loginAs(String phone) {
        VCardAppcation.setCookie(server.world().newSession(server.world().userByPhone(phone)));
        VCardAppcation.getApplication().updateUserInfoFromWeb();
        waitFor(() -> VCardAppcation.isLogin());
    }

    /** A new user of the test's own (login password 123456, pay password 888888, gesture 12369), logged in. */
    protected static World.User loginNewUser(String phone) {
        World.User user = server.world().newUser(phone, "123456", "888888", "12369");
        loginAs(phone);
        return user;
    }

    /** Gives the device a GPS fix there (the location permission granted), as the map screens read it. */
    protected static void deviceAt(double latitude, double longitude) {
        deviceAt(latitude, longitude, null);
    }

    /** The same, in that city (the AMap location stand-in reads it from the fix's "city" extra; null: none). */
    protected static void deviceAt(double latitude, double longitude, String city) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        if (city != null) {
            android.os.Bundle extras = new android.os.Bundle();
            extras.putString("city", city);
            here.setExtras(extras);
        }
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Idles the main looper until the condition holds (Volley replies arrive on it). */
    protected static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected interface Condition {
        boolean holds();
    }

    /**
     * Draws a gesture on a LockPatternView by touch: the cells 1 to 9 (row by row) in the order
     * of the code, e.g. "12369", as a finger would.
     */
    protected static void drawGesture(View view, String code) {
        float pl = view.getPaddingLeft(), pt = view.getPaddingTop();
        float w = view.getWidth() - pl - view.getPaddingRight(), h = view.getHeight() - pt - view.getPaddingBottom();
        float cell = Math.min(w, h) / 3f;
        for (int i = 0; i < code.length(); i++) {
            int n = code.charAt(i) - '1';
            float x = pl + (w - 3 * cell) / 2f + cell * (n % 3 + 0.5f);
            float y = pt + (h - 3 * cell) / 2f + cell * (n / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            if (i == code.length() - 1) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity as Android would, and lets its first replies arrive. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Builds the activity that the intent names, as Android would, and lets its first replies arrive. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity the app started last (taken off the queue), or null. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity the app started last, checking it is the expected one. */
    protected static <T extends Activity> T started(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The launcher (guide already seen) with its first tab shown. */
    protected static MainTabActivity launcher() {
        PrefsUtils.putBoolean(RuntimeEnvironment.getApplication(), GuideActivity.IS_GUIDE_SHOWN, true);
        return open(MainTabActivity.class, null);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the digits into a pay password row (PasswordEditor), one per field; the last one sends. */
    protected static void typePassword(ViewGroup editor, String digits) {
        for (int i = 0; i < digits.length(); i++) {
            ((TextView) editor.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Clicks the button (R.id.ok, R.id.cancel) of the newest dialog. */
    protected static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitFor(() -> true);
    }

    /** Clicks the first shown TextView under the view that shows the text (links and buttons without an id). */
    protected static void clickText(View view, String text) {
        View found = findText(view, text);
        if (found == null) throw new AssertionError("no text " + text);
        found.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    /** The texts shown in the newest dialog, or an empty list. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The texts of the shown TextViews under the view. */
    protected static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
