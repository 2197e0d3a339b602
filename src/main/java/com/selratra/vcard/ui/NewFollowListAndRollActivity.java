/*
 * Screen that shows the partners a user follows, or a login prompt when no user is logged in.
 * Creation builds the views, checks the login state once and registers a local broadcast receiver
 * that repeats that check whenever one of four actions arrives; each check made while logged in
 * reloads the list from the server. Clicks reported by the adapter route to a web page, a coupon
 * claim, a merchant coupon card, a discount page or a partner search. A claimed coupon's result is
 * copied into the adapter's own entry and only that row is redrawn, so positions passed to the
 * claim must still match the adapter's data when the reply arrives.
 */
package com.selratra.vcard.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.followListNew.FollowListAdapter;
import com.selratra.vcard.adapter.TitleBarListener;
import com.selratra.vcard.dialog.ConfirmDialog;
import com.selratra.vcard.http.data.followListNew.FollowListEntity;
import com.selratra.vcard.http.data.followListNew.FollowListRequest;
import com.selratra.vcard.http.data.followListNew.PartnerListEntity;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountRequest;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponseNew;
import com.selratra.vcard.utils.RequestSender;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.ui.shopDetail.MerchantCouponActivity;
import com.selratra.vcard.ui.shopDetail.SearchShopListActivity;
import com.selratra.vcard.ui.shopDetail.WhollyActivity;
import com.selratra.vcard.ui.shoplist.ShopSearchActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家列表
 */
