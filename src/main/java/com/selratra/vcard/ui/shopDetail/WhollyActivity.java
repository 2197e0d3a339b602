/*
 * Shows a shop's or partner's activities and coupons in a pull-to-refresh list, and sends each tap
 * to a web page, a coupon screen or a coupon-taking request. onCreate reads the three extras
 * written by start, asks the server for the list through loadActivities, and registers a local
 * receiver. showItems installs a list of rows. Whether partnerId is empty decides two things:
 * which id goes into the list request, and whether shopId and shopName are passed on to other
 * screens or sent as blanks. A "trade_finish_loading" local broadcast repeats the list request,
 * and onDestroy removes the receiver.
 */
package com.selratra.vcard.ui.shopDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.shop.WhollyAdapter;
import com.selratra.vcard.http.data.receiveDiscount.ReceiveDiscountRequest;
import com.selratra.vcard.http.data.shopDetailNew.ShopDetailRequest;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildEntity;
import com.selratra.vcard.http.data.shopDetailNew.WhollyChildResponseNew;
import com.selratra.vcard.ui.discount.ShopDiscountActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class WhollyActivity extends BaseNormalTitleActivity implements WhollyAdapter.ItemClickListener, WhollyAdapter.ItemButtonListener {

    private static final String TAG = WhollyActivity.class.getSimpleName();
    PullToRefreshListView listView;
    WhollyAdapter adapter;
    String shopId;
    String partnerId;
    String shopName;
    ArrayList<WhollyChildEntity> entities;
    TradeFinishReceiver receiver;

    /**
     * The extra keys must match the ones onCreate reads. The NEW_TASK flag lets a non-Activity
     * context start this screen.
     */
    public static void start(Context context, String shopId, String partnerId, String shopName) {
        Intent starter = new Intent(context, WhollyActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("shop_id_key", shopId);
        starter.putExtra("partnerId_key", partnerId);
        starter.putExtra("shop_name", shopName);
        context.startActivity(starter);
    }

    @Override
    public void setTitleView(NormalTitleView mTitleView) {
        mTitleView.setTitleText(R.string.wholly_sale);
        mTitleView.setTitleClickListener(new WhollyTitleClickListener(this, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholly);
        shopId = getIntent().getStringExtra("shop_id_key");
        partnerId = getIntent().getStringExtra("partnerId_key");
        shopName = getIntent().getStringExtra("shop_name");
        listView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        loadActivities(shopId, partnerId);

        registerReceiver();
    }

    /**
     * Exactly one id is set: partnerId when it is non-empty, otherwise shopId. For example, shopId
     * "12" with partnerId "" sends only the shop id. TradeFinishReceiver also calls this to reload
     * the list.
     */
    public void loadActivities(String shopId, String partnerId) {
        ShopDetailRequest request = new ShopDetailRequest();
        if (TextUtils.isEmpty(partnerId)) {
            request.setShopId(shopId);
        } else {
            request.setPartnerId(partnerId);
        }
        mHttpUtils.execute(new AllActivityTask(this, WhollyActivity.this, "/shop/getAllActivity", request));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Each call builds a new adapter instead of appending to the old one, so a repeated load
     * replaces the earlier rows. Because the adapter is new, both listeners must be attached
     * again, as done here.
     */
    public void showItems(ArrayList<WhollyChildEntity> entities) {
        adapter = new WhollyAdapter(this);
        adapter.addMoreItems(entities);
        listView.setAdapter(adapter);
        adapter.setItemClickListener((WhollyAdapter.ItemClickListener) this);
        adapter.setItemButtonListener((WhollyAdapter.ItemButtonListener) this);
    }

    @Override
    public void onItemClick(View view, int position) {
        WhollyChildEntity entity = adapter.getItem(position);
        // Items of type 0 open their page URL with their share info. Any other type is a coupon,
        // and its detail screen gets a blank shop id and name when partnerId is set.
        if (entity.getActivityType() == 0) {
            WebViewActivityNew.start(this, entity.getPageUrl(), entity.getShareInfo());
        } else {
            ShopDiscountActivity.start(this, entity.getCouponCode(), entity.getCouponUserId(), !TextUtils.isEmpty(partnerId) ? "" : shopId, !TextUtils.isEmpty(partnerId) ? "" : shopName);
        }
    }

    @Override
    public void onItemButtonClick(View view, int position) {
        WhollyChildEntity entity = adapter.getItem(position);
        if (entity.getActivityType() == 0) {
            WebViewActivityNew.start(this, entity.getPageUrl(), entity.getShareInfo());
        } else {
            // Status 0 sends a take request for this row, status 1 opens the coupon the user
            // already holds, and any other status falls back to the coupon detail screen.
            switch (entity.getCouponStatus()) {
                case 0: //未领取
                    receiveCoupon(entity.getCouponCode(), position);
                    break;
                case 1: // 已领取
                    openCoupon(entity);
                    break;
                default:
                    ShopDiscountActivity.start(this, entity.getCouponCode(), entity.getCouponUserId(), !TextUtils.isEmpty(partnerId) ? "" : shopId, !TextUtils.isEmpty(partnerId) ? "" : shopName);
                    break;
            }
        }
    }

    private void openCoupon(WhollyChildEntity entity) {
        // The last argument tells the coupon screen whether the list was opened for a partner; in
        // that case the shop id and name are passed as blanks.
        MerchantCouponActivity.start(this, MerchantCouponActivity.toCard(entity), !TextUtils.isEmpty(partnerId) ? "" : shopId, !TextUtils.isEmpty(partnerId) ? "" : shopName, !TextUtils.isEmpty(partnerId));
    }

    /**
     * The row position is handed to the task together with the request. The request always carries
     * shopId, even when partnerId is set.
     */
    public void receiveCoupon(String couponId, int position) {
        ReceiveDiscountRequest request = new ReceiveDiscountRequest();
        request.setCouponCode(couponId);
        request.setShopId(shopId);

        mHttpUtils.execute(new TakeCouponTask(this, WhollyActivity.this, "/user/takePnCoupon", request, R.string.receive_discount, position));
    }

    /**
     * Copies four fields (status, validity text, coupon code and coupon user id) from the server's
     * entity onto the row already held by the adapter. It then redraws only that row, not the
     * whole list.
     */
    void updateItem(WhollyChildResponseNew response, int position) {
        WhollyChildEntity entity = response.getData();
        WhollyChildEntity entityToUpdate = adapter.getItem(position);
        entityToUpdate.setCouponStatus(entity.getCouponStatus());
        entityToUpdate.setValidTimeStr(entity.getValidTimeStr());
        entityToUpdate.setCouponCode(entity.getCouponCode());
        entityToUpdate.setCouponUserId(entity.getCouponUserId());
        adapter.refreshItem(listView, position);
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only broadcasts sent through the
     * same manager reach it. It is kept in a field so that onDestroy can unregister it.
     */
    public void registerReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        receiver = new TradeFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("trade_finish_loading");
        manager.registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    class TradeFinishReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than the reload action is ignored.
            switch (intent.getAction()) {
                case "trade_finish_loading":
                    loadActivities(shopId, partnerId);
                    break;
            }
        }
    }
}
