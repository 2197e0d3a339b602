/*
 * Drives the invite screens against the test server. A user without an inviter opens the card
 * tab's invite row, sees their own code and applies another user's code. The checks read the
 * screen, the latest toast and the server's user records. openInvite clears the inviter first, so
 * each test starts from an unbound user whatever earlier tests stored. The same row opens a
 * different screen for a promoter.
 */
package com.selratra.vcard.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcard.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends InviteTestBase {

    private Activity openInvite(String phone) {
        // With the inviter cleared the code entry section is shown, which is what the wait below
        // checks for.
        user(phone).inviter = null;
        Activity invite = fromCardTab(phone, 1);
        assertTrue(invite instanceof InviteActivity);
        waitFor(() -> invite.findViewById(R.id.invite_top).getVisibility() == View.VISIBLE);
        return invite;
    }

    private void apply(Activity invite, String code) {
        ShadowToast.reset();
        type(invite, R.id.code_input, code);
        click(invite, R.id.apply_btn);
        // The toast record is reset above, so this wait ends on the reply to this request and not
        // on a toast from an earlier apply.
        waitFor(() -> toast() != null);
    }

    @Test
    public void showsMyCodeAndBindsAnInvitersCodeOnce() {
        long inviterBalance = user("13800000000").balance;
        Activity invite = openInvite("13900000001");
        assertEquals("XH66", ((TextView) invite.findViewById(R.id.show_RrCode_text)).getText().toString());

        apply(invite, "XM88");
        assertEquals("邀请码验证成功", toast());
        assertEquals(View.GONE, invite.findViewById(R.id.invite_top).getVisibility());
        assertEquals("XM88", user("13900000001").inviter);
        // The bind is also checked on the server side: the inviting account's balance has grown by
        // exactly 500.
        assertEquals(inviterBalance + 500, user("13800000000").balance);

        // Opened again, the screen offers no second code; the server refuses one too.
        Activity again = fromCardTab("13900000001", 1);
        waitFor(() -> "XH66".contentEquals(((TextView) again.findViewById(R.id.show_RrCode_text)).getText()));
        assertEquals(View.GONE, again.findViewById(R.id.invite_top).getVisibility());
        // The hidden form still sends the code, so the server's own refusal is checked and the
        // first inviter stays.
        apply(again, "AQ66");
        assertEquals("您已填写过邀请码", toast());
        assertEquals("XM88", user("13900000001").inviter);
    }

    @Test
    public void refusesUnknownOwnAndShortCodes() {
        Activity invite = openInvite("13900000001");
        apply(invite, "ZZZZ");
        assertEquals("邀请码不存在，请核对后输入", toast());
        apply(invite, "XH66");
        assertEquals("不能填写自己的邀请码", toast());
        apply(invite, "XM8");
        assertEquals("邀请码为4位，请重新输入", toast());
        // None of the three refusals stores an inviter.
        assertNull(user("13900000001").inviter);
    }

    @Test
    public void promoterSeesCodeQrAndSharesThroughTheShareWindow() {
        Activity extend = fromCardTab("13600000003", 1);
        // For this user the same row opens SuperExtendActivity instead of InviteActivity.
        assertTrue(extend instanceof SuperExtendActivity);
        waitFor(() -> "AQ66".contentEquals(((TextView) extend.findViewById(R.id.result_invite)).getText()));
        click(extend, R.id.bt_share);
        // The share button shows a PopupWindow, read back from Robolectric's record of the latest
        // one.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertEquals("邀请好友", ((TextView) share.getContentView().findViewById(R.id.title)).getText().toString());
    }
}
