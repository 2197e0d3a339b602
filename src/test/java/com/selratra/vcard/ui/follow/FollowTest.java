/*
 * Tests the shopkeeper tab of followed merchants: rows with a shop count, pull-to-refresh, opening
 * a merchant's only shop or its branch list, unfollowing after a confirm dialog, searching
 * merchants and following a shop, and the logged-out view. The user field holds the user created
 * by shopkeeper, and tests change its follows set directly to stand in for server state. Rows are
 * read as partnerId:followedCount strings and found by partner or shop id, so the assertions do
 * not depend on row positions.
 */
package com.selratra.vcard.ui.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.ui.MerchantBranchesListActivity;
import com.selratra.vcard.ui.SearchMerchantsActivity;
import com.selratra.vcard.ui.ShopDetailChildActivity;
import com.selratra.vcard.ui.ShortCutsLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.World;

public class FollowTest extends AppTestBase {

    /**
     * Set by shopkeeper when a phone is given, and left null in the logged-out test.
     */
    private World.User user;

    /** The shopkeeper tab (FollowListActivity) of a new user who follows these shops. */
    private Activity shopkeeper(String phone, String... shopIds) {
        // A null phone skips creating a user, so the app stays logged out.
        if (phone != null) {
            user = loginNewUser(phone);
            user.follows.addAll(Arrays.asList(shopIds));
        }
        MainTabActivity main = launcher();
        main.getTabHost().setCurrentTab(2);
        Activity tab = main.getLocalActivityManager().getActivity("shopkeeper");
        // With no shop ids there is nothing to wait for; otherwise this waits until a followed row
        // shows.
        waitFor(() -> shopIds.length == 0 || !rows(tab).isEmpty());
        return tab;
    }

    private static ListView list(Activity tab) {
        return ((PullToRefreshListView) tab.findViewById(R.id.follow_list_content)).getRefreshableView();
    }

