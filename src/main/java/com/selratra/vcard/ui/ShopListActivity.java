/*
 * Shows a city's recommended shops as a paged pull-to-refresh list, with a header of category
 * icons and a banner carousel above it, and opens shop, category, search, scanner and promotion
 * pages from it. onCreate builds the business-area window first, because each list request reads
 * its selected city. It then creates the PagingHelper, which also loads the first page, and only
 * after that adds the header, which needs that helper. Category and banner data come from
 * /getCategory, promotion data (cse) from /getAtvInfo on every resume, and shop pages from
 * /getRecommendShops. A local broadcast on location fixes either offers to switch to the located
 * city or reloads the list.
 */
package com.selratra.vcard.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.adapter.ShopListAdapter;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.dialog.SalesDialog;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.VisitedCityEntity;
import com.selratra.vcard.http.data.banner.Banner;
import com.selratra.vcard.http.data.categoryAndBanner.CategoryAndBannerEntity;
import com.selratra.vcard.http.data.categoryAndBanner.CategoryAndBannerResponse;
import com.selratra.vcard.http.data.categoryAndBanner.CategoryChildEntity;
import com.selratra.vcard.http.data.categoryAndBanner.CategoryRequest;
import com.selratra.vcard.http.data.sale.AtvPageAdrList;
import com.selratra.vcard.http.data.sale.CitySalesEntity;
import com.selratra.vcard.http.data.sale.CitySalesRequest;
import com.selratra.vcard.http.data.sale.CitySalesResponse;
import com.selratra.vcard.http.data.shop.ShopListEntity;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.http.data.shop.ShopListRequest;
import com.selratra.vcard.utils.AnimUtil;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.utils.PagingHelper;
import com.selratra.vcard.view.AutoScrollViewPager;
import com.selratra.vcard.view.BusinessAreaWindow;
import com.selratra.vcard.view.GridViewGalleryView;
import com.selratra.vcard.view.SpinnerTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 商家列表界面
 */
