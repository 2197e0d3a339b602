/*
 * Robolectric tests of the More screen's list and of the screens it leads to. Each test builds an
 * activity, drives its views directly, and checks the next started Intent or the user held in the
 * server's world. The row helper clicks a list row and reports which activity that click launched.
 * The profile helper fills and submits the profile form for one fixed user. The page helpers find
 * a screen's WebView and confirm that its loaded asset URL names a non-empty file packaged with
 * the app.
 */
package com.selratra.vcard.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.MoreActivity;
import com.selratra.vcard.ui.RulesActivity;
import com.selratra.vcard.ui.ShortCutsLoginActivity;
import com.selratra.vcard.ui.UserProfileActivity;
import com.selratra.vcard.ui.VCardRuleActivity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.ui.password.ModifyLoginActivity;
import com.selratra.vcard.ui.password.ModifyPayActivity;
import com.selratra.vcard.ui.tradeRecord.NewTradeRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

public class MoreActivityTest extends AppTestBase {

    /**
     * Runs after every test, so an update version set by the update test cannot make a later
     * test's update check show a dialog.
     */
    @After
    public void noUpdate() {
        System.clearProperty("umeng.update.latest");
    }

    /**
     * Builds the row's view through the adapter, as the ListView itself would, so the click
     * carries a real row view; the row index serves as both position and id. Returns the class
     * name of the next started activity, or null when the click started none.
     */
    private static String clickRow(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.more_list_view);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensWhatItNames() {
        loginAs("13800000000");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Logged in, the list has seven rows, and rows 0, 1, 4 and 5 each open the screen checked
        // here; the Intent of each click is consumed before the next click.
        assertEquals(7, ((ListView) more.findViewById(R.id.more_list_view)).getCount());
        assertEquals(NewTradeRecordActivity.class.getName(), clickRow(more, 0));
        assertEquals(VCardRuleActivity.class.getName(), clickRow(more, 1));
        assertEquals(ModifyPayActivity.class.getName(), clickRow(more, 4));
        assertEquals(ModifyLoginActivity.class.getName(), clickRow(more, 5));
    }

    @Test
    public void loggedOutTheTradeRecordAsksForLogin() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Logged out, the list shrinks to four rows, and row 0 opens the quick login screen
        // instead of the trade record.
        assertEquals(4, ((ListView) more.findViewById(R.id.more_list_view)).getCount());
        assertEquals(ShortCutsLoginActivity.class.getName(), clickRow(more, 0));
    }

    @Test
    public void checkUpdateShowsTheDialogOrSaysThereIsNone() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // With no update version set, row 2 only shows the update hint toast; once the version is
        // set to 99, the same row shows a dialog instead.
        clickRow(more, 2);
        assertEquals(more.getString(R.string.app_update_hint), ShadowToast.getTextOfLatestToast());
        System.setProperty("umeng.update.latest", "99");
        clickRow(more, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Logs in a fixed user, opens the profile screen, fills nickname, email and the female choice,
     * and presses confirm. The save finishes later, so callers wait on the returned screen.
     */
    private UserProfileActivity editProfile(String nickname) {
        loginAs("13700000002");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.edit_name)).setText(nickname);
        ((EditText) profile.findViewById(R.id.edit_email)).setText("new@example.com");
        profile.findViewById(R.id.sex_female).performClick();
        profile.findViewById(R.id.confirm).performClick();
        return profile;
    }

    @Test
    public void profileEditIsStoredByTheServer() {
        UserProfileActivity profile = editProfile("阿花");
        // The screen finishes only once the save has succeeded, so waiting on isFinishing orders
        // the server checks after it. The female choice is stored as 女, and the local login entity
        // takes the new nickname and email too.
        waitFor(profile::isFinishing);
        assertEquals("阿花", server.world().userByPhone("13700000002").nickname);
        assertEquals("女", server.world().userByPhone("13700000002").sex);
        assertEquals("阿花", VCardAppcation.getLoginEntity().getNickname());
        assertEquals("new@example.com", VCardAppcation.getLoginEntity().getEmail());
    }

    @Test
    public void emptyNicknameIsRefused() {
        // The nickname is read before the edit so the test can show that the refused save left the
        // server's value unchanged; the screen stays open behind the error dialog.
        String before = server.world().userByPhone("13700000002").nickname;
        UserProfileActivity profile = editProfile("");
        waitFor(() -> dialogTexts().contains("昵称不能为空"));
        assertFalse(profile.isFinishing());
        assertEquals(before, server.world().userByPhone("13700000002").nickname);
    }

    @Test
    public void rulePagesLoadTheirBundledPages() throws Exception {
        // The rule page loads its asset directly. The other two pages are reached through
        // RulesActivity, whose card and shop entries each start a WebViewActivity, and those
        // Intents are replayed to build the pages.
        VCardRuleActivity rule = Robolectric.buildActivity(VCardRuleActivity.class).setup().get();
        assertEquals("file:///android_asset/webviews/rule.html", loadedUrl(rule));

        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        rules.findViewById(R.id.lly_card).performClick();
        // Each getNextStartedActivity call consumes one Intent, so each read must follow its own
        // click in order.
        Intent card = shadowOf(rules).getNextStartedActivity();
        rules.findViewById(R.id.lly_shop).performClick();
        Intent shop = shadowOf(rules).getNextStartedActivity();
        assertEquals("file:///android_asset/webviews/use_reg.html",
                loadedUrl(Robolectric.buildActivity(WebViewActivity.class, card).setup().get()));
        assertEquals("file:///android_asset/webviews/shopRule.html",
                loadedUrl(Robolectric.buildActivity(WebViewActivity.class, shop).setup().get()));
    }

    /** The page the screen's WebView loaded, after checking that the app ships it. */
    private static String loadedUrl(Activity activity) throws Exception {
        String url = shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
        // The asset prefix is stripped from the URL to get the path AssetManager expects. read
        // returns -1 at the end of the stream, so a positive first byte shows the page is not
        // empty.
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(page.read() > 0);
        }
        return url;
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