public class NewFollowListAndRollActivity extends BaseActivity implements
        View.OnClickListener,FollowListAdapter.OnPartnerClickListener,FollowListAdapter.OnActivityItemClickListener,FollowListAdapter.OnCouponItemClickListener,FollowListAdapter.OnPartnerActionListener{

    /**
     * Kept so unregisterLoginReceiver can remove the same instance; reset to null once removed.
     */
    LoginStatusReceiver loginStatusReceiver;
    LinearLayout defaultLayout;// 登录后可以关注的商家
    LinearLayout loginLayout;// 登录徽章的界面
    LinearLayout noFollowLayout;// 无关注商家时的界面
    TextView loginTextView;
    PullToRefreshListView listView;
    FollowListAdapter followAdapter;
    NormalTitleView titleBar;
    FollowListEntity followList;

    ArrayList<String> partnerNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls return null without this layout.
        setContentView(R.layout.activity_follow_pulltorefresh);
        // Views are found first because updateLoginState changes their visibility; the receiver is
        // registered last, so the first state comes from this direct call.
        initViews();
        updateLoginState();
        registerLoginReceiver();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_lv);
        loginLayout = (LinearLayout) findViewById(R.id.lly_login);
        defaultLayout = (LinearLayout) findViewById(R.id.lly_default);
        noFollowLayout = (LinearLayout) findViewById(R.id.lly_no_follow);
        loginTextView = (TextView) findViewById(R.id.tv_login);
        loginLayout.setOnClickListener(this);
        SpannableString ss = new SpannableString(loginTextView.getText()
                .toString());
        // Underlines from character index 7 to the end, so the login text must have at least 7
        // characters or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new UnderlineSpan(), 7, loginTextView.getText().toString()
                .length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        loginTextView.setText(ss);
    }

    final void updateLoginState() {
        // The no-follow layout is hidden on every check; nothing here shows it again.
        noFollowLayout.setVisibility(View.GONE);
        if (!VCardAppcation.isLoggedIn()) {
            defaultLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {

            defaultLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Runs on every check made while logged in, so each received broadcast also reloads
            // the list.
            loadFollowList();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the login layout is handled; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.lly_login: {
                VCardAppcation.startLogin();
                break;
            }

        }
    }


    /**
     * 登录状态改变广播
     */
    private void registerLoginReceiver() {
        loginStatusReceiver = new LoginStatusReceiver();
        IntentFilter filter = new IntentFilter();
        // A broadcast with any of these four actions re-runs updateLoginState.
        filter.addAction("loginStatusChanged");
        filter.addAction("updateUserInfo");
        filter.addAction("trade_finish_loading");
        filter.addAction("newFollowNotification");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginStatusReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterLoginReceiver() {
        // The null check makes a second call do nothing, since the field is cleared after the
        // first.
        if (loginStatusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStatusReceiver);
            loginStatusReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    /**
     * Sends the current location with the follow list request and attaches the long-click and
     * refresh listeners again, replacing the earlier ones on each load.
     */
    public void loadFollowList() {
        FollowListRequest request = new FollowListRequest();
        // The double coordinates are cast to float, so they lose precision before sending.
        request.setLatitude((float) getCurrentLocation().getLatitude());
        request.setLongitude((float) getCurrentLocation().getLongitude());

        RequestSender.send(new FollowListRequestCallback(this,this, "/manager/followList", request,
                R.string.loading));
        listView.getRefreshableView().setOnItemLongClickListener(new OnPartnerLongClickListener(this));
        listView.setOnRefreshListener(new OnListRefreshListener(this));
    }

    /**
     * Asks for confirmation before unfollowing, with the partner's shop number filled into the
     * alert text.
     */
    public void showUnfollowDialog(final PartnerListEntity listEntity) {
        ConfirmDialog dialog = new ConfirmDialog(NewFollowListAndRollActivity.this);
        String message = String.format(
                getResources().getString(R.string.unfollow_partner_alert),
                listEntity.getShopNum());
        // Not cancelable, so the dialog closes only through OK or cancel, which
        // UnfollowDialogListener handles with this entity.
        dialog.setButtonTexts(android.R.string.ok, android.R.string.cancel)
                .setCancelable(false).setMessage(message).setListener(new UnfollowDialogListener(this,listEntity))
                .show();
    }

    /**
     * Sends the logged-in username and the partner id; the callback gets the entity so it can act
     * on that partner when the reply arrives.
     */
    final void unfollowPartner(final PartnerListEntity listEntity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", VCardAppcation.getUsername());
        params.put("partnerId", listEntity.getPartnerId());
        mHttpUtils.execute(new UnfollowRequestCallback(this,this, "/user/unfollow",
                params, listEntity));
    }

    /**
     * 列表的某项被点击,跳转到商家详情页
     *
     * @param partnerPosition 合作商在列表中的位置
     */
    @Override
    public void openPartnerDetail(int partnerPosition) {

        // Opens the partner detail screen with null and an empty string passed for the other two
        // arguments.
        WhollyActivity.start(NewFollowListAndRollActivity.this,null, followAdapter.getPartner(partnerPosition).getPartnerId(), "");
    }

    /**
     *  点击的是券下面的子活动列表
    */
    @Override
    public void onActivityItemClick(View view, int partnerPosition,
                                    int itemPosition) {
        // Runs only when the adapter exists and the partner has at least one activity.
        if(followAdapter!=null&&followAdapter.getPartner(partnerPosition).getActivityList().size()>=1){
            PartnerListEntity pletEntity =followAdapter.getPartner(partnerPosition);
            // An activity type of 0 opens a web page; any other type is handled as a coupon by its
            // status, which must not be null because intValue() is called on it.
            if(pletEntity.getActivityList().get(itemPosition).getActivityType()
                    .intValue() == 0){
                WebViewActivityNew.start(NewFollowListAndRollActivity.this, pletEntity.getActivityList().get(itemPosition).getPageUrl(),pletEntity.getActivityList().get(itemPosition).getShareInfo());
            }else {
                WhollyChildEntity whEntity = followAdapter.getPartner(partnerPosition).getActivityList().get(itemPosition);
                // A status of 0 claims the coupon, 1 opens the merchant coupon card, and any other
                // value, for example 2, opens the discount page.
                if(whEntity.getCouponStatus().intValue() == 0){
                    //领取优惠券
                    receiveCoupon(whEntity.getCouponCode(), partnerPosition, itemPosition, pletEntity.getPartnerId());
                }else if(whEntity.getCouponStatus().intValue() == 1) {
                    MerchantCouponActivity.start(this,MerchantCouponActivity.toCard(whEntity),null,null,true);
                }else {
                    ShopDiscountActivity.start(NewFollowListAndRollActivity.this, whEntity.getCouponCode(), whEntity.getCouponUserId(), "", "");
                }
            }
        }
    }

    @Override
    public void onCouponItemClick(View view, int partnerPosition,
                                  int itemPosition) {
        /**
         * 下面的子活动列表或者优惠券列表点击
         */
        if(followAdapter!=null&&followAdapter.getPartner(partnerPosition).getActivityList().size()>=1){
            PartnerListEntity pletEntity =followAdapter.getPartner(partnerPosition);
            // Unlike onActivityItemClick, any non-zero type goes straight to the discount page
            // whatever the coupon status.
            if(pletEntity.getActivityList().get(itemPosition).getActivityType().intValue() == 0){
                WebViewActivityNew.start(NewFollowListAndRollActivity.this, pletEntity.getActivityList().get(itemPosition).getPageUrl(),pletEntity.getActivityList().get(itemPosition).getShareInfo());
            }else {
                ShopDiscountActivity.start(NewFollowListAndRollActivity.this, pletEntity.getActivityList().get(itemPosition).getCouponCode(), pletEntity.getActivityList().get(itemPosition).getCouponUserId(), "", "");
            }
        }
    }

    /*
    * 搜索按钮点击
    * */
    @Override
    public void onPartnerSearchClick(View view, int partnerPosition) {
        // Ignored until the adapter exists.
        if(followAdapter!=null){
            SearchShopListActivity.start(NewFollowListAndRollActivity.this,followAdapter.getPartner(partnerPosition).getPartnerId());
        }
    }

    /**
     * The partner and item positions travel with the callback so the reply can update the right
     * row.
     */
    public void receiveCoupon(final String couponCode,
                              final int partnerPosition, final int itemPosition, final String partnerId) {
        ReceiveDiscountRequest request = new ReceiveDiscountRequest();
        request.setCouponCode(couponCode);
        request.setPartnerId(partnerId);
        mHttpUtils.execute(new CouponReceiveCallback(this,this, "/user/takePnCoupon",
                request, R.string.receive_discount, partnerPosition,
                itemPosition));
    }

    /**
     * Copies the status, the valid time text and the coupon user id from the reply into the
     * adapter's existing entry, then redraws that one item instead of reloading the list.
     */
    void updateCouponStatus(WhollyChildResponseNew whResponseNew,int partnerPosition,
                                    final int itemPosition) {
        WhollyChildEntity whEntity = whResponseNew.getData();
        WhollyChildEntity whEntitys = followAdapter.getPartner(partnerPosition).getActivityList().get(itemPosition);
        whEntitys.setCouponStatus(whEntity.getCouponStatus());
        whEntitys.setValidTimeStr(whEntity.getValidTimeStr());
        // The code is cleared to an empty string rather than taken from the reply.
        whEntitys.setCouponCode("");
        whEntitys.setCouponUserId(whEntity.getCouponUserId());
        followAdapter.refreshItem(partnerPosition,  itemPosition,listView);
    }

    @Override
    public View setupTitleBar() {
        // Inflated without attaching to a parent; the built view is returned to the caller.
        titleBar = (NormalTitleView) getLayoutInflater().inflate(
                R.layout.view_normal_title, null,false);
        // The back button is hidden, and onBackClick below does nothing.
        titleBar.setBackVisible(View.GONE);
        titleBar.setTitleText(R.string.shopkeeper);
        titleBar.setMenuRes(R.drawable.search);
        titleBar.setTitleClickListener(new TitleBarClickListener(this));
        return titleBar;
    }

    class TitleBarClickListener extends TitleBarListener {
        public TitleBarClickListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onMenuClick() {
            // The title bar's menu button, set to the search icon, opens the shop search screen.
            ShopSearchActivity.start(NewFollowListAndRollActivity.this);
        }

        @Override
        public void onBackClick() {

        }
    }


    class LoginStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action is handled the same way, by checking the login state again.
            updateLoginState();
        }
    }
}
