/*
 * Tests the shop detail screen and the screens it leads to, by driving real activities under
 * Robolectric and checking on-screen text, the intents of started activities and the state of the
 * test server. The scenarios are entry through the web page's JavaScript bridge, taking a coupon
 * and the server's per-user limit, set meals, following and sharing, map routes, privileges,
 * searching and sorting other shops, a search typed before data arrives, and an unknown shop id.
 * detail opens NewShopDetailActivity for one shop id and treats a non-empty title as the sign that
 * the server reply has been applied. Tests that need a user call loginNewUser with their own phone
 * number first. Tests that check server state read that user back through server.world().
 */
package com.selratra.vcard.ui.newershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shopListNew.ShopChildListEntity;
import com.selratra.vcard.ui.map.MapActivity;
import com.selratra.vcard.ui.shopDetail.CardPrivilegeActivity;
import com.selratra.vcard.ui.shopDetail.MerchantCouponActivity;
import com.selratra.vcard.ui.shopDetail.MoreEvaluateActivity;
import com.selratra.vcard.ui.shopDetail.NewShopDetailActivity;
import com.selratra.vcard.ui.shopDetail.ProductDetailActivity;
import com.selratra.vcard.ui.shopDetail.SearchShopListActivity;
import com.selratra.vcard.ui.shopDetail.WhollyActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NewShopDetailTest extends AppTestBase {

    /**
     * The shop id travels under the "shopId" extra, and the wait on the title keeps assertions
     * from running against the empty layout.
     */
    private static NewShopDetailActivity detail(String shopId) {
        NewShopDetailActivity detail = open(NewShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewShopDetailActivity.class).putExtra("shopId", shopId));
        waitFor(() -> text(detail, R.id.shop_detail_title).length() > 0);
        return detail;
    }

    @Test
    public void webPageBridgeOpensTheShopPageWithItsPrivilegesActivitiesMealsAndFacilities() throws Exception {
        WebViewActivityNew web = open(WebViewActivityNew.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivityNew.class).putExtra("webUrl", "http://www.app.example/atv/gz-food"));
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        // The interface registered under "androidJSBridge" is fetched from the WebView shadow,
        // which records the objects the page can call.
        Object bridge = shadowOf(webView).getJavascriptInterface("androidJSBridge");
        // Reflection is used because the bridge's class isn't known here; setAccessible lets the
        // call go through even if that class or method isn't public.
        java.lang.reflect.Method go = bridge.getClass().getDeclaredMethod("goShopDetail", String.class);
        go.setAccessible(true);
        go.invoke(bridge, "1001");
        // The bridge call should start the detail screen for shop 1001, and started hands back
        // that started activity.
        NewShopDetailActivity detail = started(NewShopDetailActivity.class);
        waitFor(() -> text(detail, R.id.shop_detail_title).length() > 0);

        // Every text under the scroll container is gathered once; the whole list serves as the
        // failure message so a missing entry shows what was there instead.
        List<String> shown = texts(detail.findViewById(R.id.scrollview_ll));
        assertEquals("陶然轩茶楼(体育中心店)", text(detail, R.id.shop_detail_title));
        assertTrue(shown.toString(), shown.contains("会员8.5折"));
        assertTrue(shown.contains("广州会员周"));
        assertTrue(shown.contains("早茶满100减20"));
        assertTrue(shown.contains("立即领取"));
        assertTrue(shown.contains("其他2家门店"));
        // four facilities go into the sliding list, two set meals into the meal list
        RecyclerView facilities = (RecyclerView) detail.findViewById(R.id.rv_scroll_view_room);
        assertEquals(4, facilities.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_scroll_view_lv)).getAdapter().getItemCount());
        // The "check more" link stays hidden for this shop.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_check_more).getVisibility());
    }

    @Test
    public void couponTakenOnTheShopPageAndTheServerKeepsTheLimit() {
        loginNewUser("13622180001");
        // a page opened before the coupon is taken still offers it
        WhollyActivity wholly = open(WhollyActivity.class, new Intent(RuntimeEnvironment.getApplication(), WhollyActivity.class)
                .putExtra("shop_id_key", "1001").putExtra("shop_name", "陶然轩茶楼(体育中心店)"));
        ListView rows = ((PullToRefreshListView) wholly.findViewById(R.id.refresh_list)).getRefreshableView();
        // More than one adapter entry means the coupon rows are in, beyond the list's own header.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);

        NewShopDetailActivity detail = detail("1001");
        assertEquals("立即领取", text(detail, R.id.tv_dole02));
        // The first tap on the bottom coupon bar takes the coupon; once its label changes, the
        // same bar opens the coupon page instead.
        detail.findViewById(R.id.rl_bottom02).performClick();
        waitFor(() -> text(detail, R.id.tv_dole02).equals("立即使用"));
        // a taken coupon opens the merchant coupon page with the stores that take it
        detail.findViewById(R.id.rl_bottom02).performClick();
        MerchantCouponActivity coupon = started(MerchantCouponActivity.class);
        ListView stores = (ListView) coupon.findViewById(R.id.lv_stores);
        waitFor(() -> stores.getAdapter() != null);
        // The coupon page should list two stores that accept it.
        assertEquals(2, stores.getAdapter().getCount());

        // Position header count + 1 is the coupon row on the page opened earlier, which still
        // offers the coupon because it was never refreshed.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("早茶满100减20", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.tv_dole).performClick();
        // Taking the coupon again from the stale page must be refused by the server, and the
        // refusal shows the per-person limit of one in a dialog.
        waitFor(() -> dialogTexts().toString().contains("每人限领1张"));
    }

    @Test
    public void setMealOpensItsDetailWhereItsCouponIsTaken() {
        loginNewUser("13622180002");
        NewShopDetailActivity detail = detail("1001");
        // The set-meal callback is called directly with no view, and position 0 picks the shop's
        // first meal.
        detail.onSetMealClick(null, 0);
        ProductDetailActivity meal = started(ProductDetailActivity.class);
        waitFor(() -> text(meal, R.id.tv_name).length() > 0);
        assertEquals("双人早茶套餐", text(meal, R.id.tv_name));
        assertEquals("￥98.00", text(meal, R.id.tv_price));
        assertEquals("领取项目优惠", text(meal, R.id.tv_pay));
        meal.findViewById(R.id.rl_bottom).performClick();
        // After the meal's coupon is taken, the bottom button's label changes to the pay action.
        waitFor(() -> text(meal, R.id.tv_pay).equals("去买单"));
    }

    @Test
    public void allMealsListPictureMealsApartFromTheOthers() {
        // Shop 3001 has one meal with a picture and one without, and each goes into its own list.
        MoreEvaluateActivity all = open(MoreEvaluateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreEvaluateActivity.class).putExtra("shop_id", "3001"));
        ListView main = (ListView) all.findViewById(R.id.lv_main_push);
        waitFor(() -> main.getAdapter() != null);
        assertEquals(1, main.getAdapter().getCount());
        assertEquals(1, ((ListView) all.findViewById(R.id.lv_no_img)).getAdapter().getCount());
        main.performItemClick(main.getAdapter().getView(0, null, main), 0, 0);
        // Clicking the pictured meal must pass that meal's id, 5003, under the "Meat_id" extra.
        assertEquals(5003, started(ProductDetailActivity.class).getIntent().getIntExtra("Meat_id", 0));
    }

    @Test
    public void followHidesTheButtonAndShareOpensTheWindow() {
        loginNewUser("13622180003");
        NewShopDetailActivity detail = detail("2001");
        detail.findViewById(R.id.lly_shop_follow).performClick();
        // The follow button hides only after the server accepts the follow, and the next line
        // checks the server recorded it.
        waitFor(() -> detail.findViewById(R.id.lly_shop_follow).getVisibility() == View.GONE);
        assertTrue(server.world().userByPhone("13622180003").follows.contains("2001"));

        detail.findViewById(R.id.shop_detail_share).performClick();
        // The share button shows a popup window, found as the latest one the application shadow
        // tracked.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
    }

    @Test
    public void addressOpensTheMapWithItsRoutes() {
        NewShopDetailActivity detail = detail("2001");
        // The device position is set after the page loads and before the address is tapped.
        deviceAt(23.1291, 113.2644);
        detail.findViewById(R.id.lly_address).performClick();
        MapActivity map = started(MapActivity.class);
        // Only the leading character of each route text is checked, so the test does not depend on
        // exact distances or times.
        waitFor(() -> text(map, R.id.tv_walk).startsWith("约"));
        assertTrue(text(map, R.id.tv_bus).startsWith("约"));
        map.findViewById(R.id.lly_drive).performClick();
        waitFor(() -> text(map, R.id.tv_drive).startsWith("约"));
    }

    @Test
    public void otherMapOffersAnInstalledMapApp() {
        // A package entry with this name in the shadow package manager is enough for the app to
        // treat that map app as installed.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        NewShopDetailActivity detail = detail("2001");
        deviceAt(23.1291, 113.2644);
        detail.findViewById(R.id.lly_address).performClick();
        MapActivity map = started(MapActivity.class);
        waitFor(() -> text(map, R.id.tv_walk).startsWith("约"));
        map.findViewById(R.id.lly_drive).performClick();
        map.findViewById(R.id.tv_other_map).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first choice in the dialog is shown because the map app is installed.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.lly_first).getVisibility());
        // AMap's route modes: t=0 drive, 1 bus, 2 walk
        ShadowDialog.getLatestDialog().findViewById(R.id.lly_first).performClick();
        // Drive mode was chosen before opening the dialog, so the launched map intent must carry
        // t=0.
        assertTrue(nextIntent().getDataString().contains("&t=0&"));
    }

    @Test
    public void privilegesAndOtherShopsOpenTheirScreens() {
        NewShopDetailActivity detail = detail("1001");
        detail.findViewById(R.id.lly_whole01).performClick();
        CardPrivilegeActivity privileges = started(CardPrivilegeActivity.class);
        assertEquals("陶然轩茶楼(体育中心店)", text(privileges, R.id.tv_title));
        // The privileges page gets the shop name as its title and lists three privileges.
        assertEquals(3, ((ListView) privileges.findViewById(R.id.lv)).getAdapter().getCount());

        detail.findViewById(R.id.tv_other_shop).performClick();
        SearchShopListActivity shops = started(SearchShopListActivity.class);
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.pull_fresh_lv)).getRefreshableView();
        // Real rows are the adapter count minus headers and footers; for example, with one header,
        // one footer and a count of 4, two shops are shown.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        EditText search = (EditText) shops.findViewById(R.id.search);
        search.setText("北京路");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for Beijing Road leaves one shop, while a term that matches nothing shows the
        // empty-search view.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        search.setText("火锅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, shops.findViewById(R.id.lly_default_search).getVisibility());

        // all shops again, then newest first from the sort menu
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shops.findViewById(R.id.lly_menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = (ListView) menu.getContentView().findViewById(R.id.lv_drop);
        // Position 1 in the drop-down list is the second sort option; choosing it puts its label
        // in the menu and the Beijing Road shop first.
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        assertEquals("最新上线", text(shops, R.id.menu));
        int first = list.getHeaderViewsCount();
        assertEquals("陶然轩茶楼(北京路店)", ((ShopChildListEntity) list.getAdapter().getItem(first)).getName());
    }

    @Test
    public void searchBeforeTheOtherShopsArriveWaitsForThem() {
        ActivityController<SearchShopListActivity> controller = Robolectric.buildActivity(SearchShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchShopListActivity.class).putExtra("partnerId", "101"));
        // Only create runs here, so the shop request has been sent but its reply isn't applied
        // until the activity is started and resumed.
        SearchShopListActivity shops = controller.create().get();  // the shops are asked for, not there yet
        EditText search = (EditText) shops.findViewById(R.id.search);
        search.setText("北京路");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller.start().resume().visible();
        ListView list = ((PullToRefreshListView) shops.findViewById(R.id.pull_fresh_lv)).getRefreshableView();
        // After resume the list must hold both shop names, so the search typed early does not
        // leave the list empty.
        waitFor(() -> texts(list).contains("陶然轩茶楼(北京路店)"));
        assertTrue(texts(list).contains("陶然轩茶楼(体育中心店)"));
    }

    @Test
    public void unknownShopShowsTheServersRefusal() {
        // Shop id 9999 isn't known to the test server, and its refusal message must appear in a
        // dialog.
        open(NewShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewShopDetailActivity.class).putExtra("shopId", "9999"));
        waitFor(() -> dialogTexts().contains("该商户不存在"));
    }
}
