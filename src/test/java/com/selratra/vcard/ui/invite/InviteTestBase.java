package com.selratra.vcard.ui.invite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.view.PasswordEditor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.World;

/** Steps the invite, promoter and points-mall tests share: open screens the way the app does. */
abstract class InviteTestBase extends AppTestBase {

    /** Logs in, opens the card tab of the launcher and clicks its row (0 coupons, 1 invite, 2 points). */
    protected Activity fromCardTab(String phone, int row) {
        loginAs(phone);
        MainTabActivity main = launcher();
        main.getTabHost().setCurrentTab(1);
        waitFor(() -> true);
        ListView list = ((PullToRefreshListView) main.getLocalActivityManager().getActivity("vcard")
                .findViewById(R.id.card_detail_list)).getRefreshableView();
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return next();
    }

    /** Builds the activity the app started last, as Android would, and lets its replies arrive. */
    protected static Activity next() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Types the digits into the pay password fields; the last one sends the request. */
    protected static void payPassword(Activity a, String digits) {
        typePassword((PasswordEditor) a.findViewById(R.id.pay_pass_editor), digits);
        waitFor(() -> true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts shown on the activity's screen. */
    protected static String screen(Activity a) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        collectTexts(a.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    protected static World.User user(String phone) {
        return server.world().userByPhone(phone);
    }
}
