/*
 * Shows the detail page for one shop. It reads the shop id from the launching intent, requests the
 * shop detail from the server and, through bindShopDetail, fills the header, discount, privilege,
 * activity, set-meal and facility sections. Sections with up to three entries use fixed slots in
 * the layout; longer lists switch to horizontal RecyclerViews with adapters and a slide-for-more
 * view. The shopDetail field is state shared by the click handlers, the banner and the coupon
 * flow, so most of them return early until it holds an entity. Local broadcasts for finished
 * trades and login changes trigger a reload, and scroll callbacks fade the transparent header in.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.common.CardBillHelper;
import com.selratra.vcard.common.adapter.ActivityAdapter;
import com.selratra.vcard.common.adapter.ImagePagerAdapter;
import com.selratra.vcard.common.adapter.PayPrivilegeAdapter;
import com.selratra.vcard.common.adapter.PrivilegeAdapter;
import com.selratra.vcard.common.adapter.SetMealAdapter;
import com.selratra.vcard.common.adapter.ShopFacilityAdapter;
import com.selratra.vcard.utils.DisplayUtils;
import com.selratra.vcard.utils.DiscountIconUtils;
import com.selratra.vcard.utils.ImageLoader;
import com.selratra.vcard.utils.PhoneCallUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.follow.FollowRequest;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountRequest;
import com.selratra.vcard.http.data.shopDetailNew.PrivilegeChildEntity;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailEntity;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailRequest;
import com.selratra.vcard.http.data.shopDetailNew.ShopFacility;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponseNew;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.ui.independentpay.IndependentPayActivity;
import com.selratra.vcard.ui.map.MapActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.ui.shoplist.view.ListViewForScrollView;
import com.selratra.vcard.view.AutoScrollViewPager;
import com.selratra.vcard.view.IndicatorPageListener;
import com.selratra.vcard.view.ListLayoutManager;
import com.selratra.vcard.view.SocialShareWindow;
import com.selratra.vcard.view.ShopDetailScrollView;
import com.selratra.vcard.view.SpacingItemDecoration;
import com.selratra.vcard.view.moreHorizontalScrollview.SlideLeftToLoadMoreView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 新版商家详情页
 */
public class NewShopDetailActivity extends BaseActivity implements View.OnClickListener, SetMealAdapter.OnItemClickListener, ImagePagerAdapter.ImagePagerListener, PrivilegeAdapter.OnItemClickListener, ActivityAdapter.OnItemClickListener, ActivityAdapter.OnCouponClickListener, ShopDetailScrollView.ScrollListener, IndicatorPageListener.IndicatorPageCallback, SlideLeftToLoadMoreView.OnShowMoreListener {

    /**
     * Id read from the "shopId" extra in onCreate; it is sent with every detail, coupon, follow
     * and pay request and passed to the screens opened from here.
     */
    private String shopId;
    /**
     * Loaded shop detail. It is null until assigned outside this class's shown methods, and
     * onClick, refreshBannerState and the coupon handlers check it or rely on it being set before
     * they run.
     */
    ShopDetailEntity shopDetail;

    LinearLayout headerLayout;
    ShopDetailScrollView scrollView;
    AutoScrollViewPager bannerPager;
    View headerView;
    LinearLayout telLayout;
    LinearLayout addressLayout;
    TextView otherShopText;
    TextView checkDetailText;
    TextView checkMoreText;
    TextView briefShowText;
    LinearLayout lvLayout;
    TextView payText;
    TextView imgCountText;
    TextView categoryText;
    TextView shareCountText;
    TextView averagePriceText;
    TextView recommendText;
    ImageView numImage1;
    ImageView numImage2;
    TextView locationText;
    TextView addressText;
    TextView serviceText;
    LinearLayout viewLayout;
    TextView discountDropText;
    TextView discountContentText;
    ImageView numImageDropOne;
    ImageView numImageDropTwo;
    ListViewForScrollView payPrivilegeList;
    ImageView followImage;
    ImageView shareImage;
    ImageView iconOneImage;
    LinearLayout payLeftLayout;
    ImageView cardBillImage;
    ImageView arrivedImage;
    TextView titleText;
    LinearLayout backLayout;
    ImageView backImage;
    LinearLayout shareLayout;
    LinearLayout followLayout;
    CheckBox payCheckBox;
    LinearLayout payDetailLayout;
    LinearLayout privilegeLayout;
    LinearLayout briefShowLayout;
    LinearLayout facilityLayout;
    LinearLayout activityLayout;
    LinearLayout explainLayout;
    LinearLayout discountLayout;
    LinearLayout whollyLayout;
    LinearLayout settingLayout;
    LinearLayout hasDiscountLayout;
    TextView noDiscountTagText;

    /**
     * Views of the three fixed activity slots (the first two use the 1/2 names, the third the
     * activityItem3 names). They are found in initActivityViews and filled by bindActivityItem
     * when the activity list has three or fewer entries.
     */
    RelativeLayout layout1RelativeLayout;
    RelativeLayout header1Layout;
    ImageView tag1Image;
    TextView content1Text;
    RelativeLayout bottom1Layout;
    TextView dole1Text;

    RelativeLayout layout2RelativeLayout;
    RelativeLayout header2Layout;
    ImageView tag2Image;
    TextView content2Text;
    RelativeLayout bottom2Layout;
    TextView dole2Text;

    RelativeLayout activityItem3Layout;
    RelativeLayout activityHeader3Layout;
    ImageView activityTag3Image;
    TextView activityContent3Text;
    RelativeLayout activityBottom3Layout;
    TextView activityDole3Text;

    /**
     * Views of the three fixed privilege slots, found in initWholeViews and shown through
     * setWholeItemsVisibility from bindPrivileges.
     */
    LinearLayout wholeItem1Layout;
    ImageView wholeTarget1Image;
    TextView wholeName1Text;

    LinearLayout wholeItem2Layout;
    ImageView wholeTarget2Image;
    TextView wholeName2Text;

    LinearLayout wholeItem3Layout;
    ImageView wholeTarget3Image;
    TextView wholeName3Text;

    /**
     * Views of the three fixed facility slots, found in initSettingViews and filled by
     * bindFacilities through loadFacility.
     */
    LinearLayout setting1Layout;
    ImageView settingTarget1Image;
    TextView settingTagName1Text;

    LinearLayout setting2Layout;
    ImageView settingTarget2Image;
    TextView settingTagName2Text;

    LinearLayout setting3Layout;
    ImageView settingTarget3Image;
    TextView settingTagName3Text;

    /**
     * Each horizontal recycler is paired with one SlideLeftToLoadMoreView; the pair is shown only
     * when its list has more than three entries.
     */
    RecyclerView privilegeRecycler;
    RecyclerView wholeRecycler;
    RecyclerView facilityRecycler;
    RecyclerView setMealRecycler;
    SlideLeftToLoadMoreView privilegeMoreView;
    SlideLeftToLoadMoreView wholeMoreView;
    SlideLeftToLoadMoreView facilityMoreView;

    /**
     * Adapters are rebuilt on each bind; activityAdapter and privilegeAdapter stay null until a
     * list with more than three entries has been bound, which the click handlers check before
     * reading them.
     */
    ActivityAdapter activityAdapter;
    SetMealAdapter setMealAdapter;
    PrivilegeAdapter privilegeAdapter;
    ShopFacilityAdapter shopFacilityAdapter;
    ImagePagerAdapter bannerAdapter;
    /**
     * Spacing decorations are created once at the end of initViews, so every bind method that adds
     * them must run after initViews.
     */
    SpacingItemDecoration privilegeItemDecoration;
    SpacingItemDecoration wholeItemDecoration;
    SpacingItemDecoration setMealItemDecoration;

    /**
     * Scroll distance, in pixels, over which the header fades from transparent to opaque in
     * onScrolled; no shown method assigns it.
     */
    int scrollThreshold;
    /**
     * Status bar height used as the header's top margin on KitKat and later; it falls back to 45
     * when the measured value is below 1.
     */
    int statusBarHeight;

