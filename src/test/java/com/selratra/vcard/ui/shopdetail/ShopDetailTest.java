/*
 * Opens shop detail screens the way a user does, by tapping the shop's row in the home tab's list.
 * The tests then follow the detail's links: branches, photos, map routes, discount and service
 * pages, share, follow and feedback. launch builds the main tab activity through launcher and
 * stores it in main, and openFromHome reuses it. A test that logs in and needs the home tab built
 * for that login must therefore call launch again. Checks read views by id, recorded intents and
 * toasts, or the World on the server.
 */
package com.selratra.vcard.ui.shopdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.MainTabActivity;
import com.selratra.vcard.ui.MapActivity;
import com.selratra.vcard.ui.MoreDiscountActivity;
import com.selratra.vcard.ui.PhotosActivity;
import com.selratra.vcard.ui.ServiceContentActivity;
import com.selratra.vcard.ui.ShopBranchesActivity;
import com.selratra.vcard.ui.ShopDetailChildActivity;
import com.selratra.vcard.ui.ShortCutsLoginActivity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.view.ImageViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.World;

public class ShopDetailTest extends AppTestBase {

    /**
     * The main tab activity of the current test. It is null until launch runs, and each launch
     * replaces it.
     */
    private MainTabActivity main;

    private MainTabActivity launch() {
        // launcher builds the main tab activity; keeping it in main lets later openFromHome calls
        // use the same home tab.
        main = launcher();
        return main;
    }

