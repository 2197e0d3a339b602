package com.selratra.vcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selratra.vcard.http.data.password.GestureLockScreen;
import com.selratra.vcard.view.PasswordEditor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start command: runs the app in Robolectric with the backend stand-in.
 * Arguments: [activity, e.g. ui.login.LoginActivity; default the launcher ui.MainTabActivity]
 * then login:PHONE (starts with that user's session), key=value (a string extra), key:int=N (an int
 * extra), and in order type:ID=text (a NumberPicker: its value), click:ID, tab:N (the launcher's tab N,
 * from 0), row:ID=N (row N of that list), hold:ID=N (a long press on row N), enter:ID (the keyboard's
 * action key on that field), sms:ID=PHONE (types the last SMS code sent to PHONE), draw:ID=CODE
 * (draws the gesture, e.g. 12369), back (the back key), background:SECONDS (the app leaves the screen
 * that long), expire (the server forgets the session), relaunch (the app opened a second time);
 * an ID not on the top activity is looked up in its current tab, the open dialog, the popup showing,
 * as a drawable's id (share targets), then among Android's ids. -Ddevice.location=LAT,LNG[,CITY]
 * gives the device that location fix.
 * Prints the activity on top, open dialogs, toasts and visible texts; writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    public static void main(String[] args) {
        System.setProperty("runapp.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Request.method(RunApp.class, "run"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String VIEW_STEP = "(type|click|row|hold|sms|draw|enter):.*";

    private Activity top;
    private final List<ActivityController<Activity>> stack = new ArrayList<ActivityController<Activity>>();
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("runapp.args", "");
        List<String> args = new ArrayList<String>();
        for (String a : joined.split("\u0001")) {
            if (!a.isEmpty()) args.add(a);
        }
        String screen = "ui.MainTabActivity";
        if (!args.isEmpty() && !args.get(0).contains("=") && !args.get(0).contains(":")) {
            screen = args.remove(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        String[] location = System.getProperty("device.location", "").split(",");  // LAT,LNG[,CITY]
        if (location.length > 1) {
            deviceAt(Double.parseDouble(location[0]), Double.parseDouble(location[1]), location.length > 2 ? location[2] : null);
        }
        for (String a : args) {
            if (a.startsWith("login:")) loginAs(a.substring(6));
        }
        Intent intent = new Intent(app, Class.forName("com.selratra.vcard." + screen));
        for (String a : args) {
            String key = a.contains("=") ? a.substring(0, a.indexOf('=')) : ":";
            if (!key.contains(":")) {
                intent.putExtra(key, a.substring(a.indexOf('=') + 1));
            } else if (key.endsWith(":int") && !a.matches(VIEW_STEP)) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(a.substring(a.indexOf('=') + 1)));
            }
        }
        start(intent);
        settle();
        for (String a : args) {
            if (a.startsWith("tab:")) {
                ((TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(Integer.parseInt(a.substring(4)));
                settle();
            } else if (a.equals("back")) {  // the back key goes to the dialog showing, else to the top activity
                Dialog dialog = ShadowDialog.getLatestDialog();
                Window.Callback window = dialog != null && dialog.isShowing() ? dialog : top;
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                settle();
            } else if (a.startsWith("background:")) {  // the screen stops, the clock moves on, the screen comes back
                ActivityController<Activity> shown = stack.get(stack.size() - 1);
                shown.pause().stop();
                long seconds = Long.parseLong(a.substring(11));
                ShadowSystemClock.advanceBy(seconds, TimeUnit.SECONDS);
                // The app reads the wall clock (java.util.Date), which no run can move: the times it saved age instead.
                for (String file : new File(app.getDataDir(), "shared_prefs").list()) {
                    SharedPreferences prefs = app.getSharedPreferences(file.replace(".xml", ""), 0);
                    for (Map.Entry<String, ?> saved : prefs.getAll().entrySet()) {
                        if (saved.getValue() instanceof Long) {
                            prefs.edit().putLong(saved.getKey(), (Long) saved.getValue() - seconds * 1000).commit();
                        }
                    }
                }
                shown.restart().resume();
                settle();
            } else if (a.equals("expire")) {  // the server forgets the session, as after a time
                server.world().sessions.remove(VCardAppcation.getCookie());
            } else if (a.equals("relaunch")) {  // the app closed, then opened again over what it saved
                while (!stack.isEmpty()) stack.remove(stack.size() - 1).close();
                // a new process: no windows, nothing in memory, the Application starts again (auto login, update check)
                ShadowDialog.reset();
                ReflectionHelpers.setStaticField(VCardAppcation.class, "mLoginEntity", null);
                app.unregisterActivityLifecycleCallbacks(GestureLockScreen.getInstance(app));
                app.onCreate();
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                settle();
            } else if (a.matches(VIEW_STEP)) {
                String id = a.substring(a.indexOf(':') + 1).split("=")[0];
                int[] ids = {app.getResources().getIdentifier(id, "id", app.getPackageName()),
                        app.getResources().getIdentifier(id, "drawable", app.getPackageName()),  // share targets
                        app.getResources().getIdentifier(id, "id", "android")};  // e.g. list
                View view = null;
                for (int i = 0; i < ids.length && view == null; i++) view = find(ids[i]);
                if (view == null) throw new IllegalArgumentException("no view " + id + " on " + top);
                if (a.startsWith("type:") && view instanceof PasswordEditor) {  // one digit per field
                    typePassword((PasswordEditor) view, a.substring(a.indexOf('=') + 1));
                } else if (a.startsWith("type:") && view instanceof NumberPicker) {  // as a scroll to it: listener told
                    ReflectionHelpers.callInstanceMethod(view, "setValueInternal",
                            ClassParameter.from(int.class, Integer.parseInt(a.substring(a.indexOf('=') + 1))),
                            ClassParameter.from(boolean.class, true));
                } else if (a.startsWith("type:")) {
                    ((TextView) view).setText(a.substring(a.indexOf('=') + 1));
                } else if (a.startsWith("enter:")) {  // the keyboard's action key sends the field's IME action
                    ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                } else if (a.startsWith("sms:")) {
                    ((TextView) view).setText(server.smsCode(a.substring(a.indexOf('=') + 1)));
                } else if (a.startsWith("draw:")) {
                    drawGesture(view, a.substring(a.indexOf('=') + 1));
                } else if (a.startsWith("row:") || a.startsWith("hold:")) {
                    if (view instanceof PullToRefreshBase) view = ((PullToRefreshBase<?>) view).getRefreshableView();
                    AdapterView<?> list = (AdapterView<?>) view;
                    int row = Integer.parseInt(a.substring(a.indexOf('=') + 1));
                    View rowView = list.getAdapter().getView(row, null, list);
                    if (a.startsWith("hold:")) {  // a long press
                        list.getOnItemLongClickListener().onItemLongClick(list, rowView, row, list.getAdapter().getItemId(row));
                    } else {
                        list.performItemClick(rowView, row, list.getAdapter().getItemId(row));
                    }
                } else {
                    view.performClick();
                }
                settle();
            }
        }
        System.out.println("Activity: " + top.getClass().getName() + (top.isFinishing() ? " (finished)" : ""));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> texts = new ArrayList<String>();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("Dialog: " + texts);
            }
        }
        for (android.widget.Toast toast : shadowOf(app).getShownToasts()) {
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(top.getWindow().getDecorView(), texts);
        System.out.println("Texts: " + texts);
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        clearDisappearing(root);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /** The view with that id on the top activity, else in its current tab, the open dialog, the popup showing. */
    private View find(int id) {
        if (id == 0) return null;
        View view = top.findViewById(id);
        if (view == null && top instanceof ActivityGroup) {
            view = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity().findViewById(id);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(id);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (view == null && popup != null && popup.isShowing()) view = popup.getContentView().findViewById(id);
        return view;
    }

    /** Starts the activity over the top one, which pauses and then stops behind it, as Android does. */
    private void start(Intent intent) throws ClassNotFoundException {
        ActivityController<Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        stack.add(Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        top = stack.get(stack.size() - 1).get();
        if (below != null) below.stop();
    }

    /** Drops views that a fragment replace keeps drawing while they slide out (Robolectric never ends that). */
    private static void clearDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clearDisappearing(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Lets replies arrive, and follows each activity that the top one starts. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            waitFor(() -> true);
            Thread.sleep(100);
            boolean resumed = true;  // only the top one is: those below were stopped
            while (top.isFinishing() && stack.size() > 1) {  // the one below comes back, its result handed over
                ActivityController<Activity> done = stack.remove(stack.size() - 1);
                ActivityController<Activity> below = stack.get(stack.size() - 1);
                top = below.get();
                if (resumed) done.pause();
                if (!top.isFinishing()) below.restart();
                if (requestCodes.containsKey(done.get())) {  // hands the result back, as Android does
                    shadowOf(top).callOnActivityResult(requestCodes.get(done.get()), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                if (!top.isFinishing()) below.resume();
                done.close();
                resumed = false;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started: " + next.getComponent().getShortClassName() + " " + next.getExtras());
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                try {
                    start(next);
                    if (forResult != null) requestCodes.put(top, forResult.requestCode);
                    i = 0;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
