/*
 * Tests, through Robolectric, the screen that lists the merchants a user follows. It covers the
 * logged-out tip, a user following two shops whose merchant rows show coupons and open other
 * screens, and unfollowing by long press. The helpers open the screen, reach the list inside its
 * pull-to-refresh wrapper and build rows straight from the adapter, offset past the header views,
 * so a row index counts merchants only. followed stores the follows on the server side before the
 * screen opens, so the screen's first load already returns them.
 */
package com.selratra.vcard.ui.newershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.NewFollowListAndRollActivity;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.ui.shopDetail.SearchShopListActivity;
import com.selratra.vcard.ui.shopDetail.WhollyActivity;
import com.selratra.vcard.ui.shoplist.ShopSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class NewFollowListTest extends AppTestBase {

    private static NewFollowListAndRollActivity shopkeeper() {
        return open(NewFollowListAndRollActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewFollowListAndRollActivity.class));
    }

    /**
     * The pull-to-refresh widget wraps a plain ListView whose adapter also counts header views,
     * which is why the helpers below add getHeaderViewsCount to positions.
     */
    private static ListView list(NewFollowListAndRollActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_lv)).getRefreshableView();
    }

    /** A user of its own who follows the given shops, logged in, with the shopkeeper screen open. */
    private static NewFollowListAndRollActivity followed(String phone, String... shopIds) {
        // The shop ids go into the new user's follow set before the activity exists, so no refresh
        // is needed to see them.
        loginNewUser(phone).follows.addAll(Arrays.asList(shopIds));
        NewFollowListAndRollActivity a = shopkeeper();
        // With H header views the adapter must hold at least H + 2 entries; for example, with one
        // header the count must reach 3 before the test goes on.
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > list(a).getHeaderViewsCount() + 1);
        return a;
    }

    /**
     * Passing null as the convert view makes the adapter build a new view from its current data,
     * so a call made after a change reflects that change.
     */
    private static View row(NewFollowListAndRollActivity a, int partner) {
        ListView list = list(a);
        return list.getAdapter().getView(list.getHeaderViewsCount() + partner, null, list);
    }

    /**
     * The first child of the activities container is the merchant's first coupon.
     */
    private static View coupon(View partnerRow) {
        return ((ViewGroup) partnerRow.findViewById(R.id.lly_activities)).getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsTheLoginTipThatOpensLogin() {
        NewFollowListAndRollActivity a = shopkeeper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lly_default).getVisibility());
        a.findViewById(R.id.lly_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followedMerchantsListTheirCouponsToTake() {
        NewFollowListAndRollActivity a = followed("13622180011", "1001", "2001");
        View teahouse = row(a, 0);
        assertEquals("陶然轩茶楼", text(teahouse, R.id.tv_name));
        assertEquals("已关注1家门店", text(teahouse, R.id.tv_shop_num));
        assertEquals("早茶满100减20", text(coupon(teahouse), R.id.tv_content));
        coupon(teahouse).findViewById(R.id.tv_dole).performClick();
        // The row is fetched again from the adapter rather than reading the view already held, so
        // the new button text comes from the adapter's updated data.
        waitFor(() -> text(coupon(row(a, 0)), R.id.tv_dole).equals("立即使用"));

        // the merchant opens its activities, its search icon its shops, the title's search the shop search
        row(a, 1).findViewById(R.id.lly_partner).performClick();
        // Row 1 is the second followed merchant, and its partner id is expected under the
        // "partnerId_key" extra.
        assertEquals("102", started(WhollyActivity.class).getIntent().getStringExtra("partnerId_key"));
        row(a, 1).findViewById(R.id.img_search).performClick();
        assertEquals("102", started(SearchShopListActivity.class).getIntent().getStringExtra("partnerId"));
        // The shop-search button sits in the action bar's custom view, not in the activity layout.
        a.getSupportActionBar().getCustomView().findViewById(R.id.menu).performClick();
        started(ShopSearchActivity.class);
    }

    @Test
    public void longPressUnfollowsAfterTheConfirmation() {
        NewFollowListAndRollActivity a = followed("13622180012", "2001");
        ListView list = list(a);
        int first = list.getHeaderViewsCount();
        // The listener is called directly, with position and id both set to the first merchant's
        // adapter position, which comes right after the headers.
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, 0), first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Success is checked twice: the empty-state view on screen, and an empty follow set for
        // that user on the test server.
        waitFor(() -> a.findViewById(R.id.lly_no_follow).getVisibility() == View.VISIBLE);
        assertTrue(server.world().userByPhone("13622180012").follows.isEmpty());
    }
}