    /** Clicks the home list's row of the shop and opens the detail it starts. */
    private ShopDetailChildActivity openFromHome(String shopId) {
        // Launches only when no main activity exists yet; otherwise the existing home tab and its
        // list are used as they are.
        if (main == null) launch();
        // The home tab runs as a child activity of the tab host's LocalActivityManager, looked up
        // by the tag "home".
        Activity home = main.getLocalActivityManager().getActivity("home");
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.refresh_list)).getRefreshableView();
        // Waits until the list holds more than three rows before it is scanned.
        waitFor(() -> list.getAdapter().getCount() > 3);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The list can also hold items that are not ShopListItem, so each item's type is
            // checked before its shop id.
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ShopListItem && ((ShopListItem) item).getShopId().equals(shopId)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The row click starts the detail, which counts as loaded once its location text
                // is non-empty.
                ShopDetailChildActivity detail = started(ShopDetailChildActivity.class);
                waitFor(() -> text(detail, R.id.location_content).length() > 0);
                return detail;
            }
        }
        // Reached only when no row matches, and it fails the test with the shop id rather than
        // returning null.
        throw new AssertionError("no row for shop " + shopId);
    }

    @Test
    public void homeRowOpensTheShopsDetail() {
        ShopDetailChildActivity detail = openFromHome("2001");
        assertEquals("川渝码头火锅(珠江新城店)", text(detail, R.id.shop_detail_title));
        assertEquals("9.0", text(detail, R.id.shop_discount));
        assertEquals("广州市天河区花城大道66号", text(detail, R.id.location_content));
        assertEquals("查看全部2家门店", text(detail, R.id.show_all_shops));
        assertEquals("四人火锅套餐", text(detail, R.id.first_tx));
        assertEquals("￥358.2", text(detail, R.id.first_vip));
        ListView discounts = (ListView) detail.findViewById(R.id.lv_item_icon);
        assertEquals(1, discounts.getAdapter().getCount());
        // an alliance shop (data.json ally): its 联盟 row leads to the alliance page
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rll_union_shop).getVisibility());
        assertEquals("本店为广州联盟商户（共2家）", text(detail, R.id.tv_shop_union_content));
        detail.findViewById(R.id.tv_union_prefecture).performClick();
        // The alliance link is checked through the next recorded intent naming WebViewActivity,
        // without opening that screen.
        assertEquals(WebViewActivity.class.getName(), nextIntent().getComponent().getClassName());
        // 北京路店 has no service items, and the next level's discount follows the viewer's level
        loginAs("13700000002");
        // main is still the activity launched before this login; only the newly opened detail is
        // checked for the viewer's level.
        ShopDetailChildActivity other = openFromHome("1002");
        assertEquals(View.GONE, other.findViewById(R.id.shops_detail_money).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.rll_union_shop).getVisibility());
        assertEquals("升级后可享7.3折", text(other, R.id.next_level_discount));
    }

    @Test
    public void followFromTheDetailShowsInTheShopkeeperTab() {
        // While logged out, follow starts the quick-login screen.
        ShopDetailChildActivity loggedOut = openFromHome("4001");
        loggedOut.findViewById(R.id.follow).performClick();
        assertEquals(ShortCutsLoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        loginAs("13900000001");
        // A fresh launch after loginAs builds main for the logged-in user. Switching to tab 2
        // creates the shopkeeper tab's activity so it can be looked up, and tab 0 is then shown
        // again to open the detail.
        launch();
        main.getTabHost().setCurrentTab(2);
        Activity shopkeeper = main.getLocalActivityManager().getActivity("shopkeeper");
        main.getTabHost().setCurrentTab(0);
        ShopDetailChildActivity detail = openFromHome("4001");
        detail.findViewById(R.id.follow).performClick();
        World.User user = server.world().userByPhone("13900000001");
        // The follow button hides once the follow goes through, and the World user's follows then
        // contains 4001.
        waitFor(() -> detail.findViewById(R.id.follow).getVisibility() == View.GONE);
        assertTrue(user.follows.contains("4001"));
        ListView list = ((PullToRefreshListView) shopkeeper.findViewById(R.id.follow_list_content)).getRefreshableView();
        // The shopkeeper tab, created before the follow, is polled until its list shows partner id
        // 104, without that tab being reopened.
        waitFor(() -> list.getAdapter() != null && partners(list).contains("104"));

        // unfollowed (from the shopkeeper tab), the detail offers to follow again
        user.follows.remove("4001");
        // Dropping 4001 straight from the World's follows is enough for a newly opened detail to
        // show the follow button again.
        assertEquals(View.VISIBLE, openFromHome("4001").findViewById(R.id.follow).getVisibility());
    }

    /**
     * Collects the partner ids of FollowedListItem rows only, skipping other item types. An
     * adapter with no such rows gives an empty list.
     */
    private static List<String> partners(ListView list) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FollowedListItem) {
                ids.add(((FollowedListItem) list.getAdapter().getItem(i)).getPartnerId());
            }
        }
        return ids;
    }

    @Test
    public void branchesListTheirShopsAndOpenOne() {
        // The look-shops row opens ShopBranchesActivity for shop 2001.
        openFromHome("2001").findViewById(R.id.llyout_look_shops).performClick();
        ShopBranchesActivity branches = started(ShopBranchesActivity.class);
        ListView list = (ListView) branches.findViewById(R.id.shop_branches_list);
        waitFor(() -> list.getAdapter() != null);
        // Two rows, the same count the detail's show-all text gave.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second branch. Its to-shop button opens another detail, which is waited on
        // until it shows that branch's location.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("川渝码头火锅(华强北店)", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
        row.findViewById(R.id.to_shop).performClick();
        ShopDetailChildActivity other = started(ShopDetailChildActivity.class);
        waitFor(() -> text(other, R.id.location_content).equals("深圳市福田区华强北路1008号"));
    }

    @Test
    public void photosOpenInAPagerThatClosesOnTap() {
        // The photo row opens PhotosActivity. Its pager holds this shop's two photos, and a tap on
        // the pager finishes the screen.
        openFromHome("1001").findViewById(R.id.ll_you_view).performClick();
        PhotosActivity photos = started(PhotosActivity.class);
        ImageViewPager pager = (ImageViewPager) photos.findViewById(R.id.image_pages);
        assertEquals(2, ((ImageViewPager.ImageViewPagerAdapter) pager.getAdapter()).getRealChildCount());
        pager.performClick();
        assertTrue(photos.isFinishing());
    }

    @Test
    public void mapShowsTheRoutesToTheShop() {
        // the home screen has already asked for its location: only the map gets this one
        ShopDetailChildActivity detail = openFromHome("2001");
        // The device location is set only after the detail has opened, so the map is the one that
        // receives it.
        deviceAt(23.1291, 113.2644);
        detail.findViewById(R.id.location_content).performClick();
        MapActivity map = started(MapActivity.class);
        waitFor(() -> text(map, R.id.tv_walk).startsWith("约"));
        // about 6 km: walking at 1.2 m/s, by bus at 8 m/s
        assertEquals("约83分钟", text(map, R.id.tv_walk));
        assertEquals("约12分钟", text(map, R.id.tv_bus));
        // The driving time is read only after the drive tab is chosen and one waitFor pass has
        // run.
        map.findViewById(R.id.lly_drive).performClick();
        waitFor(() -> true);
        assertEquals("约9分钟", text(map, R.id.tv_drive));
        map.findViewById(R.id.tv_other_map).performClick();
        assertEquals("没有检测到其他地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreDiscountsAndServiceContentPagesGetTheShopsData() {
        ShopDetailChildActivity detail = openFromHome("2001");
        // pageLoaded fires onPageFinished before the checks. The discount page's last URL is then
        // a javascript: call carrying the shop's JSON, including its discount list.
        detail.findViewById(R.id.next_level_discount).performClick();
        WebView more = pageLoaded(started(MoreDiscountActivity.class));
        assertTrue(shadowOf(more).getLastLoadedUrl().startsWith("javascript:setStoreInformation('{\"shopId\":\"2001\""));
        assertTrue(shadowOf(more).getLastLoadedUrl().contains("\"discountList\":[0.9,0.85,0.8,0.75]"));

        detail.findViewById(R.id.shops_detail_money).performClick();
        WebView service = pageLoaded(started(ServiceContentActivity.class));
        // The service page's renderTable call is waited for rather than read at once, and it
        // carries the shop's service item names.
        waitFor(() -> shadowOf(service).getLastLoadedUrl().startsWith("javascript:renderTable("));
        assertTrue(shadowOf(service).getLastLoadedUrl().contains("四人火锅套餐"));
    }

    /** Robolectric's WebView loads no page: the page's end is told to the screen's client. */
    private static WebView pageLoaded(BaseWebViewActivity page) {
        // getWebView returns a pull-to-refresh wrapper, and the WebView is its refreshable view.
        WebView web = page.getWebView().getRefreshableView();
        // Calls the screen's own WebViewClient with the last URL it loaded, as if that page had
        // finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void shareOpensTheShareWindow() {
        openFromHome("2001").findViewById(R.id.shop_detail_share).performClick();
        // The share window is a PopupWindow, fetched as the latest one Robolectric recorded.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The WeChat-friend entry is found by R.drawable.ic_weixin used as a view id. Clicking it
        // closes the share window after one waitFor pass.
        View weixin = share.getContentView().findViewById(R.drawable.ic_weixin);
        assertEquals("微信好友", ((TextView) weixin).getText().toString());
        weixin.performClick();
        waitFor(() -> true);
        assertFalse(share.isShowing());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        ShopDetailChildActivity detail = openFromHome("2001");
        // The feedback dialog works in steps. Picking a type fills the typename field. Submitting
        // an empty message shows a toast and sends nothing. A filled message is sent and lands in
        // the World's feedbacks.
        detail.findViewById(R.id.feedback).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "地址错误");
        assertEquals("地址错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.typename)).getText().toString());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        assertEquals("请输入反馈内容，谢谢!", ShadowToast.getTextOfLatestToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.feedback_detail)).setText("地址已搬到隔壁");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交");
        // The list is empty until the submission arrives, so its first entry is this test's
        // feedback.
        waitFor(() -> !server.world().feedbacks.isEmpty());
        World.Feedback f = server.world().feedbacks.get(0);
        assertEquals("2001", f.shopId);
        // The type picked in the dialog arrives at the server as 2.
        assertEquals(2, f.type);
        assertEquals("地址已搬到隔壁", f.msg);
        // The thank-you toast comes after the server stores the feedback, so it is waited for
        // instead of read at once.
        waitFor(() -> "谢谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
