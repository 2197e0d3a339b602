/*
 * Shows the merchants the logged-in user follows in a letter-indexed list that hosts the rows of a
 * pull-to-refresh list, and shows a login hint instead when nobody is logged in. onCreate builds
 * the views, and its paging helper posts to /user/followList and hands each result to
 * onFinishRequest. The shared shopList backs the adapter, and both the unfollow path and the
 * broadcast receiver change it in place before redrawing. The static handler stores a
 * CitySalesEntity in cse, and SendUrlAndIsNeedLogin copies it into the intents that open other
 * screens.
 */
package com.selratra.vcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.adapter.NewFollowListAdapter;
import com.selratra.vcard.dialog.HintDialogBuilder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.follow.FollowListEntity;
import com.selratra.vcard.http.data.follow.FollowListRequest;
import com.selratra.vcard.http.data.follow.FollowListResponse;
import com.selratra.vcard.http.data.follow.FollowedListItem;
import com.selratra.vcard.http.data.sale.CitySalesEntity;
import com.selratra.vcard.utils.AnimUtil;
import com.selratra.vcard.utils.PagingHelper;
import com.selratra.vcard.utils.ToastUtils;
import com.selratra.vcard.view.LetterListView;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注列表
 */
public class FollowListActivity extends BaseNormalTitleActivity {

    /**
     * Intent extra key for the whole FollowedListItem, passed to the branches list when a merchant
     * has more than one followed shop.
     */
    public static final String FOLLOW_SHOP = "shop_list_follow";

    /** 发送url和isNeedLogin */
    public static final int SEND_URL_AND_ISNEEDLOGIN = 1000003203;

    /** 接口对象 */
    static CitySalesEntity cse;

    private PullToRefreshListView followList;
    private NewFollowListAdapter followListAdapter;
    private PagingHelper pagingHelper;
    /**
     * The adapter reads this same list, so removals and clears here only show after refreshViews.
     */
    private ArrayList<FollowedListItem> shopList = new ArrayList<FollowedListItem>();
    private BroadcastReceiver loginStatusChagedReceiver;
    /**
     * Stays true until a response carries a followed list, so the loading animation plays on loads
     * up to and including the first successful one, and not after that.
     */
    private Boolean flag = true;
    private AnimUtil animUtil;

    private LetterListView followView;

    /**
     * Opens merchant search, adding the cse extras when they are available.
     */
    public void searchMerchants(View v) {
        Intent intent = new Intent(this, SearchMerchantsActivity.class);
        SendUrlAndIsNeedLogin(intent);
        startActivity(intent);
    }

    @Override
    public void setTitleView(NormalTitleView normalTitle) {
        normalTitle.setTitleText(R.string.shopkeeper);
        // 隐藏back
        normalTitle.setBackVisible(View.GONE);
    }

