/*
 * Tests of the newer shop home, search, city choice and filter screens. Each screen opens for a
 * city saved through ShopListHelper beforehand, and its shops are read from the ListView inside
 * the pull-to-refresh view. Rows are checked by their texts, and a tapped shop row must start the
 * newer shop detail with that row's shop id. The filter screen keeps its category, zone and sort
 * menus as children 0, 1 and 2 of one popup container.
 */
package com.selratra.vcard.ui.newer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.ui.shopDetail.NewShopDetailActivity;
import com.selratra.vcard.ui.shoplist.ChooseCityActivityNew;
import com.selratra.vcard.ui.shoplist.ShopListActivityNew;
import com.selratra.vcard.ui.shoplist.ShopListHelper;
import com.selratra.vcard.ui.shoplist.ShopSearchActivity;
import com.selratra.vcard.ui.shoplist.ShopSelectActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.ui.shoplist.fragment.SearchResultFragment;
import com.selratra.vcard.ui.shoplist.fragment.ShopListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NewerHomeTest extends AppTestBase {

    /**
     * Returns the plain ListView inside the pull-to-refresh widget; its adapter count includes the
     * header rows.
     */
    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.refresh_list)).getRefreshableView();
    }

    /** Taps the first shop row: it opens that shop's newer detail. */
    private static void rowOpensItsShop(ListView rows) {
        // The first shop sits after the header rows, so its position equals the header count. The
        // item at that position is the ShopListItem whose id the detail Intent must carry.
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
        Intent detail = nextIntent();
        assertEquals(NewShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ShopListItem) rows.getItemAtPosition(row)).getShopId(), detail.getStringExtra("shopId"));
    }

    /**
     * Saves the city before opening so that the home loads that city, then waits until tabs exist
     * and the list adapter holds more than three entries.
     */
    private ShopListActivityNew home(String city) {
        ShopListHelper.saveCity(RuntimeEnvironment.getApplication(), city);
        ShopListActivityNew home = open(ShopListActivityNew.class, null);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0 && list(home).getAdapter().getCount() > 3);
        return home;
    }

    @Test
    public void tagTabsShowTheCityShopsUnderItsBanners() {
        ShopListActivityNew home = home("广州");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("筛选", tabs.getTabAt(tabs.getTabCount() - 1).getText());
        // The Guangzhou tabs list a Guangzhou shop, and no shown text names Shenzhen.
        List<String> shown = texts(list(home));
        assertTrue(shown.contains("陶然轩茶楼(体育中心店)"));
        assertFalse(shown.toString().contains("深圳"));
        rowOpensItsShop(list(home));

        // The banner row is found through the list's views and holds two banners; the first opens
        // its page URL in WebViewActivityNew.
        LinearLayout banners = (LinearLayout) list(home).findViewById(R.id.lly_banner);
        assertEquals(2, banners.getChildCount());
        banners.getChildAt(0).performClick();
        Intent web = nextIntent();
        assertEquals(WebViewActivityNew.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.app.example/atv/gz-food", web.getStringExtra("webUrl"));

        // Selecting the last tab opens the filter screen rather than filtering in place.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        assertEquals(ShopSelectActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void choosingACityReloadsTheTabsForIt() {
        ShopListActivityNew home = home("广州");
        // The action bar's back view shows the city name and opens the city picker.
        home.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        Intent choose = nextIntent();
        assertEquals(ChooseCityActivityNew.class.getName(), choose.getComponent().getClassName());
        ChooseCityActivityNew picker = open(ChooseCityActivityNew.class, choose);
        GridView grid = (GridView) picker.findViewById(R.id.gv_city_list);
        waitFor(() -> grid.getAdapter() != null);
        // Position 1 of the grid holds Shenzhen, as the assert checks; the click passes that
        // position as the id too.
        int shenzhen = 1;
        assertEquals("深圳", grid.getAdapter().getItem(shenzhen));
        grid.performItemClick(grid.getAdapter().getView(shenzhen, null, grid), shenzhen, shenzhen);
        // Picking a city finishes the picker at once. The home then reloads, so Shenzhen shops
        // replace the Guangzhou ones, and the city is both saved and shown in the action bar.
        assertTrue(picker.isFinishing());
        waitFor(() -> texts(list(home)).toString().contains("华强北店"));
        assertFalse(texts(list(home)).toString().contains("体育中心店"));
        assertEquals("深圳", ShopListHelper.getCity(home));
        assertEquals("深圳", ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.back)).getText());
    }

    @Test
    public void searchSendsOnlyANonEmptyKeyword() {
        ShopListHelper.saveCity(RuntimeEnvironment.getApplication(), "广州");
        ShopSearchActivity search = open(ShopSearchActivity.class, null);
        EditText box = (EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search);
        // A keyword made only of spaces counts as empty: the search is refused with a toast, and
        // the fragment under the empty tag stays the shop list.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> true);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("") instanceof ShopListFragment);

        box.setText("火锅");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A real keyword replaces the fragment under the same empty tag with the search results,
        // which are waited for before their texts are read.
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("") instanceof SearchResultFragment
                && list(search).getAdapter().getCount() > 2);
        List<String> shown = texts(list(search));
        assertTrue(shown.contains("川渝码头火锅(珠江新城店)"));
        assertFalse(shown.contains("陶然轩茶楼(体育中心店)"));
        rowOpensItsShop(list(search));
    }

    @Test
    public void filterNarrowsByZoneCategoryAndSort() {
        ShopListHelper.saveCity(RuntimeEnvironment.getApplication(), "广州");
        ShopSelectActivity select = open(ShopSelectActivity.class, null);
        // The three popup menus exist only once the filter data has arrived; the unfiltered row
        // count is kept for the comparison that follows.
        waitFor(() -> ((android.view.ViewGroup) select.findViewById(R.id.popupMenuViews)).getChildCount() == 3
                && list(select).getAdapter().getCount() > 3);
        int all = texts(list(select)).size();

        // After the zone menu opens, choosing area 1 fills the zone list. The last zone in that
        // list is then chosen, its name becomes the zone tab's title, and the mask hides as the
        // menu closes.
        select.findViewById(R.id.lly_business).performClick();
        View zones = ((android.view.ViewGroup) select.findViewById(R.id.popupMenuViews)).getChildAt(1);
        ListView areas = (ListView) zones.findViewById(R.id.lv_area);
        ListView names = (ListView) zones.findViewById(R.id.lv_zone);
        areas.performItemClick(null, 1, 1);
        int zone = names.getAdapter().getCount() - 1;
        String zoneName = (String) names.getAdapter().getItem(zone);
        names.performItemClick(null, zone, zone);
        assertEquals(zoneName, ((TextView) select.findViewById(R.id.tv_business)).getText().toString());
        assertEquals(View.GONE, select.findViewById(R.id.maskView).getVisibility());
        // The chosen zone keeps only some rows: fewer than the full list, yet more than none.
        waitFor(() -> texts(list(select)).size() < all);
        assertTrue(texts(list(select)).size() > 0);

        select.findViewById(R.id.lly_intelligent).performClick();
        ListView sorts = (ListView) ((android.view.ViewGroup) select.findViewById(R.id.popupMenuViews)).getChildAt(2);
        // Sort entry 1 gives the sort tab the nearest-first title.
        sorts.performItemClick(null, 1, 1);
        assertEquals("离我最近", ((TextView) select.findViewById(R.id.tv_intelligent)).getText().toString());

        select.findViewById(R.id.lly_category).performClick();
        View categories = ((android.view.ViewGroup) select.findViewById(R.id.popupMenuViews)).getChildAt(0);
        ListView subs = (ListView) categories.findViewById(R.id.lv_sort_detail);
        // Subcategory position 2 is the 火锅 entry. Once it applies, no 美甲 row is left, and the list
        // either shows 火锅 shops or holds two or fewer entries.
        subs.performItemClick(null, 2, 2);
        assertEquals("火锅", ((TextView) select.findViewById(R.id.tv_category)).getText().toString());
        waitFor(() -> !texts(list(select)).toString().contains("美甲"));
        assertTrue(texts(list(select)).toString().contains("火锅") || list(select).getAdapter().getCount() <= 2);
    }

    @Test
    public void filterTabsOfACityNotOpenedYetOpenNothing() {
        // A city the server has not opened brings up the not-yet-opened dialog. After that dialog
        // is dismissed, the category tab opens no menu, so the mask stays hidden.
        ShopListHelper.saveCity(RuntimeEnvironment.getApplication(), "拉萨");
        ShopSelectActivity select = open(ShopSelectActivity.class, null);
        waitFor(() -> dialogTexts().contains("暂未开通该城市"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        select.findViewById(R.id.lly_category).performClick();
        assertEquals(View.GONE, select.findViewById(R.id.maskView).getVisibility());
    }
}
