/*
 * Covers the gesture-change screen, which takes the old gesture, then the new one drawn twice,
 * then the pay password before the server stores the new gesture. The tests read the prompt in
 * R.id.hint to tell which step the screen is on. They check World.User.gesture to see what reached
 * the server.
 */
package com.selratra.vcard.ui.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.R;

import org.junit.Test;

import backend.World;

public class GesturePasswordTest extends PasswordTestBase {

    /**
     * waitFor with a condition that is already true serves as a pause after each draw, before the
     * next step reads the screen.
     */
    private static void draw(Activity a, String code) {
        drawGesture(a.findViewById(R.id.gesture_content), code);
        waitFor(() -> true);
    }

    private static String hint(Activity a) {
        return ((TextView) a.findViewById(R.id.hint)).getText().toString();
    }

    @Test
    public void changesTheGestureInThreeSteps() {
        World.User u = loggedInUser("888888", "12369");
        Activity modify = open(ModifyActivity.class);
        // 12369 is the user's current gesture, so the prompt moves on to the set-new-gesture text.
        draw(modify, "12369");
        waitFor(() -> string(R.string.set_gesture_password).equals(hint(modify)));
        draw(modify, "7415");
        draw(modify, "7415");
        // Two equal draws bring up the password field, and the pay password 888888 confirms the
        // change.
        waitFor(() -> modify.findViewById(R.id.password) != null);
        type(modify, R.id.password, "888888");
        click(modify, R.id.next_step);
        waitForDialog(string(R.string.modify_gesture_success));
        waitFor(() -> "7415".equals(u.gesture));
    }

    @Test
    public void aWrongOldGestureOffersRetryOrForgot() {
        loggedInUser("888888", "12369");
        Activity modify = open(ModifyActivity.class);
        // 1478 is not the stored 12369. Cancel on the error dialog keeps the screen for a retry,
        // while OK finishes it and opens gesture recovery.
        draw(modify, "1478");
        waitForDialog("手势密码错误");
        clickDialog(R.id.cancel);
        assertFalse(modify.isFinishing());
        draw(modify, "1478");
        waitForDialog("手势密码错误");
        clickDialog(R.id.ok);
        assertTrue(modify.isFinishing());
        started(FindGesturePswActivity.class);
    }

    @Test
    public void shortOrDifferingNewGesturesAreRefused() {
        World.User u = loggedInUser("888888", "12369");
        Activity modify = open(ModifyActivity.class);
        // A two-point gesture is refused with the illegal-gesture dialog, which is checked at once
        // without waiting.
        draw(modify, "12");
        assertTrue(dialogTexts().contains(string(R.string.gesture_password_illegal)));
        clickDialog(R.id.ok);
        draw(modify, "12369");
        waitFor(() -> string(R.string.set_gesture_password).equals(hint(modify)));
        draw(modify, "7415");
        // 7415 and then 7895 differ, so the error hint shows and the prompt stays on setting a new
        // gesture. The stored gesture remains 12369.
        draw(modify, "7895");
        TextView error = (TextView) modify.findViewById(R.id.error_hint);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(string(R.string.getsure_not_equals), error.getText().toString());
        assertEquals(string(R.string.set_gesture_password), hint(modify));
        assertEquals("12369", u.gesture);
    }
}
