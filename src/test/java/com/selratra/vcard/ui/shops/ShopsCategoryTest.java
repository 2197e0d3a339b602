/*
 * Drives the category shop list opened from the home grid and checks which shop ids it shows
 * against the server's fixture shops. It covers narrowing by zone, switching between union shops
 * and all shops, paging on pull-up, the empty view for a city without matches, and a search
 * started from the list. firstCategoryOfHome is the common way in: it clicks the grid's first cell
 * and returns the started category screen once its list has rows. Shops a test inserts into the
 * server's world are collected in added and taken out again after each test.
 */
package com.selratra.vcard.ui.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.NewCategoryListActivity;
import com.selratra.vcard.ui.SearchShopActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.World;

public class ShopsCategoryTest extends ShopsTestBase {

    private final List<World.Shop> added = new java.util.ArrayList<World.Shop>();

    @After
    public void removeAddedShops() {
        server.world().shops.removeAll(added);
    }

    /**
     * Waits for the grid view itself after home() returns rather than assuming it exists, then
     * treats grid position 0 as the category whose shops are 2001, 1001 and 1002.
     */
    private NewCategoryListActivity firstCategoryOfHome() {
        Activity home = home();
        waitFor(() -> home.findViewById(R.id.gv_page) != null);
        GridView grid = (GridView) home.findViewById(R.id.gv_page);
        grid.performItemClick(null, 0, 0);  // 餐饮
        NewCategoryListActivity category = started(NewCategoryListActivity.class);
        waitFor(() -> !shopIds(category).isEmpty());
        return category;
    }

    /**
     * Clicks a row of one of the popup's lists by adapter position with no row view, so the list's
     * item listener receives a null view.
     */
    private static void pick(PopupWindow window, int listId, int row) {
        ListView list = (ListView) window.getContentView().findViewById(listId);
        list.performItemClick(null, row, 0);
    }

    @Test
    public void aCategoryListsItsShopsByZoneAndUnionOrAll() {
        NewCategoryListActivity category = firstCategoryOfHome();
        assertEquals(Arrays.asList("2001", "1001", "1002"), shopIds(category));

        // Both lists sit in the same popup: the area pick at row 1 must be followed by the zone
        // pick at row 1 before the list narrows to shop 1001 and the header shows the area's name.
        category.findViewById(R.id.current_city).performClick();
        PopupWindow zones = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pick(zones, R.id.areas, 1);  // 天河区
        pick(zones, R.id.names, 1);  // 体育中心
        waitFor(() -> shopIds(category).equals(Arrays.asList("1001")));
        assertEquals("天河区", ((TextView) category.findViewById(R.id.current_city)).getText().toString());

        // Reopens the popup but keeps using the window object fetched after the first click, so
        // this step expects the same popup instance to be shown again; area row 0 drops the zone
        // filter and all three shops return.
        category.findViewById(R.id.current_city).performClick();
        pick(zones, R.id.areas, 0);  // 全部
        waitFor(() -> shopIds(category).size() == 3);
        category.findViewById(R.id.btn_left).performClick();  // 联盟商家
        waitFor(() -> shopIds(category).equals(Arrays.asList("2001", "1001")));
        // Advances the main looper by one second of virtual time between switching to union shops
        // and switching back to all shops.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        category.findViewById(R.id.btn_right).performClick();  // 全部商家
        waitFor(() -> shopIds(category).size() == 3);
    }

    @Test
    public void theCategoryListTakesTheNextPageWhenPulledUp() throws Exception {
        // Fourteen shops copying 1001's partner, location and category fields, with ids 990 to
        // 9913, so they fall into the same category list; with the three fixture shops that makes
        // 17 matches.
        World.Shop model = server.world().shop("1001");
        for (int i = 0; i < 14; i++) {
            World.Shop s = new World.Shop();
            s.shopId = "99" + i;
            s.partnerId = model.partnerId;
            s.name = "测试茶楼" + i;
            s.city = model.city;
            s.area = model.area;
            s.zone = model.zone;
            s.category = model.category;
            s.subCategory = model.subCategory;
            added.add(s);
        }
        server.world().shops.addAll(added);
        NewCategoryListActivity category = firstCategoryOfHome();
        // 17 matches but 15 rows after the first load, so one page holds 15; at this point the
        // test expects both pull directions to be enabled.
        assertEquals(15, shopIds(category).size());
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) category.findViewById(android.R.id.list);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // Rather than a touch gesture, reads the library's private listener field by reflection
        // and calls its pull-up callback directly; if the library renamed that field,
        // getDeclaredField would throw NoSuchFieldException.
        java.lang.reflect.Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        pull.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) pull.get(list)).onPullUpToRefresh(list);
        // The second page brings the last 2 shops (15 + 2 = 17), after which the list is expected
        // to allow only pulling down from the start.
        waitFor(() -> shopIds(category).size() == 17);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void aCategoryWithoutShopsShowsTheEmptyView() {
        // Builds the category screen straight from an intent carrying the two extras it reads,
        // skipping home, so the city can be one with no matching shops.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCategoryListActivity.class)
                .putExtra("new_category", "2,0").putExtra("currentCity", "佛山");
        NewCategoryListActivity category = Robolectric.buildActivity(NewCategoryListActivity.class, intent).setup().get();
        waitFor(() -> category.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(category.getString(R.string.city_not_available),
                ((TextView) category.findViewById(R.id.text)).getText().toString());
        assertTrue(shopIds(category).isEmpty());
    }

    @Test
    public void aSearchFromACategoryListStaysInThatCategory() {
        NewCategoryListActivity category = firstCategoryOfHome();
        // Calls the screen's search handler directly with a null view, so the handler must not
        // depend on its argument.
        category.onSearchClick(null);
        SearchShopActivity search = started(SearchShopActivity.class);
        ((EditText) search.findViewById(R.id.search)).setText("天河");
        search.findViewById(R.id.menu).performClick();
        // Waits for any result before comparing, since the list is empty until the search answer
        // arrives.
        waitFor(() -> !shopIds(search).isEmpty());
        assertEquals(Arrays.asList("2001", "1001"), shopIds(search));  // not the nail shop 4001
    }
}