    /** 页面自带透明标题栏，不用系统标题栏 */
    @Override
    public View setupTitleBar() {
        // The support action bar must exist when this runs, since the call is not null-checked;
        // the empty View is returned in place of a title bar.
        getSupportActionBar().hide();
        return new View(this);
    }

    /**
     * Receiver registered in onCreate and unregistered in onDestroy; the field keeps the same
     * instance so the unregister call matches the registration.
     */
    ShopEventReceiver shopEventReceiver;

    /**
     * Convenience launcher; the id is stored under the "shopId" extra, the same key onCreate reads
     * back.
     */
    public static void start(Context context, String shopId) {
        Intent intent = new Intent(context, NewShopDetailActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before loading, since the bind methods write into
        // them and use the decorations created in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail_new);
        // A missing extra gives a null id, which is still sent in the detail request.
        shopId = getIntent().getStringExtra("shopId");
        initViews();
        loadShopDetail(shopId);
        addLayoutListener();
        registerShopReceiver();
    }

    /**
     * Sets up the header image carousel. The pager keeps 3 pages off screen, auto-scrolls every
     * 5000 ms with slides at twice the default duration, and the indicator listener is created
     * with the item count so it can report positions back through updateBannerIndicator.
     */
    public void initBanner(ArrayList<String> urlList) {
        bannerAdapter = new ImagePagerAdapter(this, urlList);
        bannerAdapter.setListener(this);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setInterval(5000L);
        bannerPager.setScrollDurationFactor(2.0D);
        IndicatorPageListener indicatorPageListener = new IndicatorPageListener(this.bannerAdapter.getItems().size());
        indicatorPageListener.setCallback(this);
        bannerPager.setOnPageChangeListener(indicatorPageListener);
        bannerPager.setSlideBorderMode(1);
        // Auto-scroll runs only when more than one image exists; refreshBannerState also requires
        // the shop detail, so this must be called after shopDetail is set.
        refreshBannerState();
        if (this.bannerAdapter.getItems().size() > 0) {
            // The counter starts at the first image; with 4 URLs it reads "1/4". An empty list
            // leaves the counter unchanged.
            this.imgCountText.setText(String.format(Locale.CHINA, "1/%d",
                    Integer.valueOf(this.bannerAdapter.getItems().size())));
        }
    }

    @Override
    public void updateBannerIndicator(int position)
    {
        // position is zero-based, so position 2 of 5 images shows "3/5".
        if (this.bannerAdapter.getItems().size() > 0) {
            this.imgCountText.setText(String.format(Locale.CHINA, "%d/%d",
                    Integer.valueOf(position + 1), Integer.valueOf(this.bannerAdapter.getItems().size())));
        }
    }

    /**
     * Also called from ShopEventReceiver to reload after a trade finishes or the login state
     * changes; the callback shows the loading string while the request is pending.
     */
    public void loadShopDetail(String shopId)
    {
        ShopDetailRequest shopDetailRequest = new ShopDetailRequest();
        shopDetailRequest.setShopId(shopId);
        RequestSender.send(new ShopDetailCallback(this, this, "/shop/getShopDetail", shopDetailRequest, R.string.loading));
    }

    /**
     * Fills the page from a loaded entity; a null entity leaves the page untouched. The method
     * reads both its parameter and the shopDetail field (follow state, brief-show URL), so the
     * field must already hold an entity before this is called.
     */
    public void bindShopDetail(ShopDetailEntity shopDetailEntity) {
        if (shopDetailEntity != null) {
            this.categoryText.setText(shopDetailEntity.getMain().getSecondCategoryName());
            // Formats use Locale.CHINA; for example 120 sharers gives "120人享" and an average spend
            // of 58 gives "人均58元".
            this.shareCountText.setText(String.format(Locale.CHINA, "%d人享", new Object[]{shopDetailEntity.getMain().getEnjoyNum()}));
            this.averagePriceText.setText(String.format(Locale.CHINA, "人均%d元", new Object[]{shopDetailEntity.getMain().getAverageSpend()}));
            this.titleText.setText(shopDetailEntity.getMain().getName());
            // Empty recommend words only hide the line; when present, the text is set without
            // changing visibility.
            if (TextUtils.isEmpty(shopDetailEntity.getMain().getRecommendWords())) {
                this.recommendText.setVisibility(View.GONE);
            } else {
                this.recommendText.setText(shopDetailEntity.getMain().getRecommendWords());
            }
            this.locationText.setText(shopDetailEntity.getMain().getName());
            this.addressText.setText(shopDetailEntity.getMain().getLocation());
            // The other-shops link is hidden for fewer than two outlets, but its text is set in
            // every case.
            if (shopDetailEntity.getMain().getAllShopNum().intValue() < 2) {
                this.otherShopText.setVisibility(View.GONE);
            }
            this.otherShopText.setText(String.format(getResources().getString(R.string.other_shop), new Object[]{shopDetailEntity.getMain().getAllShopNum()}));
            // The pay toggle always starts closed after a bind, matching the closed state that
            // togglePayDetail expects.
            this.payCheckBox.setBackgroundResource(R.drawable.shop_pay_close);
            try {
                // A rate of exactly 1.0 is treated as no discount and leaves the drop-down digit
                // images as they were. The try block keeps a failing icon lookup from stopping the
                // rest of the binding.
                if (getDiscountRate(shopDetailEntity) != 1.0F) {
                    this.numImageDropOne.setBackgroundResource(DiscountIconUtils.getLeftIcon(this.getDiscountRate(shopDetailEntity), 2));
                    this.numImageDropTwo.setBackgroundResource(DiscountIconUtils.getRightIcon(this.getDiscountRate(shopDetailEntity), 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Card-bill and arrived images are only set when the balance can be used; otherwise
            // they keep their layout defaults.
            if (shopDetailEntity.getMain().isCanUseBalance()) {
                this.cardBillImage.setBackgroundResource(R.drawable.vcard_bill);
                this.arrivedImage.setBackgroundResource(R.drawable.vcard_arrived);
            }
            this.setPayIcon(shopDetailEntity);
            // The checked-change listener is attached after the initial background is set, so the
            // reset above does not pass through it.
            this.payCheckBox.setOnCheckedChangeListener(new PayCheckedListener(this));
            // The drop-down rate comes from the pay option when the balance cannot be used and
            // from the main record otherwise; a value of 8.5 shows as "8.5折".
            if (!shopDetailEntity.getMain().isCanUseBalance()) {
                this.discountDropText.setText(String.format(Locale.CHINA, "%.1f折", new Object[]{Float.valueOf(shopDetailEntity.getPayOption().getPayDiscount())}));
            } else {
                discountDropText.setText(String.format(Locale.CHINA, "%.1f折", new Object[]{Float.valueOf(shopDetailEntity.getMain().getFloatMaxDiscount())}));
            }
            // An empty description hides the line but its text is still set.
            if (TextUtils.isEmpty(shopDetailEntity.getPayOption().getDescription())) {
                this.discountContentText.setVisibility(View.GONE);
            }
            this.discountContentText.setText(shopDetailEntity.getPayOption().getDescription());
            // Followed shops hide only the follow icon; unfollowed shops show both the container
            // and the icon.
            if (shopDetail.getMain().isFollowed()) {
                this.followImage.setVisibility(View.GONE);
            } else {
                this.followLayout.setVisibility(View.VISIBLE);
                this.followImage.setVisibility(View.VISIBLE);
            }
            // Only the first brief-show entry is displayed; an empty or null list hides the
            // section.
            if (shopDetailEntity.getOptional().getBriefShow() != null && shopDetailEntity.getOptional().getBriefShow().size() > 0) {
                this.briefShowLayout.setVisibility(View.VISIBLE);
                this.briefShowText.setText(shopDetailEntity.getOptional().getBriefShow().get(0).getShowInfo());
            } else {
                this.briefShowLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(shopDetailEntity.getState().getServiceInfo())) {
                this.explainLayout.setVisibility(View.GONE);
            }
            this.serviceText.setText(shopDetailEntity.getState().getServiceInfo());
            // The "check detail" link appears only when the first brief-show entry has a URL;
            // onClick opens the same URL.
            if (this.shopDetail.getOptional().getBriefShow() != null && this.shopDetail.getOptional().getBriefShow().size() > 0) {
                if (!TextUtils.isEmpty(this.shopDetail.getOptional().getBriefShow().get(0).getShowUrl())) {
                    this.checkDetailText.setVisibility(View.VISIBLE);
                }
            }
            try {
                // The badge test uses getDiscount, while the digit images below use
                // getDiscountRate, which switches to the maximum discount when the balance can be
                // used. A discount of 0 or 1 shows the no-discount tag and hides the left pay
                // area.
                if ((shopDetailEntity.getMain().getDiscount() == 0.0F) || (shopDetailEntity.getMain().getDiscount() == 1.0F)) {
                    hasDiscountLayout.setVisibility(View.GONE);
                    noDiscountTagText.setVisibility(View.VISIBLE);
                    payLeftLayout.setVisibility(View.GONE);
                } else {
                    payLeftLayout.setVisibility(View.VISIBLE);
                    hasDiscountLayout.setVisibility(View.VISIBLE);
                    noDiscountTagText.setVisibility(View.GONE);
                    numImage1.setBackgroundResource(DiscountIconUtils.getLeftIcon(getDiscountRate(shopDetailEntity), 3));
                    numImage2.setBackgroundResource(DiscountIconUtils.getRightIcon(getDiscountRate(shopDetailEntity), 3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each section binder hides its own container when its list is empty, so they are
            // independent of one another and of the code above.
            bindPrivileges(shopDetailEntity);
            bindActivities(shopDetailEntity);
            bindSetMeals(shopDetailEntity);
            bindFacilities(shopDetailEntity);
        }
    }

    /**
     * Fills the pay-privilege list or hides its container when there are none, then resets the
     * scroll view to full width and content height, the same steps togglePayDetail takes when
     * opening.
     */
    final void bindPayPrivileges()
    {
        PayPrivilegeAdapter payPrivilegeAdapter;
        // The pay option is null-checked, but its privilege list is assumed non-null.
        if (this.shopDetail.getPayOption() != null && this.shopDetail.getPayOption().getPayPrivileges().size() > 0)
        {
            payPrivilegeAdapter = new PayPrivilegeAdapter(this);
            payPrivilegeAdapter.addMoreItems(shopDetail.getPayOption().getPayPrivileges());
            payPrivilegeList.setAdapter(payPrivilegeAdapter);
        }
        else
        {
            this.lvLayout.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(layoutParams);
    }

    /**
     * Facility counts of 0 to 3 use the fixed slots, centered in settingLayout; more than 3 switch
     * to the horizontal recycler.
     */
    private void bindFacilities(ShopDetailEntity shopDetailEntity)
    {
        int facilityNum;
        facilityNum = shopDetailEntity.getOptional().getShopFacility().size();
        // An empty list hides the whole facility section; the switch below then also hides every
        // slot and the more view.
        if (shopDetailEntity.getOptional().getShopFacility().size() < 1) {
            facilityLayout.setVisibility(View.GONE);
        }
        // The decoration is removed before being added so repeated binds, such as the reloads from
        // the broadcast receiver, keep a single copy instead of stacking spacing. This section
        // reuses setMealItemDecoration.
        if (facilityNum > 3) {
            this.facilityRecycler.removeItemDecoration(this.setMealItemDecoration);
            this.facilityRecycler.addItemDecoration(this.setMealItemDecoration);
        }
        ArrayList<ShopFacility> shopFacilityList = shopDetailEntity.getOptional().getShopFacility();
        // Layout params are applied to settingLayout after the switch so the container wraps
        // whichever slots or recycler remain visible.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        switch (facilityNum)
        {
            case 0:
                setSettingItemsVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
                break;
            case 1:
                this.settingLayout.setGravity(Gravity.CENTER);
                setSettingItemsVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                loadFacility(shopFacilityList.get(0).getIconUrl(), this.settingTarget1Image, this.settingTagName1Text, shopFacilityList.get(0).getFacilityInfo());
                break;
            case 2:
                this.settingLayout.setGravity(Gravity.CENTER);
                setSettingItemsVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                loadFacility(shopFacilityList.get(0).getIconUrl(), this.settingTarget1Image, this.settingTagName1Text, shopFacilityList.get(0).getFacilityInfo());
                loadFacility(shopFacilityList.get(1).getIconUrl(), this.settingTarget2Image, this.settingTagName2Text, shopFacilityList.get(1).getFacilityInfo());
                break;
            case 3:
                this.settingLayout.setGravity(Gravity.CENTER);
                setSettingItemsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                loadFacility(shopFacilityList.get(0).getIconUrl(), this.settingTarget1Image, this.settingTagName1Text, shopFacilityList.get(0).getFacilityInfo());
                loadFacility(shopFacilityList.get(1).getIconUrl(), this.settingTarget2Image, this.settingTagName2Text, shopFacilityList.get(1).getFacilityInfo());
                loadFacility(shopFacilityList.get(2).getIconUrl(), this.settingTarget3Image, this.settingTagName3Text, shopFacilityList.get(2).getFacilityInfo());
                break;
            // With four or more entries all three slots are hidden and the recycler behind
            // facilityMoreView shows the full list; setup is called after the adapter is attached.
            default:
                setSettingItemsVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                this.shopFacilityAdapter = new ShopFacilityAdapter(this, shopDetailEntity.getOptional().getShopFacility());
                this.facilityRecycler.setAdapter(this.shopFacilityAdapter);
                this.facilityMoreView.setup();
                break;

        }
        this.settingLayout.setLayoutParams(params);
    }

    /**
     * Loads one slot's icon asynchronously through ImageLoader and sets its label at once;
     * bindFacilities passes it the matching image and text pair for each slot.
     */
    public void loadFacility(String urlString, ImageView imageView, TextView textView, String string)
    {
        ImageLoader.display(this, urlString, imageView);
        textView.setText(string);
    }

    /**
     * The "check more" link is shown only when the shop reports at least 5 set meals; a count of 4
     * hides it. The recycler is looked up again here and gets a vertical ListLayoutManager.
     */
    private void bindSetMeals(ShopDetailEntity shopDetailEntity)
    {
        if (shopDetailEntity.getOptional().getMealNum().intValue() < 5) {
            this.checkMoreText.setVisibility(View.GONE);
        }
        ListLayoutManager linearLayoutManager = new ListLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setMealRecycler = (RecyclerView) findViewById(R.id.rv_scroll_view_lv);
        // A new adapter replaces any earlier one on each bind, so clicks always read the latest
        // set-meal list in onSetMealClick.
        this.setMealAdapter = new SetMealAdapter(this, shopDetailEntity.getOptional().getSetMeal());
        this.setMealAdapter.setOnItemClickListener(this);
        this.setMealRecycler.setAdapter(this.setMealAdapter);
        this.setMealRecycler.setLayoutManager(linearLayoutManager);
    }

    /**
     * 绑定全场活动数据
     */
    private void bindActivities(ShopDetailEntity shopDetailEntity)
    {
        int wholeActivityCount;
        // The activity section is hidden only when both the activity list and the set-meal list
        // are empty, because the set-meal list sits in the same section.
        if (shopDetailEntity.getActivity().getActivityList().size() < 1 && shopDetailEntity.getOptional().getSetMeal().size() < 1) {
            this.activityLayout.setVisibility(View.GONE);
        }
        wholeActivityCount = shopDetailEntity.getActivity().getActivityList().size();
        if (wholeActivityCount > 3) {
            this.wholeRecycler.removeItemDecoration(this.wholeItemDecoration);
            this.wholeRecycler.addItemDecoration(this.wholeItemDecoration);
        }
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Up to three activities go into the fixed slots via bindActivityItem; from four on, the
        // recycler with its adapter is used and this class receives the item, coupon and show-more
        // callbacks.
        switch (wholeActivityCount) {
            case 0:
                setActivityItemsVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
                break;
            case 1:
                this.whollyLayout.setGravity(Gravity.CENTER);
                setActivityItemsVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                bindActivityItem(shopDetailEntity.getActivity().getActivityList().get(0), this.content1Text, this.dole1Text, this.tag1Image, this.layout1RelativeLayout);
                break;
            case 2:
                this.whollyLayout.setGravity(Gravity.CENTER);
                setActivityItemsVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                bindActivityItem(shopDetailEntity.getActivity().getActivityList().get(0), this.content1Text, this.dole1Text, this.tag1Image, this.layout1RelativeLayout);
                bindActivityItem(shopDetailEntity.getActivity().getActivityList().get(1), this.content2Text, this.dole2Text, this.tag2Image, this.layout2RelativeLayout);
                break;
            case 3:
                this.whollyLayout.setGravity(Gravity.CENTER);
                setActivityItemsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                bindActivityItem(shopDetailEntity.getActivity().getActivityList().get(0), this.content1Text, this.dole1Text, this.tag1Image, this.layout1RelativeLayout);
                bindActivityItem(shopDetailEntity.getActivity().getActivityList().get(1), this.content2Text, this.dole2Text, this.tag2Image, this.layout2RelativeLayout);
                bindActivityItem(shopDetailEntity.getActivity().getActivityList().get(2), this.activityContent3Text, this.activityDole3Text, this.activityTag3Image, this.activityItem3Layout);
                break;
            default:
                setActivityItemsVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                this.activityAdapter = new ActivityAdapter(this, shopDetailEntity.getActivity().getActivityList());
                this.wholeRecycler.setAdapter(this.activityAdapter);
                this.activityAdapter.setOnItemClickListener(this);
                this.activityAdapter.setOnCouponClickListener(this);
                this.wholeMoreView.setOnShowMoreListener(this);
                break;

        }
        // Applying wrap-content params after the switch lets the container shrink to the visible
        // slots.
        this.whollyLayout.setLayoutParams(layoutParams2);
    }

    /**
     * Arguments are View visibility constants for slot one, two, three and the slide-for-more
     * view, in that order; the privilege and facility helpers below follow the same pattern.
     */
    private void setActivityItemsVisibility(int one, int two, int three, int moreViews)
    {
        this.layout1RelativeLayout.setVisibility(one);
        this.layout2RelativeLayout.setVisibility(two);
        this.activityItem3Layout.setVisibility(three);
        this.wholeMoreView.setVisibility(moreViews);
    }

    /**
     * Despite its name, this drives the privilege slots and privilegeMoreView; bindPrivileges is
     * its caller.
     */
    private void setWholeItemsVisibility(int one, int two, int three, int moreViews)
    {
        this.wholeItem1Layout.setVisibility(one);
        this.wholeItem2Layout.setVisibility(two);
        this.wholeItem3Layout.setVisibility(three);
        this.privilegeMoreView.setVisibility(moreViews);
    }

    private void setSettingItemsVisibility(int one, int two, int three, int moreViews)
    {
        this.setting1Layout.setVisibility(one);
        this.setting2Layout.setVisibility(two);
        this.setting3Layout.setVisibility(three);
        this.facilityMoreView.setVisibility(moreViews);
    }

    /**
     * Fills one fixed activity slot: remark text, action label and an icon with a matching pressed
     * background.
     */
    private void bindActivityItem(WhollyChildEntity wholeChild, TextView contentText, TextView dolTextView, ImageView iconImage, RelativeLayout contentLayout)
    {
        int iconType;
        int drawableID;
        int bgID = R.drawable.btn_coupon_press;
        contentText.setText(wholeChild.getRemark());
        // Activity type 0 is a page to enter; any other type is a coupon whose label follows its
        // status, 0 to receive, 1 to use, 2 already received. Other statuses leave the previous
        // label.
        if (wholeChild.getActivityType().intValue() == 0) {
            dolTextView.setText("立即进入");
        }
        else if (wholeChild.getCouponStatus().intValue() == 0) {
            dolTextView.setText("立即领取");
        }
        else if (wholeChild.getCouponStatus().intValue() == 1) {
            dolTextView.setText("立即使用");
        }
        else if (wholeChild.getCouponStatus().intValue() == 2) {
            dolTextView.setText("已领取");
        }
        // Icon types are single powers of two. Types 2 and 4 keep the default coupon background;
        // for example type 8 gives the new icon with its own pressed background.
        iconType = wholeChild.getIconType();
        drawableID = 0;
        switch (iconType) {
            case 1:
                drawableID = R.drawable.promotions;
                bgID = R.drawable.btn_promotion_press;
                break;
            case 2:
                drawableID = R.drawable.coupon;
                break;
            case 4:
                drawableID = R.drawable.free;
                break;
            case 8:
                drawableID = R.drawable.new_icon;
                bgID = R.drawable.btn_new_press;
                break;
            // Type 16 and unknown types leave drawableID at 0, so the icon is hidden below and the
            // slot keeps its background.
            case 16:
                break;
            case 32:
                drawableID = R.drawable.reduce;
                bgID = R.drawable.btn_reduce_press;
                break;
            case 64:
                drawableID = R.drawable.ticket;
                bgID = R.drawable.btn_ticket_press;
                break;
            case 128:
                drawableID = R.drawable.handsel;
                bgID = R.drawable.btn_handsel_press;
                break;
            case 256:
                drawableID = R.drawable.discount_ic;
                bgID = R.drawable.btn_discount_press;
                break;
            case 512:
                drawableID = R.drawable.priority;
                bgID = R.drawable.btn_priority_press;
                break;
            default:
                bgID = 0;
                break;

        }
        // The background is set only when an icon exists, so bgID 0 from the default case is never
        // applied.
        if (drawableID == 0) {
            iconImage.setVisibility(View.GONE);
        } else {
            contentLayout.setBackgroundResource(bgID);
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setBackgroundResource(drawableID);
        }
    }

    /**
     * 绑定信息数据
     */
    private void bindPrivileges(ShopDetailEntity shopDetailEntity)
    {
        int privilegeCount;
        // Privilege counts of 0 to 3 use the fixed slots; more than 3 use the privilege recycler.
        // Every branch places the section below the discount block with RelativeLayout params, so
        // its parent must be a RelativeLayout for the rule to take effect.
        privilegeCount = shopDetailEntity.getMain().getPrivileges().size();
        if (privilegeCount < 1) {
            this.privilegeLayout.setVisibility(View.GONE);
        }
        // Removing before adding keeps one spacing decoration across repeated binds.
        if (privilegeCount > 3) {
            this.privilegeRecycler.removeItemDecoration(this.privilegeItemDecoration);
            this.privilegeRecycler.addItemDecoration(this.privilegeItemDecoration);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ArrayList<PrivilegeChildEntity> privilegeChildList = shopDetailEntity.getMain().getPrivileges();
        switch (privilegeCount) {
            case 0:
                layoutParams.addRule(RelativeLayout.BELOW, R.id.lly_discount);
                setWholeItemsVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
                break;
            case 1:
                this.privilegeLayout.setGravity(Gravity.CENTER);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.lly_discount);
                setWholeItemsVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                loadPrivilege(privilegeChildList.get(0).getIcon(), this.wholeTarget1Image, this.wholeName1Text, privilegeChildList.get(0).getName());
                break;
            case 2:
                this.privilegeLayout.setGravity(Gravity.CENTER);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.lly_discount);
                setWholeItemsVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                loadPrivilege(privilegeChildList.get(0).getIcon(), this.wholeTarget1Image, this.wholeName1Text, privilegeChildList.get(0).getName());
                loadPrivilege(privilegeChildList.get(1).getIcon(), this.wholeTarget2Image, this.wholeName2Text, privilegeChildList.get(1).getName());
                break;
            case 3:
                this.privilegeLayout.setGravity(Gravity.CENTER);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.lly_discount);
                setWholeItemsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                loadPrivilege(privilegeChildList.get(0).getIcon(), this.wholeTarget1Image, this.wholeName1Text, privilegeChildList.get(0).getName());
                loadPrivilege(privilegeChildList.get(1).getIcon(), this.wholeTarget2Image, this.wholeName2Text, privilegeChildList.get(1).getName());
                loadPrivilege(privilegeChildList.get(2).getIcon(), this.wholeTarget3Image, this.wholeName3Text, privilegeChildList.get(2).getName());
                break;
            // Only this branch creates privilegeAdapter, and onPrivilegeClick handles its item
            // clicks.
            default:
                layoutParams.addRule(RelativeLayout.BELOW, R.id.lly_discount);
                setWholeItemsVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                this.privilegeAdapter = new PrivilegeAdapter(this, shopDetailEntity.getMain().getPrivileges());
                this.privilegeAdapter.setOnItemClickListener(this);
                break;
        }
        this.privilegeLayout.setLayoutParams(layoutParams);
        // Both calls run for every count; with three or fewer privileges on a first bind the
        // adapter is still null, so the recycler receives no adapter.
        this.privilegeMoreView.setup();
        this.privilegeRecycler.setAdapter(this.privilegeAdapter);
    }

    /**
     * Same steps as loadFacility, for a privilege slot's icon and name.
     */
    public void loadPrivilege(String urlString, ImageView imageView, TextView textView, String string)
    {
        ImageLoader.display(this, urlString, imageView);
        textView.setText(string);
    }

    /**
     * Balance-enabled shops are rated by their maximum discount, other shops by their plain
     * discount; bindShopDetail uses the result to choose the digit images.
     */
    private float getDiscountRate(ShopDetailEntity shopDetailEntity)
    {
        float discount;
        if (shopDetailEntity.getMain().isCanUseBalance())
            discount = shopDetailEntity.getMain().getMaxDiscount();
        else
            discount = shopDetailEntity.getMain().getDiscount();
        return discount;
    }

    /**
     * Opens the full activity list for this shop with the shop name as title; the null argument is
     * passed through to WhollyActivity unchanged.
     */
    @Override
    public void openWhollyActivity()
    {
        WhollyActivity.start(this, this.shopId, null, this.shopDetail.getMain().getName());
    }

    @Override
    public void handleBannerTouch(View view, MotionEvent event) {
        // Actions are the MotionEvent constants: 0 is ACTION_DOWN, which pauses auto-scroll while
        // a finger holds the banner; 1 (ACTION_UP) and 2 (ACTION_MOVE) hand control back to
        // refreshBannerState, which restarts it for multi-image banners.
        switch (event.getAction()) {
            case 0:
                this.bannerPager.stopAutoScroll();
                return;
            case 1:
                refreshBannerState();
                return;
            case 2:
                refreshBannerState();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The pager is null-checked because onPause could in principle run before initViews
        // assigned it.
        if (this.bannerPager != null) {
            this.bannerPager.stopAutoScroll();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Auto-scroll is paused in onPause, so it is restarted here whenever the page returns to
        // the foreground.
        refreshBannerState();
    }

    private void refreshBannerState()
    {
        // bannerAdapter is only created by initBanner, so checking it first keeps shopDetail from
        // being read before a detail has been loaded, for example in the first onResume.
        if (this.bannerAdapter == null || this.shopDetail.getMain().getBannerPic() == null)
            return;

        // A single image stops auto-scroll so the pager does not slide to itself.
        if (this.bannerAdapter.getItems().size() > 1)
            this.bannerPager.startAutoScroll();
        else
            this.bannerPager.stopAutoScroll();
    }

    /**
     * Finds every view, attaches click listeners and layout managers, then creates the spacing
     * decorations. The header height is a fixed 110 pixels.
     */
    public void initViews()
    {
        this.headerLayout = (LinearLayout) findViewById(R.id.lly_header);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 110);
        // On KitKat and later the status bar is made translucent, so the content draws under it
        // and the header is pushed down by the status bar height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            if (this.statusBarHeight < 1)
                this.statusBarHeight = 45;
            layoutParams.setMargins(0, this.statusBarHeight, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        this.headerLayout.setLayoutParams(layoutParams);
        this.scrollView = (ShopDetailScrollView) findViewById(R.id.scrollview_ll);
        // The touch listener returns false, so the scroll view still handles every touch itself.
        this.scrollView.setOnTouchListener(new HeaderTouchListener());

        this.bannerPager = (AutoScrollViewPager) findViewById(R.id.activity_ad_viewpager);
        this.headerView = findViewById(R.id.view_header);
        this.telLayout = (LinearLayout) findViewById(R.id.lly_tel);
        this.addressLayout = (LinearLayout) findViewById(R.id.lly_address);
        this.otherShopText = (TextView) findViewById(R.id.tv_other_shop);
        this.checkDetailText = (TextView) findViewById(R.id.tv_check_detail);
        this.checkMoreText = (TextView) findViewById(R.id.tv_check_more);
        this.briefShowText = (TextView) findViewById(R.id.tv_brief_show);
        this.lvLayout = (LinearLayout) findViewById(R.id.lly_lv);
        this.payText = (TextView) findViewById(R.id.tv_pay);
        this.imgCountText = (TextView) findViewById(R.id.tv_img_count);
        this.categoryText = (TextView) findViewById(R.id.tv_category);
        this.shareCountText = (TextView) findViewById(R.id.tv_share_count);
        this.averagePriceText = (TextView) findViewById(R.id.tv_average_price);
        this.recommendText = (TextView) findViewById(R.id.tv_last_content);
        this.numImage1 = (ImageView) findViewById(R.id.img_num1);
        this.numImage2 = (ImageView) findViewById(R.id.img_num2);
        this.locationText = (TextView) findViewById(R.id.tv_location);
        this.addressText = (TextView) findViewById(R.id.tv_address);
        this.serviceText = (TextView) findViewById(R.id.tv_service);
        this.viewLayout = (LinearLayout) findViewById(R.id.lly_view);
        this.discountDropText = (TextView) findViewById(R.id.tv_discount_drop);
        this.discountContentText = (TextView) findViewById(R.id.tv_discount_content_drop);
        this.numImageDropOne = (ImageView) findViewById(R.id.img_num_one);
        this.numImageDropTwo = (ImageView) findViewById(R.id.img_num_two);
        this.payPrivilegeList = (ListViewForScrollView) findViewById(R.id.lv_up_view);
        this.followImage = (ImageView) findViewById(R.id.img_follow);
        this.shareImage = (ImageView) findViewById(R.id.img_share);
        this.iconOneImage = (ImageView) findViewById(R.id.img_icon_one);
        this.payLeftLayout = (LinearLayout) findViewById(R.id.lly_pay_left);
        this.cardBillImage = (ImageView) findViewById(R.id.img_card_bill);
        this.arrivedImage = (ImageView) findViewById(R.id.img_arrived);
        this.titleText = (TextView) findViewById(R.id.shop_detail_title);
        this.backLayout = (LinearLayout) findViewById(R.id.shop_detail_back);
        this.backImage = (ImageView) findViewById(R.id.img_back);
        this.shareLayout = (LinearLayout) findViewById(R.id.shop_detail_share);
        this.followLayout = (LinearLayout) findViewById(R.id.lly_shop_follow);
        this.payCheckBox = (CheckBox) findViewById(R.id.cb_up);
        this.payDetailLayout = (LinearLayout) findViewById(R.id.lly_pay_detail);
        this.privilegeLayout = (LinearLayout) findViewById(R.id.lly_privilege);
        this.briefShowLayout = (LinearLayout) findViewById(R.id.lly_content);
        this.facilityLayout = (LinearLayout) findViewById(R.id.lly_facility);
        this.activityLayout = (LinearLayout) findViewById(R.id.lly_activity);
        this.explainLayout = (LinearLayout) findViewById(R.id.lly_explain);
        this.discountLayout = (LinearLayout) findViewById(R.id.lly_discount);
        this.whollyLayout = (LinearLayout) findViewById(R.id.lly_wholly);
        this.settingLayout = (LinearLayout) findViewById(R.id.lly_setting);
        this.hasDiscountLayout = (LinearLayout) findViewById(R.id.lly_has_discount);
        this.noDiscountTagText = (TextView) findViewById(R.id.tv_no_discount_tags);
        // Click listeners are attached only to views already found above; the slot views found
        // later get their clicks through the public goToClick methods.
        bindClickListeners();
        // Each recycler gets its own LinearLayoutManager instance, since a RecyclerView rejects a
        // manager already attached to another one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.privilegeMoreView = (SlideLeftToLoadMoreView) findViewById(R.id.left_more_load);
        this.privilegeRecycler = (RecyclerView) findViewById(R.id.rv_scroll_view);
        this.privilegeRecycler.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.wholeMoreView = (SlideLeftToLoadMoreView) findViewById(R.id.more_left_load_wholly);
        this.wholeRecycler = (RecyclerView) findViewById(R.id.rv_scroll_view_wholly);
        this.wholeRecycler.setLayoutManager(linearLayoutManager1);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.facilityMoreView = (SlideLeftToLoadMoreView) findViewById(R.id.more_left_load_room);
        this.facilityRecycler = (RecyclerView) findViewById(R.id.rv_scroll_view_room);
        this.facilityRecycler.setLayoutManager(linearLayoutManager2);
        initActivityViews();
        initWholeViews();
        initSettingViews();
        // Decorations use the horizontal orientation value 1 with a spacing read from dimension
        // resources; privilege, activity and facility binds add them only when a list is longer
        // than three.
        this.wholeItemDecoration = SpacingItemDecoration.create(this, 1, getResources().getDimensionPixelSize(R.dimen.shop_wholly_item));
        this.privilegeItemDecoration = SpacingItemDecoration.create(this, 1, getResources().getDimensionPixelSize(R.dimen.item_privilege));
        this.setMealItemDecoration = SpacingItemDecoration.create(this, 1, getResources().getDimensionPixelSize(R.dimen.item_shop_set));
    }

    /**
     * Looks up the three fixed facility slots; must run before bindFacilities touches them.
     */
    public void initSettingViews()
    {
        this.setting1Layout = (LinearLayout) findViewById(R.id.lly_setting01);
        this.settingTarget1Image = (ImageView) findViewById(R.id.img_target_tag01);
        this.settingTagName1Text = (TextView) findViewById(R.id.tv_tag_name01);
        this.setting2Layout = (LinearLayout) findViewById(R.id.lly_setting02);
        this.settingTarget2Image = (ImageView) findViewById(R.id.img_target_tag02);
        this.settingTagName2Text = (TextView) findViewById(R.id.tv_tag_name02);
        this.setting3Layout = (LinearLayout) findViewById(R.id.lly_setting03);
        this.settingTarget3Image = (ImageView) findViewById(R.id.img_target_tag03);
        this.settingTagName3Text = (TextView) findViewById(R.id.tv_tag_name03);
    }

    /**
     * Looks up the three fixed privilege slots used by bindPrivileges.
     */
    public void initWholeViews()
    {
        this.wholeItem1Layout = (LinearLayout) findViewById(R.id.lly_whole01);
        this.wholeTarget1Image = (ImageView) findViewById(R.id.img_target01);
        this.wholeName1Text = (TextView) findViewById(R.id.tv_name01);
        this.wholeItem2Layout = (LinearLayout) findViewById(R.id.lly_whole02);
        this.wholeTarget2Image = (ImageView) findViewById(R.id.img_target02);
        this.wholeName2Text = (TextView) findViewById(R.id.tv_name02);
        this.wholeItem3Layout = (LinearLayout) findViewById(R.id.lly_whole03);
        this.wholeTarget3Image = (ImageView) findViewById(R.id.img_target03);
        this.wholeName3Text = (TextView) findViewById(R.id.tv_name03);
    }

    /**
     * Looks up the three fixed activity slots used by bindActivityItem, setActivityItemsVisibility
     * and setActivityButtonText.
     */
    private void initActivityViews()
    {
        this.layout1RelativeLayout = (RelativeLayout) findViewById(R.id.rl_layout01);
        this.header1Layout = (RelativeLayout) findViewById(R.id.rl_header01);
        this.tag1Image = (ImageView) findViewById(R.id.img_tag01);
        this.content1Text = (TextView) findViewById(R.id.tv_content01);
        this.bottom1Layout = (RelativeLayout) findViewById(R.id.rl_bottom01);
        this.dole1Text = (TextView) findViewById(R.id.tv_dole01);
        this.layout2RelativeLayout = (RelativeLayout) findViewById(R.id.rl_layout02);
        this.header2Layout = (RelativeLayout) findViewById(R.id.rl_header02);
        this.tag2Image = (ImageView) findViewById(R.id.img_tag02);
        this.content2Text = (TextView) findViewById(R.id.tv_content02);
        this.bottom2Layout = (RelativeLayout) findViewById(R.id.rl_bottom02);
        this.dole2Text = (TextView) findViewById(R.id.tv_dole02);
        this.activityItem3Layout = (RelativeLayout) findViewById(R.id.rl_layout03);
        this.activityHeader3Layout = (RelativeLayout) findViewById(R.id.rl_header03);
        this.activityTag3Image = (ImageView) findViewById(R.id.img_tag03);
        this.activityContent3Text = (TextView) findViewById(R.id.tv_content03);
        this.activityBottom3Layout = (RelativeLayout) findViewById(R.id.rl_bottom03);
        this.activityDole3Text = (TextView) findViewById(R.id.tv_dole03);
    }

    /**
     * All these views share onClick, which dispatches on view id; the pay checkbox has no case
     * there, so its state changes are handled through PayCheckedListener instead.
     */
    private void bindClickListeners()
    {
        this.cardBillImage.setOnClickListener(this);
        this.payLeftLayout.setOnClickListener(this);
        this.payText.setOnClickListener(this);
        this.payCheckBox.setOnClickListener(this);
        this.telLayout.setOnClickListener(this);
        this.addressLayout.setOnClickListener(this);
        this.checkMoreText.setOnClickListener(this);
        this.otherShopText.setOnClickListener(this);
        this.checkDetailText.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.followLayout.setOnClickListener(this);
    }

    /**
     * Registers a global layout listener on the banner pager so work can run once the view tree
     * has been laid out.
     */
    public void addLayoutListener()
    {
        this.bannerPager.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    @Override
    public void onSetMealClick(View view, int position)
    {
        // Guards against clicks before an adapter exists or on an empty list; the product page
        // gets the item's ID and this shop's id.
        if (this.setMealAdapter != null) {
            if (this.setMealAdapter.getItems().size() < 1) {
                return;
            }
            ProductDetailActivity.start(this, this.setMealAdapter.getItems().get(position).getID(), this.shopId);
        }
    }

    @Override
    public void onActivityItemClick(View view, int position)
    {
        // Position comes from the activity adapter, so it indexes the adapter's items; the try
        // block keeps a failing lookup from crashing the page.
        try {
            if (this.activityAdapter != null) {
                if (this.activityAdapter.getItems().size() < 1) {
                    return;
                }
                handleActivityClick(position, this.activityAdapter.getItems().get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCouponClick(View view, int position)
    {
        // The coupon button of a recycler item opens the activity directly instead of receiving
        // the coupon first.
        try {
            if (this.activityAdapter != null) {
                if (this.activityAdapter.getItems().size() < 1) {
                    return;
                }
                WhollyChildEntity c_whollyChild = this.activityAdapter.getItems().get(position);
                openActivity(c_whollyChild);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the coupon code and shop id; the position travels with the callback so
     * handleReceiveResult can update the same slot or row.
     */
    public void receiveCoupon(String couponID, int position)
    {
        ReceiveDiscountRequest receiveDiscountRequest = new ReceiveDiscountRequest();
        receiveDiscountRequest.setCouponCode(couponID);
        receiveDiscountRequest.setShopId(this.shopId);
        RequestSender.send(new TakeCouponCallback(this, this, "/user/takePnCoupon", receiveDiscountRequest, R.string.receive_discount, position));
    }

    /**
     * Merges a received coupon's new state into the local model. Fewer than four activities means
     * the fixed slots are on screen, so the entity in shopDetail is updated and the slot label
     * rewritten; otherwise the adapter row is updated and refreshed.
     */
    void handleReceiveResult(WhollyChildResponseNew responseNew, int position)
    {
        WhollyChildEntity whollyChild;
        whollyChild = responseNew.getData();
        if (this.shopDetail.getActivity().getActivityList().size() < 4) {
            WhollyChildEntity whollyChild1 = this.shopDetail.getActivity().getActivityList().get(position);
            copyCouponState(whollyChild, whollyChild1);
            // Labels follow bindActivityItem: status 0 to receive, 1 to use, 2 already received.
            if (whollyChild1.getCouponStatus().intValue() == 0) {
                setActivityButtonText("立即领取", position);
            } else if (whollyChild1.getCouponStatus().intValue() == 1) {
                setActivityButtonText("立即使用", position);
            } else if (whollyChild1.getCouponStatus().intValue() == 2) {
                this.setActivityButtonText("已领取", position);
            }
        }
        else {
            WhollyChildEntity whollyChild2 = this.activityAdapter.getItems().get(position);
            copyCouponState(whollyChild, whollyChild2);
            this.activityAdapter.refreshItem(position);
        }
    }

    /**
     * Only positions 0 to 2 map to slots; any other position changes nothing.
     */
    public void setActivityButtonText(String string, int position)
    {
        if (position == 0) {
            this.dole1Text.setText(string);
        } else if (position == 1) {
            this.dole2Text.setText(string);
        } else if (position == 2) {
            this.activityDole3Text.setText(string);
        }
    }

    /**
     * Copies status, validity text and coupon user id from the response; the coupon code is not
     * copied but overwritten on the target.
     */
    private void copyCouponState(WhollyChildEntity source, WhollyChildEntity target)
    {
        target.setCouponStatus(source.getCouponStatus());
        target.setValidTimeStr(source.getValidTimeStr());
        target.setCouponCode("");
        target.setCouponUserId(source.getCouponUserId());
    }

    @Override
    public void onClick(View view)
    {
        // Clicks before the detail loads, or when it has no main record, are ignored.
        if (this.shopDetail != null) {
            if (this.shopDetail.getMain() == null) {
                return;
            }
            switch (view.getId()) {
                // Paying requires login; a logged-out user's tap does nothing here.
                case R.id.tv_pay:
                    if (VCardAppcation.isLoggedIn()) {
                        goToIndependentPay();
                    }
                    break;
                case R.id.lly_pay_left:
                    togglePayDetail();
                    break;
                case R.id.shop_detail_back:
                case R.id.img_back:
                    onBackPressed();
                    break;
                // Follow requests are sent only for logged-in users and shops not yet followed.
                case R.id.lly_shop_follow:
                    if (VCardAppcation.isLoggedIn() && !this.shopDetail.getMain().isFollowed()) {
                        followShop();
                    }
                    break;
                case R.id.shop_detail_share:
                    try {
                        showShareDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The card-bill helper dialog needs no shop data beyond the guard above.
                case R.id.img_card_bill:
                    new CardBillHelper(this).show();
                    break;
                case R.id.lly_tel:
                    PhoneCallUtils.makeCall(this, this.shopDetail.getMain().getPhone());
                    break;
                case R.id.lly_address:
                    // The map receives the shop name and its coordinates from the main record.
                    MapActivity.launch(this, this.shopDetail.getMain().getName(), this.shopDetail.getMain().getLatitude(), this.shopDetail.getMain().getLongitude());
                    break;
                case R.id.tv_other_shop:
                    SearchShopListActivity.start(this, this.shopDetail.getMain().getPartnerId());
                    break;
                // Opens the first brief-show URL, the same one that made this link visible in
                // bindShopDetail.
                case R.id.tv_check_detail:
                    if (this.shopDetail.getOptional().getBriefShow() != null && this.shopDetail.getOptional().getBriefShow().size() >= 1) {
                        WebViewActivityNew.start(this, this.shopDetail.getOptional().getBriefShow().get(0).getShowUrl());
                    }
                    break;
                case R.id.tv_check_more:
                    MoreEvaluateActivity.start(this, shopId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses payDetailLayout's visibility as the open or closed state. Opening rebuilds the
     * pay-privilege list, or hides its container when there is nothing to show, and swaps the
     * checkbox background; closing only hides the panel and restores the closed background.
     */
    void togglePayDetail()
    {
        PayPrivilegeAdapter payPrivilegeAdapter;
        if (this.payDetailLayout.getVisibility() == View.GONE) {
            if (this.shopDetail.getPayOption() != null && this.shopDetail.getPayOption().getPayPrivileges().size() > 0) {
                payPrivilegeAdapter = new PayPrivilegeAdapter(this);
                payPrivilegeAdapter.addMoreItems(this.shopDetail.getPayOption().getPayPrivileges());
                this.payPrivilegeList.setAdapter(payPrivilegeAdapter);
            } else
                this.lvLayout.setVisibility(View.GONE);
            // The scroll view is reset to full width and content height each time the panel opens.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.scrollView.setLayoutParams(layoutParams);
            this.payCheckBox.setBackgroundResource(R.drawable.open);
            this.payDetailLayout.setVisibility(View.VISIBLE);
        } else {
            this.payDetailLayout.setVisibility(View.GONE);
            this.payCheckBox.setBackgroundResource(R.drawable.shop_pay_close);
        }
    }

    /**
     * The request code 1 is what onActivityResult matches; nothing starts if no detail is loaded.
     */
    private void goToIndependentPay()
    {
        Intent intent = new Intent(this, IndependentPayActivity.class);
        if (this.shopDetail != null) {
            intent.putExtra("shopId", this.shopId);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result code of 1 from the pay screen hides the follow button.
        if (requestCode == 1 && resultCode == 1) {
            this.followLayout.setVisibility(View.GONE);
        }
        // The superclass call comes after the local handling so other result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reacts to the three local broadcast actions registered in registerShopReceiver; trade and
     * login events reload the detail, a follow event hides the follow button.
     */
    class ShopEventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only actions in the filter reach this receiver, so the action is one of the three
            // cases.
            switch (intent.getAction()) {
                case "trade_finish_loading":
                    loadShopDetail(NewShopDetailActivity.this.shopId);
                    break;
                case "loginStatusChanged":
                    loadShopDetail(NewShopDetailActivity.this.shopId);
                    break;
                case "newFollowNotification":
                    NewShopDetailActivity.this.followLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 注册商店事件状态变化的接收器
     */
    private void registerShopReceiver()
    {
        // Registration is local to the app process through LocalBroadcastManager, so only
        // broadcasts sent through the same manager arrive.
        LocalBroadcastManager broadcastManager;
        IntentFilter intentFilter;
        broadcastManager = LocalBroadcastManager.getInstance(this);
        this.shopEventReceiver = new ShopEventReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("trade_finish_loading");
        intentFilter.addAction("newFollowNotification");
        intentFilter.addAction("loginStatusChanged");
        broadcastManager.registerReceiver(this.shopEventReceiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering here pairs with the registration in onCreate so the receiver does not
        // outlive the activity.
        super.onDestroy();
        unregisterShopReceiver();
    }

    /**
     * 取消注册商店状态变化的接收者
     */
    private void unregisterShopReceiver()
    {
        // The null check covers a destroy that happens before registerShopReceiver ran.
        if (this.shopEventReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.unregisterReceiver(this.shopEventReceiver);
        }
    }


    /**
     * Sends a follow request with the partner id, shop id and the logged-in username; onClick
     * already checks login and follow state before calling it.
     */
    private void followShop()
    {
        if (this.shopDetail == null || this.shopDetail.getMain() == null) {
            return;
        }
        FollowRequest followRequest = new FollowRequest();
        followRequest.setPartnerId(this.shopDetail.getMain().getPartnerId());
        followRequest.setShopId(this.shopId);
        followRequest.setUsername(VCardAppcation.getUsername());
        RequestSender.send(new FollowCallback(this, this, "/user/follow", followRequest));
    }

    public void showShareDialog()
    {
        // The share window gets the shop name, recommend words, cover image and share URL, and is
        // anchored at the bottom of the window's decor view.
        new SocialShareWindow(this, this.shopDetail.getMain().getName(), this.shopDetail.getMain().getRecommendWords(), this.shopDetail.getMain().getCoverImage(), this.shopDetail.getMain().getShareUrl()).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 打开会员卡信息界面
     */
    @Override
    public void onPrivilegeClick(View view, int position)
    {
        // The clicked position is not used; every privilege opens the same card page for the
        // shop's main record.
        if (this.shopDetail != null) {
            CardPrivilegeActivity.start(this, this.shopDetail.getMain());
        }
    }

    /**
     * Fades the header in as the page scrolls down: background goes from transparent to white and
     * the title from transparent to black, while the icons switch from white to black once the
     * header is mostly opaque.
     */
    @Override
    public void onScrolled(int x, int y, int oldX, int oldY) {
        int dy;
        float alpha;
        // A negative offset or a scroll view at the very top resets the header and the title to
        // fully transparent.
        if (y < 0 || this.scrollView.getScrollY() == 0) {
            this.headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            this.titleText.setTextColor(getResources().getColor(android.R.color.transparent));
        } else {
            // scrollThreshold stays 0 until it is assigned. While it is 0, this check fails
            // for every y, so the header keeps its last colours. Offsets at or beyond the
            // threshold are clamped to it, so the header becomes fully opaque.
            if (y > 0 && this.scrollThreshold > 0) {
                dy = Math.min(y, this.scrollThreshold);
                // Alpha scales linearly with the clamped offset; with a threshold of 300, y = 150
                // gives 127.5, truncated to 127, so the header is half opaque and the icons stay
                // white.
                alpha = (((float) dy) / ((float) this.scrollThreshold)) * 255.0F;
                this.titleText.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                this.headerView.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                // Icons turn black when alpha passes 175, that is once the offset exceeds about 69
                // percent of the threshold; with a threshold of 300 that happens past y = 205.
                if (alpha > 175.0F) {
                    this.backImage.setBackgroundResource(R.drawable.arrow_black);
                    this.shareImage.setBackgroundResource(R.drawable.share_black);
                    this.followImage.setBackgroundResource(R.drawable.collect_black);
                } else {
                    this.backImage.setBackgroundResource(R.drawable.arrow_white);
                    this.shareImage.setBackgroundResource(R.drawable.share_white);
                    this.followImage.setBackgroundResource(R.drawable.collect_white);
                }
            }
        }
    }
    /**
     * 全场活动点击第一个
     */
    public void goToClickTopFirst(View view)
    {
        // The public View parameter gives these methods the signature used by layout onClick
        // handlers; each checks the list is long enough for its index before opening it.
        if (this.shopDetail != null && this.shopDetail.getActivity() != null && this.shopDetail.getActivity().getActivityList().size() >= 1)
        {
            openActivity(this.shopDetail.getActivity().getActivityList().get(0));
            return;
        }
    }
    /**
     * 全场活动点击第二个
     */
    public void goToClickTopTwo(View view)
    {
        if (this.shopDetail != null && this.shopDetail.getActivity() != null && this.shopDetail.getActivity().getActivityList().size() >= 2)
        {
            openActivity(this.shopDetail.getActivity().getActivityList().get(1));
            return;
        }
    }
    /**
     * 全场活动点击第三个
     */
    public void goToClickTopThree(View view)
    {
        if (this.shopDetail != null && this.shopDetail.getActivity() != null && this.shopDetail.getActivity().getActivityList().size() >= 3)
        {
            openActivity(this.shopDetail.getActivity().getActivityList().get(2));
            return;
        }
    }

    /**
     * Page activities (type 0) open in a web view when they need no login or the user is logged
     * in; other types open the coupon detail for logged-in users only. Failures are caught and
     * printed so a tap never crashes the page.
     */
    private void openActivity(WhollyChildEntity child) {
        try {
            if (child.getActivityType().intValue() == 0) {
                if (!child.isNeedLogin() || VCardAppcation.isLoggedIn()) {
                    WebViewActivityNew.start(this, child.getPageUrl(), child.getShareInfo());
                }
            } else if (VCardAppcation.isLoggedIn()) {
                ShopDiscountActivity.start(this, child.getCouponCode(), child.getCouponUserId(), this.shopId, this.shopDetail.getMain().getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 领取或使用优惠券 */
    public void goToClickBottomFirst(View view)
    {
        // Bottom-slot buttons go through handleActivityClick, which can also receive a coupon,
        // unlike the top-slot taps.
        openActivityAt(0);
    }
    /** 领取或使用优惠券 */
    public void goToClickBottomTwo(View view)
    {
        openActivityAt(1);
    }
    /** 领取或使用优惠券 */
    public void goToClickBottomThree(View view)
    {
        openActivityAt(2);
    }

    /**
     * Page activities open in a web view as in openActivity; for coupons, status 0 starts
     * receiving, status 1 opens the merchant coupon card, and any other status opens the coupon
     * detail. Logged-out users get no action for coupons.
     */
    private void handleActivityClick(int position, WhollyChildEntity activity)
    {
        if (activity.getActivityType().intValue() == 0) {
            if (!activity.isNeedLogin() || VCardAppcation.isLoggedIn()) {
                WebViewActivityNew.start(this, activity.getPageUrl(), activity.getShareInfo());
            }
        } else if (VCardAppcation.isLoggedIn()) {

            if (activity.getCouponStatus().intValue() == 0) {
                // The position is carried into receiveCoupon so the response can update the same
                // slot.
                receiveCoupon(activity.getCouponCode(), position);
            } else if (activity.getCouponStatus().intValue() == 1) {
                MerchantCouponActivity.start(this, MerchantCouponActivity.toCard(activity), this.shopId, this.shopDetail.getMain().getName(), false);
            } else {
                ShopDiscountActivity.start(this, activity.getCouponCode(), activity.getCouponUserId(), this.shopId, this.shopDetail.getMain().getName());
            }
        }
    }

    private void openActivityAt(int index)
    {
        // Guards against a missing detail or empty list before indexing the activity list.
        if (this.shopDetail != null && this.shopDetail.getActivity() != null && this.shopDetail.getActivity().getActivityList().size() >= 1) {
            handleActivityClick(index, this.shopDetail.getActivity().getActivityList().get(index));
        }
    }

    /** 查看会员卡信息 */
    public void goToCardPrivilegesActivity(View view)
    {
        // Same destination as onPrivilegeClick, for a tap on the card area instead of a list item.
        if (this.shopDetail != null) {
            CardPrivilegeActivity.start(this, this.shopDetail.getMain());
        }
    }

    /**
     * Picks the pay icon from the first pay privilege's icon type; the mapping differs from the
     * activity icons in bindActivityItem.
     */
    private void setPayIcon(ShopDetailEntity shopDetailEntity)
    {
        if (shopDetailEntity.getPayOption() != null && shopDetailEntity.getPayOption().getPayPrivileges().size() > 0) {
            int iconType = shopDetailEntity.getPayOption().getPayPrivileges().get(0).getIconType();
            int iconID = 0;
            switch (iconType) {
                case 1:
                    iconID = R.drawable.send_icon;
                    break;
                case 2:
                    iconID = R.drawable.reduce_icon;
                    break;
                case 4:
                    iconID = R.drawable.priority_icon;
                    break;
                case 8:
                    iconID = R.drawable.free_icon;
                    break;
                case 16:
                    iconID = R.drawable.discount_icons;
                    break;
                case 32:
                    iconID = R.drawable.promotions_icon;
                    break;
                case 64:
                    iconID = R.drawable.coupon_icon;
                    break;
                case 128:
                    iconID = R.drawable.new_icons;
                    break;
                case 256:
                    iconID = R.drawable.vcard_arrived;
                    break;
            }

            // Type 0 and types of 256 or more are skipped, so the vcard_arrived case is never
            // applied here; a nonzero type below 256 with no case sets resource 0, which clears
            // the background.
            if (iconType != 0 && iconType < 256)
                this.iconOneImage.setBackgroundResource(iconID);
        }
    }
    /**
     * 头部触摸监听类
     * 只在顶部负责对头部的View处理
     */
    private class HeaderTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving a finger while the view is at the top resets the header to
                    // transparent. When the view is not at the top, the case falls through to
                    // default, which does nothing.
                    if (view.getScrollY() == 0) {
                        NewShopDetailActivity.this.headerView.setBackgroundColor(NewShopDetailActivity.this.getResources().getColor(android.R.color.transparent));
                        NewShopDetailActivity.this.titleText.setTextColor(NewShopDetailActivity.this.getResources().getColor(android.R.color.transparent));
                        break;
                    }
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the scroll view keeps scrolling
            // normally.
            return false;
        }
    }
}