    /** partnerId:followedCount of each row of the shopkeeper tab. */
    private static List<String> rows(Activity tab) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list(tab).getAdapter();
        // A null adapter gives an empty list, and rows of other item types are skipped; a merchant
        // 101 with two followed shops gives 101:2.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FollowedListItem) {
                FollowedListItem item = (FollowedListItem) adapter.getItem(i);
                rows.add(item.getPartnerId() + ":" + item.getFollowedCount());
            }
        }
        return rows;
    }

    /** The position of the first row holding an item of that id (partner or shop), or -1. */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // && binds tighter than ||, so each side pairs a type test with its own id check.
            if (item instanceof FollowedListItem && ((FollowedListItem) item).getPartnerId().equals(id)
                    || item instanceof ShopListItem && ((ShopListItem) item).getShopId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static void click(ListView list, String id) {
        int i = position(list, id);
        assertTrue("no row " + id, i >= 0);
        // The row must exist; it is clicked with a freshly made row view, and its position is
        // passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static void hold(ListView list, String id) {
        int i = position(list, id);
        // Calls the list's long-click listener directly, with a freshly made row view and the
        // position as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
    }

    private static List<String> shopIds(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ShopListItem) {
                ids.add(((ShopListItem) list.getAdapter().getItem(i)).getShopId());
            }
        }
        return ids;
    }

    private static ShopDetailChildActivity detail() {
        ShopDetailChildActivity detail = started(ShopDetailChildActivity.class);
        // Waits until the shop detail's location text has loaded, so callers read filled views.
        waitFor(() -> ((TextView) detail.findViewById(R.id.location_content)).length() > 0);
        return detail;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void followedMerchantsShowRefreshOnPullAndOpenTheOnlyShop() throws Exception {
        // Following shop 4001 gives one row, partner 104 with a count of 1.
        Activity tab = shopkeeper("13714000001", "4001");
        assertEquals(Arrays.asList("104:1"), rows(tab));
        List<String> texts = new ArrayList<String>();
        collectTexts(tab.getWindow().getDecorView(), texts);
        assertTrue(texts.containsAll(Arrays.asList("指尖美甲", "已关注1家门店", "最低7.5折")));

        // The follow is added on the server directly, so nothing changes in the tab until a
        // refresh.
        user.follows.add("1001");
        PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.follow_list_content);
        // The refresh listener is a private field of PullToRefreshBase, so it is read by
        // reflection and called as a pull down would call it.
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullDownToRefresh(pull);
        waitFor(() -> rows(tab).size() == 2);
        // Partner 101 is now listed before 104.
        assertEquals(Arrays.asList("101:1", "104:1"), rows(tab));

        // A merchant with a single followed shop opens that shop's detail directly, where the
        // follow button is hidden.
        click(list(tab), "104");
        ShopDetailChildActivity detail = detail();
        assertEquals("指尖美甲(天河城店)", ((TextView) detail.findViewById(R.id.shop_detail_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.follow).getVisibility());
    }

    @Test
    public void unfollowFromTheListAfterConfirmingAndTheDetailAgrees() {
        Activity tab = shopkeeper("13714000002", "1001", "1002", "4001");
        // Shops 1001 and 1002 both belong to partner 101, which is why it shows a count of 2.
        assertEquals(Arrays.asList("101:2", "104:1"), rows(tab));
        // The item is kept before unfollowing so its shop can still be opened afterwards.
        FollowedListItem teahouse = (FollowedListItem) list(tab).getAdapter().getItem(position(list(tab), "101"));

        // Cancelling the confirm dialog changes nothing; confirming it below removes both shops of
        // 101 and leaves only 4001.
        hold(list(tab), "101");
        assertTrue(dialogTexts().contains("确定取消关注该商户的2家门店吗？"));
        clickDialog(R.id.cancel);
        assertEquals(Arrays.asList("101:2", "104:1"), rows(tab));

        hold(list(tab), "101");
        clickDialog(R.id.ok);
        waitFor(() -> rows(tab).size() == 1);
        assertEquals(Arrays.asList("104:1"), rows(tab));
        assertEquals(Arrays.asList("4001"), new ArrayList<String>(user.follows));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // the shop's detail offers to follow it again
        tab.startActivity(new Intent(tab, ShopDetailChildActivity.class).putExtra("shop", teahouse.getShops().get(0)));
        assertEquals(View.VISIBLE, detail().findViewById(R.id.follow).getVisibility());
    }

    @Test
    public void aFollowedMerchantsBranchesOpenAndUnfollowOneByOne() {
        Activity tab = shopkeeper("13714000003", "1001", "1002");
        // Partner 101 has two followed shops, so the click opens the branch list rather than a
        // shop detail.
        click(list(tab), "101");
        MerchantBranchesListActivity branches = started(MerchantBranchesListActivity.class);
        ListView shops = (ListView) branches.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("1001", "1002"), shopIds(shops));

        click(shops, "1002");
        assertEquals("1002", ((ShopListItem) started(ShopDetailChildActivity.class).getIntent()
                .getSerializableExtra("shop")).getShopId());

        // Unfollowing a single branch asks a shop-level question in the dialog.
        hold(shops, "1002");
        assertTrue(dialogTexts().contains("确定取消关注该门店吗？"));
        clickDialog(R.id.ok);
        waitFor(() -> shopIds(shops).size() == 1);
        // the shopkeeper tab reloads: one followed shop of the merchant is left
        waitFor(() -> rows(tab).equals(Arrays.asList("101:1")));

        // Unfollowing the last branch finishes the branch list and leaves the user following
        // nothing.
        hold(shops, "1001");
        clickDialog(R.id.ok);
        waitFor(branches::isFinishing);
        assertTrue(user.follows.isEmpty());
    }

    @Test
    public void searchAMerchantByNameAndFollowOneOfItsShops() {
        // A logged-in user who follows nothing, so shopkeeper waits for no rows.
        Activity tab = shopkeeper("13714000004");
        tab.findViewById(R.id.search_merchants).performClick();
        SearchMerchantsActivity search = started(SearchMerchantsActivity.class);
        ((EditText) search.findViewById(R.id.search)).setText("美甲");
        // The menu view sends the search typed in the field.
        search.findViewById(R.id.menu).performClick();
        ListView results = search.getPagingListView();
        waitFor(() -> position(results, "104") >= 0);
        click(results, "104");
        MerchantBranchesListActivity branches = started(MerchantBranchesListActivity.class);
        ListView shops = (ListView) branches.findViewById(android.R.id.list);
        waitFor(() -> shopIds(shops).equals(Arrays.asList("4001")));
        click(shops, "4001");
        ShopDetailChildActivity detail = detail();
        // Following from the detail hides the button, adds 4001 on the server, and makes the tab
        // show 104 with one shop.
        detail.findViewById(R.id.follow).performClick();
        waitFor(() -> detail.findViewById(R.id.follow).getVisibility() == View.GONE);
        assertTrue(user.follows.contains("4001"));
        waitFor(() -> rows(tab).equals(Arrays.asList("104:1")));
    }

    @Test
    public void anEmptySearchIsNotSentAndAnUnknownNameFindsNone() {
        Activity tab = shopkeeper("13714000005");
        tab.findViewById(R.id.search_merchants).performClick();
        SearchMerchantsActivity search = started(SearchMerchantsActivity.class);
        // With the field empty, the click sends nothing, so the activity's search text stays null.
        search.findViewById(R.id.menu).performClick();
        waitFor(() -> true);
        assertNull(search.getSearchText());

        ((EditText) search.findViewById(R.id.search)).setText("没有这家");
        search.findViewById(R.id.menu).performClick();
        // A name with no match makes the text view visible with the not-found message.
        waitFor(() -> search.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关商户", ((TextView) search.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void loggedOutTheTabOffersLogin() {
        // No user is made and no rows are awaited, so the tab opens logged out.
        Activity tab = shopkeeper(null);
        // When logged out, the not-login text shows instead of the list, and clicking its second
        // line starts login.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.not_login_text1).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.follow_list).getVisibility());
        tab.findViewById(R.id.not_login_text2).performClick();
        started(ShortCutsLoginActivity.class);
    }
}