    /**
     * Hint texts shown while logged out; the second one acts as a link to the login screen.
     */
    private TextView notLoginView1, notLoginView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_list_new);

        // Order matters here: setLoginHintViewVisibility reads followView and the two hint views,
        // so both setup methods must run before it.
        setUpListView();
        setUpEmptyView();
        setLoginHintViewVisibility();
        registerReceiver();
    }

    private void setUpEmptyView() {
        notLoginView1 = (TextView) findViewById(R.id.not_login_text1);
        notLoginView2 = (TextView) findViewById(R.id.not_login_text2);
        // Underlines the text so that it reads as a link.
        notLoginView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        notLoginView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowListActivity.this, ShortCutsLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Switches between the hint texts and the list based on the current login state. The receiver
     * calls it again after each login change.
     */
    public void setLoginHintViewVisibility() {
        if (VCardAppcation.isLogin()) {
            notLoginView1.setVisibility(View.GONE);
            notLoginView2.setVisibility(View.GONE);
            followView.setVisibility(View.VISIBLE);
        } else {
            notLoginView1.setVisibility(View.VISIBLE);
            notLoginView2.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
        }
    }

    /**
     * sendRequest does not put pageNumber into the request. Every response is reported with the
     * same onFinishRequest(true, false, list) call.
     */
    private PagingHelper getPagingHelper() {
        return new PagingHelper(followList) {

            @Override
            public void sendRequest(int pageNumber) {

                // When logged out, nothing is sent and onFinishRequest is not called for that
                // round.
                if(VCardAppcation.isLogin()) {
                    FollowListRequest request = new FollowListRequest();

                    RelativeLayout parentlayout = (RelativeLayout) findViewById(R.id.activity_follow_list_new);
                    // A new AnimUtil replaces the field on each request. The response callback
                    // reads the field when the reply arrives, so it stops whichever animation was
                    // built last.
                    animUtil = new AnimUtil(parentlayout, FollowListActivity.this,
                            followList, 1);
                    if (flag) {
                        animUtil.startAnim();
                    }

                    String username = VCardAppcation.getUsername();
                    // The username is set only when it is non-empty; otherwise the request goes
                    // out without one.
                    if (!TextUtils.isEmpty(username)) {
                        request.setUsername(username);
                    }

                    mHttpUtils.performRequest(new VCardVolleyRequest<FollowListResponse>(FollowListActivity.this,
                            "/user/followList", request) {

                        @Override
                        public void onResponse(FollowListResponse response) {
                            FollowListEntity data = response.getData();
                            // When the response has no followed list, the request finishes with an
                            // empty list and the animation is stopped.
                            if (data.getFollowed() != null) {
                                animUtil.stopAnim();
                                ArrayList<FollowedListItem> list = data.getFollowed().getList();
                                // The server's list goes to the helper and flag is cleared, so
                                // later loads skip the animation; refreshViews then redraws the
                                // letter list.
                                onFinishRequest(true, false, list);
                                flag = false;
                                followView.refreshViews();
                            } else {
                                animUtil.stopAnim();
                                // An empty list is reported, but flag stays true, so the animation
                                // plays again on the next request.
                                onFinishRequest(true, false, new ArrayList<FollowedListItem>());
                                followView.refreshViews();
                            }
                        }
                    });

                }
            }

            @Override
            public void onListItemClick(View view, int position, long id) {

                // getItemAtPosition on the inner ListView counts any header rows the
                // pull-to-refresh list adds, matching the numbering of the clicked position.
                ListView listView = followList.getRefreshableView();
                FollowedListItem item = (FollowedListItem) listView.getItemAtPosition(position);
                // The cast above has already succeeded, so this check is false only for a null
                // item.
                if (item instanceof FollowedListItem) {
                    Intent intent;
                    // With one followed shop, its detail screen opens directly with shops.get(0).
                    // With a count such as 3, the branch list opens with the whole item under
                    // FOLLOW_SHOP.
                    if (item.getFollowedCount() == 1) {
                        intent = new Intent(FollowListActivity.this, ShopDetailChildActivity.class);
                        SendUrlAndIsNeedLogin(intent);
                        intent.putExtra("shop", (Serializable) item.getShops().get(0));

                    } else {
                        intent = new Intent(FollowListActivity.this, MerchantBranchesListActivity.class);
                        SendUrlAndIsNeedLogin(intent);
                        intent.putExtra(FOLLOW_SHOP, item);
                    }
                    // Both target screens receive the category extras.
                    intent.putExtra("get_subcategory", item.getSubCategory());
                    intent.putExtra("get_category", item.getCategory());
                    startActivity(intent);
                }
            }

        };
    }

    /**
     * A long press asks for confirmation, calls /user/unfollow, and removes the item locally only
     * after the server answers.
     */
    private AdapterView.OnItemLongClickListener getLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {

                FollowedListItem item = (FollowedListItem) parent.getAdapter().getItem(position);
                if (item instanceof FollowedListItem) {
                    alertUserAboutDeleting(item);
                }

                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }

            private void alertUserAboutDeleting(final FollowedListItem item) {
                // The count is formatted into the alert text; for example, a count of 3 fills the
                // string's placeholder with 3.
                new HintDialogBuilder(FollowListActivity.this)
                        .setButton(android.R.string.ok, android.R.string.cancel).setCancelable(false)
                        .setMessage(String.format(FollowListActivity.this.getResources()
                                .getString(R.string.unfollow_partner_alert), item.getFollowedCount()))
                        .setDialogListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button deletes; cancel just closes the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    doDelete(item);
                                }
                            }
                        }).show();
            }

            private void doDelete(final FollowedListItem item) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("username", VCardAppcation.getUsername());
                // The unfollow call is keyed by partnerId together with the current username.
                params.put("partnerId", item.getPartnerId());

                mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(FollowListActivity.this,
                        "/user/unfollow",
                        params) {

                    @Override
                    public void onResponse(BaseResponse response) {
                        // The local list changes only inside onResponse, so the row stays on
                        // screen until the server replies.
                        afterDeletingSuccessfully(item);
                    }

                });

            }

            private void afterDeletingSuccessfully(FollowedListItem item) {
                ToastUtils.showCenterToast(FollowListActivity.this, null,
                        R.string.success_unfollow);
                // remove uses equals and drops only the first match.
                shopList.remove(item);
                followView.refreshViews();

            }
        };
    }

    /**
     * The inflated pull-to-refresh view is not attached anywhere; only its inner ListView is
     * handed to the letter view, which then shows the adapter's rows. refresh starts the first
     * load, and sendRequest skips it when logged out.
     */
    private void setUpListView() {
        followView = (LetterListView) findViewById(R.id.follow_list);
        followListAdapter = new NewFollowListAdapter(this, shopList);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.follow_list_content, null);
        PullToRefreshListView listView = (PullToRefreshListView) view
                .findViewById(R.id.follow_list_content);

        followList = listView;

        followView.useCustomListView(followList.getRefreshableView());
        followView.setAdapter(followListAdapter);

        followView.getListView().setOnItemLongClickListener(getLongClickListener());

        pagingHelper = getPagingHelper();
        // R.string.empty_follow is the text shown when the list is empty.
        pagingHelper.setEmptyView(-1, R.string.empty_follow);
        pagingHelper.refresh();
    }

    /**
     * Both actions go to one receiver that clears and reloads. LocalBroadcastManager delivers only
     * broadcasts sent inside this app process.
     */
    private void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(FollowListActivity.this);
        loginStatusChagedReceiver = new FollowListChangeReceiver();
        IntentFilter filter= new IntentFilter();
        filter.addAction("loginStatusChanged");
        filter.addAction("newFollowNotification");
        localBroadcastManager.registerReceiver(loginStatusChagedReceiver, filter);
    }

    private void unregisterReceiver() {
        // The null check covers the case where registration never ran.
        if (loginStatusChagedReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                    .getInstance(FollowListActivity.this);
            localBroadcastManager.unregisterReceiver(loginStatusChagedReceiver);
        }
    }

    class FollowListChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is cleared first, so a logged-out user sees no leftover rows and a reload
            // starts from empty.
            shopList.clear();
            if (VCardAppcation.isLogin()) {
                pagingHelper.refresh();
            } else {
                followView.refreshViews();

            }
            setLoginHintViewVisibility();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver();
    }

    /**
     * 发送的url和isNeedLogin
     */
    private void SendUrlAndIsNeedLogin(Intent intent) {
        // Extras are added only when cse is set and has at least one page address, and only the
        // first address is used.
        if (cse != null && cse.getAtvPageAdrList().size() > 0) {
            intent.putExtra("url_list_item", cse.getAtvPageAdrList().get(0).getPageAdr());
            intent.putExtra("is_need_login", cse.isNeedLogin());
        }
    }

    /**
     * Created as a static field with no Looper argument, so it binds to the Looper of the thread
     * that loads this class. Messages with other codes are ignored, and a null obj leaves cse
     * unchanged.
     */
    public static Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_URL_AND_ISNEEDLOGIN:
                    if (msg.obj != null) {
                        cse = (CitySalesEntity) msg.obj;
                    }
                    break;
            }
        }
    };

}
