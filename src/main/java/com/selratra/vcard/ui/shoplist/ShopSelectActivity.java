/*
 * Shop filter screen with three dropdown tabs: category, business area and smart sort, above a
 * pull-to-refresh shop list. onCreate builds the views, requests the filter config for the current
 * city and starts the list loading. showFilterMenus fills the popup container with one view per
 * tab, in the same order as menuIds, and tab clicks do nothing until it has run. Each selection
 * callback stores the chosen filter in fields, relabels its tab, reloads the list through
 * listLoader and closes the menu with hideMenu. selectedMenuId, -1 when no menu is open, is the
 * shared state that onClick, onBackPressed, toggleMenu and hideMenu all read to decide whether to
 * open, switch or close.
 */
package com.selratra.vcard.ui.shoplist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.utils.PagedListLoader;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.ui.shoplist.adapter.CategoryAdapter;
import com.selratra.vcard.ui.shoplist.adapter.FilterAdapter;
import com.selratra.vcard.ui.shoplist.data.CityRequest;
import com.selratra.vcard.ui.shoplist.data.FilterConfigEntity;
import com.selratra.vcard.ui.shoplist.view.BusinessPopupView;
import com.selratra.vcard.ui.shoplist.view.CategoryPopupView;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:店铺筛选
 */
public class ShopSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BusinessPopupView.SortSelectListener, CategoryPopupView.CategorySelectListener {

    /*===============  UI components  ===============*/

    private FrameLayout popupMenuContainer;
    /**
     * Dimming overlay under an open menu; tapping it goes to MaskClickListener.
     */
    private View maskView;
    private TextView categoryText;
    private TextView businessText;
    private TextView intelligentText;

    PullToRefreshListView refreshList;
    LinearLayout defaultSearchLayout;


    /*===============  Data  ===============*/

    String areaName, zoneName;
    /**
     * Created in initList as a ShopListManager over refreshList; every filter change ends with a
     * reload on it.
     */
    PagedListLoader listLoader;
    /**
     * Set to 1 when the first smart-sort row is picked and 0 for any other row, so the default
     * matches row 0.
     */
    int sortType = 1;
    int categoryId = 0, subCategoryId = 0;
    private FilterAdapter filterAdapter = new FilterAdapter();
    /**
     * Layout id of the tab whose menu is open, or -1 when all menus are closed.
     */
    private int selectedMenuId = -1;

    /**
     * Order must match the order in which showFilterMenus adds the popup views, because toggleMenu
     * shows child i of popupMenuContainer for menuIds[i].
     */
    private int[] menuIds = {R.id.lly_category, R.id.lly_business, R.id.lly_intelligent};

    /**
     * Start this activity.
     *
     * @param context cxt
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopSelectActivity.class));

    }

    @Override
    public View setupTitleBar() {
        // Inflates the title bar whose right-hand action opens ShopSearchActivity.
        NormalTitleView normalTitleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.titlebar_shop_select, null, false);
        normalTitleView.setTitleText("筛选");
        normalTitleView.setTitleClickListener(new SearchTitleClickListener(this));
        return normalTitleView;
    }

    private class SearchTitleClickListener extends TitleBarListener {
        public SearchTitleClickListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onRightClick() {
            ShopSearchActivity.start(ShopSelectActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_select);
        initViews();
        loadFilterConfig();
        initList();

    }

    private void initViews() {

        // 初始化menu
        intelligentText = (TextView) findViewById(R.id.tv_intelligent);
        categoryText = (TextView) findViewById(R.id.tv_category);
        businessText = (TextView) findViewById(R.id.tv_business);
        maskView = findViewById(R.id.maskView);
        defaultSearchLayout = (LinearLayout) findViewById(R.id.lly_default_search);
        popupMenuContainer = (FrameLayout) findViewById(R.id.popupMenuViews);
        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);

        findViewById(R.id.lly_category).setOnClickListener(this);
        findViewById(R.id.lly_intelligent).setOnClickListener(this);
        findViewById(R.id.lly_business).setOnClickListener(this);

        maskView.setOnClickListener(new MaskClickListener(this));

        //初始化店铺列表
        CategoryAdapter adapter = new CategoryAdapter(this);
        refreshList.setAdapter(adapter);
    }

    /**
     * Asks "/home/filterConfig" for the filter data of the city from ShopListHelper, showing the
     * loading string while the request runs.
     */
    private void loadFilterConfig() {
        CityRequest req = new CityRequest();
        req.setCity(ShopListHelper.getCity(this));
        RequestSender.send(new FilterConfigCallback(this, this, "/home/filterConfig", req, R.string.loading));
    }

