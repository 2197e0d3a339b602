/*
 * Main shop list screen. Its title bar holds a city spinner, search, a scanner and a message icon,
 * and its tab pager gets its tabs from a tag list fetched for each city. onCreate enables
 * location, wires up the pager, requests tags for the saved city, requests messages, and registers
 * one local receiver for login, user-info and city-change broadcasts. A city picked in
 * ChooseCityActivityNew arrives as "cityChange"; it is saved, shown in the title and used to
 * reload the tags. onResume reselects the remembered tab, refreshes the unread icon and carries
 * out any navigation left pending in PendingNavigation.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.TabPagerAdapter;
import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.notification.PendingNavigation;
import com.selratra.vcard.util.MessageStore;
import com.selratra.vcard.utils.PrefsUtils;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.http.data.message.GetMessagesRequest;
import com.selratra.vcard.http.data.message.MarkMessageRequest;
import com.selratra.vcard.ui.ScannerActivity;
import com.selratra.vcard.ui.message.MessageActivity;
import com.selratra.vcard.ui.shoplist.data.CategoryTag;
import com.selratra.vcard.ui.shoplist.data.TagListRequest;
import com.selratra.vcard.view.EdgeEffectTextView;
import com.selratra.vcard.view.SpinnerTitleView;
import com.selratra.vcard.view.ViewPagerEx;

import java.util.Date;
import java.util.List;

public class ShopListActivityNew extends BaseActivity implements ViewPagerEx.DragToEndListener {

    TabLayout tabLayout;
    ViewPagerEx viewPager;
    private SpinnerTitleView titleView;
    private EdgeEffectTextView edgeEffectView;
    TabLayout.Tab currentTab;
    private ImageView messageIcon;
    private BroadcastReceiver statusReceiver;

    @Override
    public View setupTitleBar() {
        // The title bar is inflated without a parent. Its spinner title starts with the city that
        // ShopListHelper has saved.
        titleView = (SpinnerTitleView) getLayoutInflater().inflate(R.layout.titlebar_shop_list, null, false);
        messageIcon = (ImageView) titleView.findViewById(R.id.message);
        titleView.setTitleClickListener(new CityTitleListener());
        titleView.setMenuRes(R.drawable.icon_scan);
        titleView.setSpinnerTitle(ShopListHelper.getCity(this));
        messageIcon.setOnClickListener(new MessageIconClickListener(this));
        return titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        setEnableLocation(true);
        initViews();
        requestTags(ShopListHelper.getCity(this));
        requestMessages();
        registerReceivers();
    }

    /**
     * The pending flag is cleared before navigating, so a later resume does not repeat the
     * navigation. A null target opens the message list; otherwise the target's URL opens in the
     * web view and the target is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentTab != null) {
            currentTab.select();
        }
        updateMessageIcon();
        if (PendingNavigation.pending) {
            PendingNavigation.pending = false;
            if (PendingNavigation.target == null) {
                openMessages();
            } else {
                WebViewActivityNew.start(this, PendingNavigation.target.url);
                PendingNavigation.target = null;
            }
        }
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPagerEx) findViewById(R.id.container);
        edgeEffectView = (EdgeEffectTextView) findViewById(R.id.edge_effect_view);
        viewPager.setmEdgeEffectView(edgeEffectView);
        viewPager.setOnDragToEndListener(this);
        // Keeps up to ten pages alive on each side of the current page, so pages built from tags
        // are not recreated while swiping.
        viewPager.setOffscreenPageLimit(10);
    }


    private void requestTags(String city) {
        TagListRequest tagListRequest = new TagListRequest();
        tagListRequest.setCity(city);
        RequestSender.send(new TagListTask(this, this, "/home/tagList", tagListRequest, R.string.loading));
    }

    /**
     * A null or empty tag list returns early and leaves the earlier tabs as they were. After the
     * tabs are linked to the pages, one extra tab with a fixed label is appended; it has no page
     * in the adapter. The first tab is remembered so that onResume can reselect it.
     */
    final void setupTabs(List<CategoryTag> categories) {
        if (categories == null || categories.size() == 0) {
            return;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText("筛选"));
        currentTab = tabLayout.getTabAt(0);
        tabLayout.setOnTabSelectedListener(new TabSelectListener(this, viewPager));
    }

    /**
     * Logged-in users get the user path and also trigger the once-a-day coupon check, while guests
     * get the public path. Either way, the request asks for up to 100 messages newer than the
     * stored latest id.
     */
    private void requestMessages() {
        GetMessagesRequest request = new GetMessagesRequest();
        request.setLatestId(MessageStore.getLatestId(VCardAppcation.getContext()));
        request.setPageSize(100);
        String path;
        if (VCardAppcation.isLoggedIn()) {
            path = "/user/getMessages";
            checkBriefCoupons();
        } else {
            path = "/getMessages";
        }
        RequestSender.send(new GetMessagesTask(this, this, path, request));
    }

    /**
     * Joins the ids with a leading comma and then drops the first character: [3, 7, 9] builds
     * ",3,7,9" and sends "3,7,9". The early return for an empty list keeps substring(1) from
     * running on an empty builder.
     */
    final void markMessagesRead(List<Integer> messageNumbers) {
        if (messageNumbers.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < messageNumbers.size(); i++) {
            builder.append(",").append(messageNumbers.get(i));
        }
        MarkMessageRequest request = new MarkMessageRequest();
        request.setMessageList(builder.substring(1));
        RequestSender.send(new MarkMessagesTask(this, this, "/user/markMessages", request));
    }

    private void checkBriefCoupons() {
        // Limits this request to once every 24 hours, which is 24*60*60*1000 = 86,400,000 ms. The
        // stored time defaults to 0, so the first call always goes through. The new time is saved
        // before the request is sent, so the next request waits a full day whatever the result of
        // this one.
        long dayInMillSeconds = 24 * 60 * 60 * 1000;
        long lastCheckTime = PrefsUtils.getLong(this, "lastCheckTime", 0L);
        long currentTime = new Date().getTime();
        if (currentTime - lastCheckTime < dayInMillSeconds) {
            return;
        }
        PrefsUtils.putLong(this, "lastCheckTime", currentTime);
        RequestSender.send(new BriefCouponsTask(this, this, "/user/getBriefCoupons", null, currentTime));
    }

    /**
     * Reads the unread state from MessageStore on every call, so the icon shows whatever has been
     * stored there most recently.
     */
    final void updateMessageIcon() {
        if (MessageStore.hasUnread(VCardAppcation.getContext())) {
            messageIcon.setBackgroundResource(R.drawable.icon_have_msg);
        } else {
            messageIcon.setBackgroundResource(R.drawable.icon_no_msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * Dragging past the last page opens the shop select screen.
     */
    @Override
    public void onDragToEnd() {
        ShopSelectActivity.start(this);
    }

    final void openMessages() {
        MessageActivity.start(this);
    }

    /**
     * The city is saved first, so later getCity calls (the title bar and the city picker) see the
     * new city. The tags for that city are then reloaded.
     */
    private void changeCity(String city) {
        ShopListHelper.saveCity(this, city);
        titleView.setSpinnerTitle(city);
        requestTags(city);
    }

    /**
     * One receiver covers all four actions. unregisterReceivers sets the field to null, so a
     * second call does nothing.
     */
    private void registerReceivers() {
        statusReceiver = new ShopStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("didGetLocation");
        intentFilter.addAction("loginStatusChanged");
        intentFilter.addAction("updateUserInfo");
        intentFilter.addAction("cityChange");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    private class ShopStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Location updates are accepted here but trigger nothing.
                case "didGetLocation":
                    break;
                // A change in login or user info fetches messages again, and the fetch chooses the
                // user path or the guest path afresh.
                case "loginStatusChanged":
                case "updateUserInfo":
                    requestMessages();
                    break;
                case "cityChange":
                    // The extra name matches the one ChooseCityActivityNew.notifyCityChanged puts
                    // in the broadcast.
                    String city = intent.getStringExtra("selectCity");
                    changeCity(city);
                    break;
            }
        }
    }

    private class CityTitleListener extends TitleBarListener {

        public CityTitleListener() {
            super(ShopListActivityNew.this);
        }

        @Override
        public void onMenuClick() {
            Intent intent = new Intent(ShopListActivityNew.this, ScannerActivity.class);
            startActivity(intent);
        }

        @Override
        public void openSearch() {
            ShopSearchActivity.start(ShopListActivityNew.this);
        }

        @Override
        public void openCitySelect() {
            ChooseCityActivityNew.start(ShopListActivityNew.this, ShopListHelper.getCity(ShopListActivityNew.this));
        }
    }
}
