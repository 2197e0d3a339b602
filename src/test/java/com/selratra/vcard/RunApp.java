package com.selratra.vcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selratra.vcard.view.PasswordEditor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command: runs the app in Robolectric with the backend stand-in.
 * Arguments: [activity, e.g. ui.login.LoginActivity; default the launcher ui.MainTabActivity]
 * then login:PHONE (starts with that user's session), key=value (a string extra), and in order
 * type:ID=text, enter:ID (the keyboard's search key in that field), click:ID, tab:N (the launcher's tab N, from 0), row:ID=N (row N of that list),
 * hold:ID=N (a long press on row N),
 * sms:ID=PHONE (types the last SMS code sent to PHONE), draw:ID=CODE (draws the gesture, e.g. 12369);
 * an ID not on the top activity is looked up in its current tab, the open dialog, the popup showing.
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

    private Activity top;
    private final List<Activity> stack = new ArrayList<Activity>();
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
        for (String a : args) {
            if (a.startsWith("login:")) loginAs(a.substring(6));
        }
        Intent intent = new Intent(app, Class.forName("com.selratra.vcard." + screen));
        for (String a : args) {
            if (a.contains("=") && !a.substring(0, a.indexOf('=')).contains(":")) {
                intent.putExtra(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            }
        }
        top = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        stack.add(top);
        settle();
        for (String a : args) {
            if (a.startsWith("tab:")) {
                ((TabHost) top.findViewById(android.R.id.tabhost)).setCurrentTab(Integer.parseInt(a.substring(4)));
                settle();
            } else if (a.matches("(type|enter|click|row|hold|sms|draw):.*")) {
                String id = a.substring(a.indexOf(':') + 1).split("=")[0];
                int viewId = app.getResources().getIdentifier(id, "id", app.getPackageName());
                View view = top.findViewById(viewId);
                if (view == null && top instanceof ActivityGroup) {
                    view = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity().findViewById(viewId);
                }
                Dialog dialog = ShadowDialog.getLatestDialog();  // else a view of the open dialog
                if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(viewId);
                android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
                if (view == null && popup != null && popup.isShowing()) view = popup.getContentView().findViewById(viewId);
                if (view == null) view = top.findViewById(app.getResources().getIdentifier(id, "id", "android"));  // e.g. list
                if (view == null) throw new IllegalArgumentException("no view " + id + " on " + top);
                if (a.startsWith("type:") && view instanceof PasswordEditor) {  // one digit per field
                    String digits = a.substring(a.indexOf('=') + 1);
                    for (int i = 0; i < digits.length(); i++) {
                        ((TextView) ((PasswordEditor) view).getChildAt(i)).setText(digits.substring(i, i + 1));
                    }
                } else if (a.startsWith("type:")) {
                    ((TextView) view).setText(a.substring(a.indexOf('=') + 1));
                } else if (a.startsWith("enter:")) {
                    ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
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
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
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
            while (top.isFinishing() && stack.size() > 1) {
                Activity done = stack.remove(stack.size() - 1);
                top = stack.get(stack.size() - 1);
                if (requestCodes.containsKey(done)) {  // hands the result back, as Android does
                    shadowOf(top).callOnActivityResult(requestCodes.get(done), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started: " + next.getComponent().getShortClassName() + " " + next.getExtras());
                ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                try {
                    top = Robolectric.buildActivity(
                            (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                    stack.add(top);
                    if (forResult != null) requestCodes.put(top, forResult.requestCode);
                    i = 0;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