    /**
     * Adds exactly three children to popupMenuContainer (category, business area, smart sort),
     * which is the count toggleMenu waits for before it opens anything.
     */
    final void showFilterMenus(FilterConfigEntity filter) {

        List<FilterConfigEntity.Category> categories = filter.getCategory();
        // LinkedHashMap keeps the server's category order in the popup.
        LinkedHashMap<FilterConfigEntity.Category, List<FilterConfigEntity.SubCategory>> categoryMap = new LinkedHashMap<FilterConfigEntity.Category, List<FilterConfigEntity.SubCategory>>();

        for (FilterConfigEntity.Category category : categories) {
            // Puts an "全部" entry at the front of each category's own sub-category list, so the
            // popup shows it first.
            category.getSubCategory().add(0, new FilterConfigEntity.SubCategory("全部"));
            categoryMap.put(category, category.getSubCategory());
        }

        //设置分类View
        CategoryPopupView categoryPopupView = new CategoryPopupView(this);
        categoryPopupView.setData(categoryMap);
        popupMenuContainer.addView(categoryPopupView);
        categoryPopupView.setOnSelectListener(this);

        //设置商圈view
        List<FilterConfigEntity.BusinessZone> businessZones = filter.getBusinessZone();

        LinkedHashMap<String, List<String>> businessMap = new LinkedHashMap<String, List<String>>();
        // Puts a top-level "全部" area with no zones first; every real area that follows gets its
        // own leading "全部" zone.
        businessMap.put("全部", new ArrayList<String>());
        for (FilterConfigEntity.BusinessZone businessZone : businessZones) {
            businessZone.getZoneList().add(0, "全部");
            // A repeated area name keeps its first position but takes the later zone list.
            businessMap.put(businessZone.getAreaName(), businessZone.getZoneList());
        }

        BusinessPopupView businessPopupView = new BusinessPopupView(this);
        businessPopupView.setData(businessMap);
        popupMenuContainer.addView(businessPopupView);
        businessPopupView.setOnSelectListener(this);


        /*
         * 初始化智能筛选View
         */
        ListView singleLevelList = (ListView) getLayoutInflater().inflate(R.layout.view_popup_single_level, null);
        singleLevelList.setAdapter(filterAdapter);
        singleLevelList.setOnItemClickListener(this);
        popupMenuContainer.addView(singleLevelList);
    }

    private void initList() {
        // Builds the loader, starts the first load with the default filters, then sets the
        // empty-list text.
        listLoader = new ShopListManager(this, refreshList);
        listLoader.reload();
        listLoader.setEmptyText(-1, R.string.no_match_shop_found);
    }

    @Override
    public void onClick(View v) {

        // Clicking the tab whose menu is already open closes it; any other tab opens or switches
        // to its menu.
        if (v.getId() == selectedMenuId) {
            hideMenu();
        } else
            toggleMenu(v.getId());
    }

    @Override
    public void onBackPressed() {

        // Back closes an open menu first and leaves the screen only when no menu is open.
        if (selectedMenuId != -1) {
            hideMenu();
        } else
            super.onBackPressed();
    }

    private void toggleMenu(int selectedMenuId) {
        // Until showFilterMenus has added all three popup views, a tab click is ignored.
        if (popupMenuContainer.getChildCount() < menuIds.length) {
            return;
        }
        popupMenuContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < 3; i++) {
            if (selectedMenuId == menuIds[i]) {

                // The mask fades in only when no menu was open; when switching tabs it is already
                // visible, so only the old tab's arrow is turned back down.
                if (this.selectedMenuId == -1) {
                    maskView.setVisibility(View.VISIBLE);
                    maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
                } else {
                    ((TextView) ((LinearLayout) findViewById(this.selectedMenuId)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_drop_down), null);
                }

                ((TextView) ((LinearLayout) findViewById(selectedMenuId)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_drop_up), null);

                popupMenuContainer.setVisibility(View.VISIBLE);
                popupMenuContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_top_in));
                popupMenuContainer.getChildAt(i).setVisibility(View.VISIBLE);

                // Assigned after the loop body has used the old value to reset the previous tab's
                // arrow.
                this.selectedMenuId = selectedMenuId;

            } else {
                // Hides the popups of the other tabs so only one shows at a time.
                popupMenuContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 隐藏菜单和mask
     */
    final void hideMenu() {

        // Does nothing when no menu is open, so the mask, back key and selection callbacks can
        // call it freely.
        if (selectedMenuId != -1) {
            ((TextView) ((LinearLayout) findViewById(selectedMenuId)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_drop_down), null);
            popupMenuContainer.setVisibility(View.GONE);
            popupMenuContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_top_out));

            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));

            selectedMenuId = -1;

        }
    }

    @Override
    public void onSubCategorySelected(FilterConfigEntity.Category level1Category,
                                      FilterConfigEntity.SubCategory level2Category) {
        // Reload data

        categoryId = level1Category.getCategoryId();
        // When the sub-category id is 0 the tab shows the level-1 name, otherwise the sub-category
        // name.
        subCategoryId = level2Category.getSubCategoryId();
        if (subCategoryId == 0) {
            categoryText.setText(level1Category.getName());
        } else
            categoryText.setText(level2Category.getName());

        listLoader.reload();

        // Hide menu
        hideMenu();
    }

    @Override
    public void onSortSelected(String areaName, String zoneName) {
        this.areaName = areaName;
        this.zoneName = zoneName;

        // Tab label rule: empty area gives "全部", area with empty zone gives the area name,
        // otherwise the zone name.
        if (TextUtils.isEmpty(areaName)) {
            businessText.setText("全部");
        } else if (TextUtils.isEmpty(zoneName)) {
            businessText.setText(areaName);
        } else {
            businessText.setText(zoneName);
        }

        listLoader.reload();

        hideMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 gives sortType 1 and every other row gives 0, then the row is marked selected and
        // its text becomes the tab label.
        if (position == 0) sortType = 1;
        else
            sortType = 0;
        filterAdapter.setSelected(position);

        intelligentText.setText(filterAdapter.getText(position));
        listLoader.reload();
        hideMenu();
    }
}