public class ShopListActivity extends BaseActivity implements BusinessAreaWindow.OnAreaSelectedListener,
        CategoryChildEntity.onGridViewItemClickListener {
    public final static String IS_FROM_BANNER = "is_from_banner";
    public final static String FROM_BANNER_SHARE_INFO = "banner_share_info";
    public final static String FROM_SALE_SHARE_INFO = "sale_share_info";
    /**
     * Message code handled by mHandler; after the user accepts the city switch it is sent with a
     * one-second delay and triggers a promotion fetch for the located city.
     */
    public static final int CITY_CHANGE_SEND = 0x3d1;
    /**
     * Milliseconds that must pass between two accepted taps on the title tip in goToWeb; faster
     * taps are ignored.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final String TAG = "ShopListActivity";

    public static String CITYENTITY = "cityentity";
    private SpinnerTitleView titleView;
    private BusinessAreaWindow window;
    private PagingHelper pagingHelper;
    private VisitedCityEntity visitedCityEntity = new VisitedCityEntity();
    /**
     * When true, the next shop page request plays the loading animation. It starts true, is
     * cleared by the first successful response and is set again in onSelected, so the animation
     * shows only on the first load and after an area change.
     */
    private Boolean flag = true;
    private AnimUtil animUtil;
    private View mListHeaderView;
    AutoScrollViewPager mPosterPager;
    TextView mtip_info;
    private long lastClickTime = 0;
    /**
     * Set to true just before each page result is handed to pagingHelper and to false right after.
     * It is therefore false once any response has arrived, and the location receiver uses that to
     * hide the city-switch dialog it has just shown.
     */
    private boolean isRefreshHeader = true;
    private BroadcastReceiver mRefreshReceiver;
    /**
     * Promotion data for the city last requested from /getAtvInfo; it stays null until a response
     * arrives, and goToWeb and shop clicks check for that.
     */
    CitySalesEntity cse;
    Banner info;
    HintDialogBuilder builder;
    ArrayList<Banner> bannerList;

    LinearLayout lly_gallery, pointsLayout;
    RelativeLayout activity_auto_scroll_layout;
    GridViewGalleryView gallery;
    ArrayList<CategoryChildEntity> categoryList = new ArrayList<>();
    PosterPagerAdapter adAdapter;
    /**
     * Auto-scroll interval of the banner pager, in milliseconds.
     */
    private int interval = 5000;

    CategoryAndBannerEntity categoryAndBannerInfo;
    View view_line;
    private List<ImageView> points = null;

    /**
     * Last page position reported by the banner pager. It is a raw pager index, not a banner
     * index, so readers reduce it modulo the banner count.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: the area window must exist before the list sends requests, and
        // initHeaderView must run after initPagingListView because it adds the header through
        // pagingHelper.
        setContentView(R.layout.activity_main);
        initBusinessAreaWindow();
        setEnableLocation(true);// 开启定位
        initPagingListView();
        initHeaderView();
        // Loads categories and banners for the most recently visited city; onSelected later
        // reloads them for the chosen area or city.
        getCategory(visitedCityEntity.getMostRecentlyVisitedCity(this));
        setIsCancelNetworkRequest(false);// 说明当该Activity被关闭时,不取消网络请求
        registerReceives();
    }

    private void initPagingListView() {
        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        RelativeLayout parentlayout = (RelativeLayout) findViewById(R.id.activity_main);
        animUtil = new AnimUtil(parentlayout, this, listView, 1);
        ListAdapter adapter = new ShopListAdapter(this);
        listView.setAdapter(adapter);
        // Creates pagingHelper and immediately requests the first page.
        getShopListData(listView);
    }

    private void getShopListData(final PullToRefreshListView listView) {
        pagingHelper = new PagingHelper(listView, true, true) {
            private VCardVolleyRequest<CommonResponse<ShopListEntity>> mRequest = null;

            @Override
            public void sendRequest(int page) {
                // Shows the loading animation only when flag is set (first load or after an area
                // change), not for later pages or pull refreshes.
                if (flag) {
                    animUtil.startAnim();
                }
                ShopListRequest request = new ShopListRequest();
                // Coordinates come from the base activity's last location and the city from the
                // area window, so location and window must both be ready before any page is
                // requested.
                AMapLocation location = getCurrentLocation();
                request.setLatitude(location.getLatitude());
                request.setLongitude(location.getLongitude());
                request.setCity(window.getSelectedCity());
                request.setPage(page);
                // Cancels the previous in-flight page request so a late response for an old city
                // or page cannot overwrite the list after a newer request.
                if (mRequest != null) {
                    mRequest.cancel();
                }
                mRequest = new VCardVolleyRequest<CommonResponse<ShopListEntity>>(ShopListActivity.this,
                        "/getRecommendShops", request) {

                    @Override
                    public void onResponse(CommonResponse<ShopListEntity> response) {
                        // After the first successful page, later requests no longer show the
                        // loading animation until onSelected sets flag again.
                        flag = false;
                        animUtil.stopAnim();
                        ShopListEntity entity = response.getData();
                        isRefreshHeader = true;
                        // Hands the page's items and has-next flag to the helper, which appends
                        // them or shows the empty view; the first argument is always true here.
                        pagingHelper.onFinishRequest(isRefreshHeader, entity.getHasNext(), entity.getList());

                        isRefreshHeader = false;
                    }

                    // On a network error or an operation failure, only the animation is stopped;
                    // the base request class handles the error itself.
                    protected void onResponseError(VolleyError error, Context ctx) {
                        super.onResponseError(error, ctx);
                        if (animUtil != null) {
                            animUtil.stopAnim();
                        }
                    };

                    protected void onResponseOperationFail(CommonResponse<ShopListEntity> result) {
                        super.onResponseOperationFail(result);
                        if (animUtil != null) {
                            animUtil.stopAnim();
                        }
                    };
                };
                mHttpUtils.performRequest(mRequest);
                // Every page request, including refreshes, records the selected city as visited,
                // so it becomes the most recently visited city used for titles and category
                // loading.
                saveVisitedCity();// 保存访问城市信息
            }

            @Override
            public void onListItemClick(View view, int position, long id) {
                // Reads the item through the list view's own adapter so the position lines up with
                // what the list shows; the null check skips positions that have no item, so
                // tapping them does nothing.
                ShopListItem item = (ShopListItem) listView.getRefreshableView().getAdapter().getItem(
                        position);
                if (item != null) {
                    Intent intent = new Intent(ShopListActivity.this, ShopDetailChildActivity.class);
                    intent.putExtra("shop", item);
                    intent.putExtra("city", visitedCityEntity.getMostRecentlyVisitedCity(ShopListActivity.this));
                    // The first promotion page address and the login requirement are passed on
                    // only after promotion data has arrived and has at least one page address.
                    if (cse != null && cse.getAtvPageAdrList().size() > 0) {
                        intent.putExtra("url_list_item", cse.getAtvPageAdrList().get(0).getPageAdr());
                        intent.putExtra("is_need_login", cse.isNeedLogin());
                    }
                    startActivity(intent);
                }
            }

        };
        // The empty view text is set only after this first refresh has been started.
        pagingHelper.refresh();
        // 无数据时显示的提示
        pagingHelper.setEmptyView(-1, R.string.city_not_available);
    }

    private void initBusinessAreaWindow() {
        // 点击选择商圈时,弹出对应的PopupWindow
        window = new BusinessAreaWindow(this, visitedCityEntity.getMostRecentlyVisitedCity(this));
        window.setOnAreaSelectedListener(this);
    }

    private void initSalesAndBanner() {
        // 获取所选城市(或最近访问城市)的促销信息
        getRecentCityAndSales(window.getSelectedCity() == null ? visitedCityEntity
                .getMostRecentlyVisitedCity(ShopListActivity.this) : window.getSelectedCity());
    }

    /**
     * Fetches promotion data for the given city with a fresh HttpUtils, stores it in cse and shows
     * the sales dialog only when the validity code is 1. Because onResume calls this through
     * initSalesAndBanner, the dialog can show again on every resume while the promotion is valid.
     */
    private void getRecentCityAndSales(String city) {
        CitySalesRequest rq = new CitySalesRequest();
        rq.setCity(city);
        HttpUtils mHttpUtils = new HttpUtils(this);
        mHttpUtils.performRequest(new VCardVolleyRequest<CitySalesResponse>(this, "/getAtvInfo", rq) {
            @Override
            public void onResponse(CitySalesResponse response) {
                cse = response.getData();
                if (cse.getIsAtvValite() == 1) {
                    viewSales(cse);
                }
            }

        });
    }

    /**
     * Opens a banner's page in the web view. A null banner shows a "try later" toast, a login-only
     * banner with no logged-in user shows the login dialog, and a banner without a page URL does
     * nothing.
     */
    private void goToWebView(Banner info) {
        Intent i = new Intent(ShopListActivity.this, WebViewActivity.class);
        if (info == null) {
            NullTips();
        } else if (info.isNeedLogin() && !VCardAppcation.isLogin()) {
            loginDalog();
        } else if (info != null && info.getPageUrl() != null) {
            i.putExtra("webUrl", info.getPageUrl());
            i.putExtra(FROM_BANNER_SHARE_INFO, info.getShareInfo());
            i.putExtra(IS_FROM_BANNER, true);
            startActivity(i);
        }
    }

    private void loginDalog() {
        DialogUtils.showLoginDialog(this);
    }

    private void NullTips() {
        Toast.makeText(ShopListActivity.this, "获得数据中，稍候再试", Toast.LENGTH_SHORT).show();
    }

    private void viewSales(CitySalesEntity cse) {
        SalesDialog dialog = new SalesDialog(this, R.style.dialog);
        dialog.setList(cse);
        dialog.show();
    }

    @Override
    public void onSelected(String selectedArea, PopupWindow window) {
        if (TextUtils.isEmpty(selectedArea)) {
            titleView.setSpinnerTitle(this.window.getSelectedCity());
        } else {
            titleView.setSpinnerTitle(selectedArea);
        }
        // Re-enables the loading animation before reloading the list for the new selection.
        flag = true;
        getCategory(TextUtils.isEmpty(selectedArea) ? this.window.getSelectedCity() : selectedArea);
        pagingHelper.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the single receiver used for both broadcast actions before the area window
        // is released.
        unRegisterLocationChanged();
        window.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Promotion data is reloaded on every resume, and the banner carousel resumes
        // auto-scrolling, which onPause stops.
        initSalesAndBanner();
        tryAutoScroll();
    }

    @SuppressLint("InflateParams")
    @Override
    public View setupTitleBar() {
        // Builds the spinner title bar. Its tip text opens the promotion page, its title opens the
        // area drop-down and the view is kept in titleView, which onSelected and the drop-down
        // anchor use later.
        SpinnerTitleView titleView = (SpinnerTitleView) getLayoutInflater().inflate(R.layout.view_spinner_title, null,
                false);
        mtip_info = (TextView) titleView.findViewById(R.id.tip_tx);
        titleView.setTitleClickListener(new TitleClickListener());
        titleView.setMenuRes(R.drawable.ui_icon);
        titleView.setSpinnerTitle(visitedCityEntity.getMostRecentlyVisitedCity(this));
        mtip_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWeb();
            }
        });
        this.titleView = titleView;
        return titleView;
    }

    public void getCategory(String localCity) {
        // Clears the old category data before the request, so nothing stale is kept if the new
        // response carries no data.
        if (categoryAndBannerInfo != null) {
            categoryAndBannerInfo = null;
        }
        CategoryRequest request = new CategoryRequest();
        request.setCity(localCity);
        mHttpUtils.performRequest(new VCardVolleyRequest<CategoryAndBannerResponse>(this, "/getCategory", request) {

            @Override
            public void onResponse(CategoryAndBannerResponse response) {
                categoryAndBannerInfo = response.getData();
                // A response with null data leaves the current header views unchanged.
                if (categoryAndBannerInfo != null) {
                    setTitleAndBanner(categoryAndBannerInfo);
                }
            }

        });

    }

    private void goToWeb() {
        // Debounces taps: a tap is handled only if more than MIN_CLICK_DELAY_TIME milliseconds
        // have passed since the last handled tap, and only a handled tap updates lastClickTime.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            Intent intent = new Intent(this, WebViewActivity.class);
            if (cse == null) {
                NullTips();
            } else if (cse.isNeedLogin() && !VCardAppcation.isLogin()) {
                loginDalog();
            } else {
                // The promotion page opens only when the selected city is the most recently
                // visited one; otherwise the tap does nothing.
                boolean isTrue = TextUtils.equals(window.getSelectedCity(),
                        visitedCityEntity.getMostRecentlyVisitedCity(this));
                if (isTrue) {
                    if (cse.getAtvPageAdrList().size() < 1) {
                        Toast.makeText(this, "暂无活动信息", Toast.LENGTH_SHORT).show();
                    } else {
                        addUrl = cse.getAtvPageAdrList().get(0).getPageAdr();
                        // This branch is reached only when login is not required or a user is
                        // logged in, so the login entity is read only for a logged-in user. The
                        // card id is added with "&" if the address already has a query and with
                        // "?" if not: "page?a=1" becomes "page?a=1&cardId=7", and "page" becomes
                        // "page?cardId=7".
                        if (cse.isNeedLogin()) {
                            if (cse.getAtvPageAdrList().get(0) != null
                                    && cse.getAtvPageAdrList().get(0).getPageAdr().contains("?")) {
                                addUrl = addUrl + "&cardId=" + VCardAppcation.getLoginEntity().getCardId();
                            } else {
                                addUrl = addUrl + "?cardId=" + VCardAppcation.getLoginEntity().getCardId();
                            }
                        }
                        intent.putExtra("webUrl", addUrl);
                        intent.putExtra("city", visitedCityEntity.getMostRecentlyVisitedCity(this));
                        if (cse != null && cse.getShareInfo() != null) {
                            intent.putExtra(FROM_SALE_SHARE_INFO, cse.getShareInfo());
                        }
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // The header holds the category gallery, the banner pager, its dot indicator and a divider
        // line; these fields are filled here and updated by setTitleAndBanner.
        mListHeaderView = getLayoutInflater().inflate(R.layout.list_header_shoplist, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        lly_gallery = (LinearLayout) mListHeaderView.findViewById(R.id.lly_gallery);
        mListHeaderView.setLayoutParams(params);
        activity_auto_scroll_layout = (RelativeLayout) mListHeaderView.findViewById(R.id.activity_auto_scroll_layout);
        mPosterPager = (AutoScrollViewPager) mListHeaderView.findViewById(R.id.activity_ad_viewpager);
        pointsLayout = (LinearLayout) mListHeaderView.findViewById(R.id.activity_ad_indicator);
        view_line = mListHeaderView.findViewById(R.id.view_line);
        // Adds the header through the paging helper, so pagingHelper must already exist when this
        // runs.
        pagingHelper.addHeaderOnTopOfEmptyView(mListHeaderView);
    }

    private void setTitleAndBanner(CategoryAndBannerEntity categoryAndBannerInfo) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        // 标题图标
        if (categoryList != null) {
            categoryList.clear();
        }

        // Each category gets its list index as its sort id and the activity as its click listener
        // before it is copied into categoryList, which is then sorted with the entities' own
        // ordering.
        CategoryChildEntity generalCategory = null;
        for (int i = 0; i < categoryAndBannerInfo.getCategoryList().size(); i++) {
            generalCategory = categoryAndBannerInfo.getCategoryList().get(i);
            generalCategory.setSortId(i);
            categoryAndBannerInfo.getCategoryList().get(i).setOnClickListener(ShopListActivity.this);
            categoryList.add(categoryAndBannerInfo.getCategoryList().get(i));
        }
        Collections.sort(categoryList);
        if (lly_gallery != null) {
            // Removes the previous gallery view so repeated loads (after area changes) do not
            // stack galleries in the header.
            lly_gallery.removeView(gallery);
        }
        gallery = new GridViewGalleryView(this, categoryList);
        lly_gallery.addView(gallery, params);
        // 轮播图
        if (categoryAndBannerInfo.getBannerList() != null && categoryAndBannerInfo.getBannerList().size() > 0) {
            bannerList = categoryAndBannerInfo.getBannerList();
            view_line.setVisibility(View.VISIBLE);
            mPosterPager.setVisibility(View.VISIBLE);
            pointsLayout.setVisibility(View.VISIBLE);
            activity_auto_scroll_layout.setVisibility(View.VISIBLE);
            // A new dots list is created for each load, and initIndicator fills it to match the
            // new adapter.
            points = new ArrayList<ImageView>();
            initViewPager(bannerList);
            initIndicator();
        } else {
            view_line.setVisibility(View.GONE);
            activity_auto_scroll_layout.setVisibility(View.GONE);
            mPosterPager.setVisibility(View.GONE);
            pointsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGvItemClickListener(int position) {
        if (categoryList != null) {
            // The position indexes the sorted categoryList, which is the list the gallery was
            // built from.
            CategoryChildEntity categoryInfo = categoryList.get(position);
            Intent intent;
            intent = new Intent(this, NewCategoryListActivity.class);
            intent.putExtra("new_category", categoryInfo.getLayer());
            intent.putExtra("currentCity", visitedCityEntity.getMostRecentlyVisitedCity(this));
            intent.putExtra("shopList_url_icon", categoryInfo.getIconURL());
            intent.putExtra(CITYENTITY, window.getSelectedEntity());
            // Marks the area window as no longer opened from this screen before the category page
            // starts.
            window.setIsFromShopListActivity(false);
            startActivity(intent);
        }

    }

    private void saveVisitedCity() {
        visitedCityEntity.addCity(window.getSelectedCity(), this);
    }

    public void tipsChangeCityMessage() {
        // Both placeholders in the message use the located city. On confirm, the window's selected
        // city is set to it at once, and a delayed message then fetches its promotion data.
        builder = new HintDialogBuilder(this);
        builder.setButton(R.string.confirm, R.string.cancel)
                .setMessage("定位显示您在" + getCurrentCity() + ",需要切换到" + getCurrentCity() + "吗？")
                .setDialogListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mHandler.sendEmptyMessageDelayed(CITY_CHANGE_SEND, 1000);
                            window.setSelectedCity(getCurrentCity());
                        }

                    }
                }).show();
    }

    private void registerReceives() {
        // One receiver instance is registered for both the location broadcast and the login
        // broadcast, so a single unregister call removes it from both.
        mRefreshReceiver = new RefreshWhenGetLocation();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver,
                new IntentFilter("didGetLocation"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshReceiver,
                new IntentFilter("loginStatusChanged"));
    }

    private void unRegisterLocationChanged() {
        if (mRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
    }

    private void initViewPager(ArrayList<Banner> mList) {
        adAdapter = new PosterPagerAdapter(mList);
        mPosterPager.setAdapter(adAdapter);
        // Sets the slide interval and stretches page transitions with a duration factor of 2.0.
        mPosterPager.setInterval(interval);
        mPosterPager.setScrollDurationFactor(2.0);
        // The same touch listener is also put on each banner image, so touches pause and resume
        // auto-scroll whether they land on the pager or on a page.
        mPosterPager.setOnTouchListener(viewPagerOnTouch);
        mPosterPager.setOnPageChangeListener(new PosterPageChange());
        mPosterPager.setSlideBorderMode(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPosterPager != null) {
            mPosterPager.stopAutoScroll();
        }
    }

    // 该类负责TitleBar上按钮的点击动作
    private class TitleClickListener extends NormalTitleClickListener {

        /**
         * Gives the base title listener this activity; this subclass overrides the menu, search
         * and back-title actions.
         */
        public TitleClickListener() {
            super(ShopListActivity.this);
        }

        @Override
        public void onMenuClick() {
            Intent intent = new Intent(ShopListActivity.this, ScannerActivity.class);// 扫描界面
            startActivity(intent);
        }

        @Override
        public void onSearchClick() {
            Intent intent = new Intent(ShopListActivity.this, SearchShopActivity.class);// 搜索界面
            // Search starts in the city, area and name currently selected in the area window.
            intent.putExtra("city", window.getSelectedCity());
            intent.putExtra("area", window.getSelectedArea());
            intent.putExtra("name", window.getSelectedName());
            startActivity(intent);
        }

        @Override
        public void onBackClick() {
            // The title's back action opens the area drop-down under the title bar and marks the
            // window as opened from this screen.
            window.setIsFromShopListActivity(true);
            window.showAsDropDown(titleView);
        }
    }

    private void tryAutoScroll() {
        // Returns early when no banners have loaded yet. With exactly one banner, the adapter does
        // not loop, so auto-scroll is stopped rather than started.
        if (adAdapter == null || bannerList == null) {// 自动轮播需要有banner，并且图片数量大于1
            return;
        }
        if (adAdapter.dataList.size() > 1) {
            mPosterPager.startAutoScroll();
        } else {
            mPosterPager.stopAutoScroll();
        }
    }

    private View.OnTouchListener viewPagerOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A finger down pauses auto-scroll, and move or up restarts it; returning false leaves
            // the event unconsumed, so the pager still handles swipes and taps.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPosterPager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                tryAutoScroll();
                break;
            }
            return false;
        }
    };

    private void initIndicator() {
        // Rebuilds one dot per banner with 3 pixels of side margin each. The highlighted dot is
        // currentIndex modulo the count, so a position kept from earlier still maps into range:
        // currentIndex 7 with 3 banners highlights dot 1.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(3, 0, 3, 0);
        points.clear();
        pointsLayout.removeAllViews();
        int count = adAdapter.dataList.size();
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);
            boolean isCurrentIndex = i == currentIndex % count;
            point.setBackgroundResource(isCurrentIndex ? R.drawable.icon_point_pre : R.drawable.icon_point);
            point.setLayoutParams(lp);
            points.add(point);
            pointsLayout.addView(point);
        }
    }

    /**
     * Clears every dot and then highlights the one for the raw pager position reduced modulo the
     * banner count: position 100001 with 4 banners highlights dot 1.
     */
    private void updateIndicator(int position) {
        for (ImageView view : points) {
            view.setBackgroundResource(R.drawable.icon_point);
        }
        int index = position % adAdapter.dataList.size();
        points.get(index).setBackgroundResource(R.drawable.icon_point_pre);
    }

    /**
     * Holds the last promotion URL built in goToWeb, including any added card id.
     */
    String addUrl = null;

    /**
     * Handles delayed messages on the main thread; CITY_CHANGE_SEND reloads promotion data for the
     * located city after the user accepts the switch.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CITY_CHANGE_SEND:
                getRecentCityAndSales(getCurrentCity());
                break;
            }
        };
    };

    class RefreshWhenGetLocation extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the city was not picked by hand and differs from the located city, the user is
            // asked to switch; otherwise the list is simply refreshed for the new location. The
            // login broadcast is received but changes nothing here.
            if (TextUtils.equals(intent.getAction(), "didGetLocation")) {
                if (!window.isManualSelectedCity()
                        && !TextUtils.equals(window.getSelectedCity(), BaseActivity.getCurrentCity())) {
                    tipsChangeCityMessage();
                    // If a shop page has already arrived, the dialog that was just shown is hidden
                    // again at once.
                    if (!isRefreshHeader && builder != null) {
                        builder.hide();
                    }
                } else {
                    pagingHelper.refresh();
                }
            } else if (TextUtils.equals(intent.getAction(), "loginStatusChanged")) {

            }
        }
    }

    class PosterPagerAdapter extends PagerAdapter {
        private ArrayList<Banner> dataList;
        /**
         * Present but never read by the code shown.
         */
        private boolean isInit = false;

        /**
         * Banner images are cached in memory and on disk, rotated by EXIF data and decoded as
         * RGB_565, which uses two bytes per pixel instead of four.
         */
        DisplayImageOptions simpleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        public PosterPagerAdapter(ArrayList<Banner> mList) {
            this.dataList = mList;
        }

        @Override
        public int getCount() {

            // With two or more banners, the count is 50000 times the banner count, so the pager
            // can be swiped practically without end; 3 banners give 150000 pages. A single banner
            // gives a count of 1 and no looping.
            int size = dataList.size();
            if (size >= 2) {// 资源图片大于1的时候才实现轮播
                size = dataList.size() * 50000;
            }
            return size;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShopListActivity.this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setOnTouchListener(viewPagerOnTouch);
            // Maps the page position back to a banner by modulo: with 3 banners, position 4 shows
            // banner 1. The shared info field is overwritten by every page built, so the click
            // listener is handed this page's banner directly.
            info = dataList.get(position % dataList.size());

            ImageLoader.getInstance().displayImage(info.getImageUrl(), imageView, simpleOptions);
            ((ViewPager) container).addView(imageView);
            imageView.setOnClickListener(new PosterClickListener(PosterClickListener.CAROUSEL, info));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    class PosterPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the raw position and moves the highlighted dot; nothing happens while the
            // adapter is empty.
            if (adAdapter.getCount() > 0) {
                currentIndex = position;
                updateIndicator(position);
            }
        }

    }

    /**
     * Click handler for one banner image that ignores repeat taps for one second. Each
     * instantiated page gets its own listener, so the guard applies per page view.
     */
    class PosterClickListener implements View.OnClickListener {
        private static final int CAROUSEL = 1;

        private boolean isRunning = false;// 标志当前是否正在运行

        private int type;

        Banner infoPostion;

        public PosterClickListener(int type, Banner info) {
            this.type = type;
            this.infoPostion = info;
        }

        @Override
        public void onClick(View v) {
            if (!isRunning) {
                isRunning = true;

                // 点击事件
                if (type == CAROUSEL) {
                    // Stops auto-scroll so the carousel stays on the tapped banner while its page
                    // opens.
                    mPosterPager.stopAutoScroll();
                    goToWebView(infoPostion);
                }

                // 一秒后再次点击才有作用
                mPosterPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRunning = false;
                    }
                }, 1000);

            }
        }

    }
}
