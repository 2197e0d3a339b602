/*
 * Shows a paged list of shops for one campaign, or for alliance shops only when opened from a
 * union search, and opens a shop's detail page on tap. Intent extras read in onCreate pick the
 * mode, campaign id, city and an optional page URL. Each sendRequest call posts the device
 * location, city and the next page number to "/searchShops" and appends the returned page through
 * loadMore. The title bar is built by setupTitleBar and must already exist when onCreate sets the
 * title text.
 */
package com.selratra.vcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.selratra.vcard.BaseSearchActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.adapter.ShopListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.VisitedCityEntity;
import com.selratra.vcard.http.data.shop.ShopListEntity;
import com.selratra.vcard.http.data.shop.ShopListItem;
import com.selratra.vcard.http.data.shop.ShopListRequest;
import com.selratra.vcard.http.data.shop.ShopListResponse;
import com.selratra.vcard.utils.AnimUtil;
import com.selratra.vcard.view.BusinessAreaWindow;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SalesActivity extends BaseSearchActivity implements BusinessAreaWindow.OnAreaSelectedListener {
    public static final String ANDROID_JS_WEBVIEW_ID = "JS";
    @SuppressWarnings("unused")
    private static final String TAG = SalesActivity.class.getSimpleName();
    private BusinessAreaWindow areaWindow;
    /**
     * Campaign id sent as the request's activity id; defaults to 1 when the "JS" extra is absent.
     */
    private int JS_WebView_ID;
    /**
     * True until the first response arrives, so the loading animation plays only for the first
     * page.
     */
    private Boolean flag = true;
    NormalTitleView titleView;
    String city_info;
    String pageUrl;
    boolean isFromWebUnion = false;
    private VisitedCityEntity visitedCityEntity = new VisitedCityEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyView(-1, R.string.city_not_available);
        // The defaults here decide the mode: with no extras this is campaign 1, not the union
        // list.
        JS_WebView_ID = getIntent().getIntExtra(ANDROID_JS_WEBVIEW_ID, 1);
        isFromWebUnion = getIntent().getBooleanExtra("union_search", false);
        city_info = getIntent().getStringExtra("city");
        pageUrl = getIntent().getStringExtra("webUrl");
        setListAdapter(new ShopListAdapter(this));
        sendRequest(true);
        if (isFromWebUnion) {
            titleView.setTitleText("联盟专区");
        } else {
            titleView.setTitleText("活动专区");
        }

    }

    @Override
    public void sendRequest(boolean isRotate) {
        // The list view and a new AnimUtil are looked up again on every call, including later
        // pages.
        mPagingListView = (PullToRefreshListView) findViewById(android.R.id.list);
        RelativeLayout parentlayout = (RelativeLayout) findViewById(R.id.activity_list);
        animUtil = new AnimUtil(parentlayout, SalesActivity.this, mPagingListView, 1);
        if (flag) {
            animUtil.startAnim();
        }
        ShopListRequest request = new ShopListRequest();

        request.setCategory(0);
        AMapLocation location = getCurrentLocation();
        request.setLatitude(location.getLatitude());
        request.setLongitude(location.getLongitude());
        // Union mode asks for alliance shops only and sends zero for both category and activity
        // id; otherwise the campaign id from the intent filters the shops.
        if (isFromWebUnion) {
            request.setMainCategory(0);
            request.setAtvId(0);
            request.setOnlyAlly(1);
        } else {
            request.setAtvId(JS_WebView_ID);
        }


        // An empty or missing city extra falls back to the city stored as most recently visited.
        request.setCity(TextUtils.isEmpty(city_info) ? visitedCityEntity.getMostRecentlyVisitedCity(SalesActivity.this) : city_info);
        // Post-increment sends the current page and advances the counter, so the next call fetches
        // the following page.
        request.setPage(page++);

        mHttpUtils.performRequest(new VCardVolleyRequest<ShopListResponse>(SalesActivity.this, "/searchShops", request) {

            @Override
            public void onResponse(ShopListResponse response) {
                flag = false;
                animUtil.stopAnim();
                ShopListEntity entity = response.getData();
                // hasNext from the server tells loadMore whether more pages can be requested.
                loadMore(true, entity.getHasNext(), entity.getList());
            }
        });

    }

    @Override
    protected void onListItemClick(View v, int position, long id) {
        ShopListItem item = (ShopListItem) getPagingListView().getAdapter().getItem(position);
        Intent intent = new Intent(this, ShopDetailChildActivity.class);
        intent.putExtra("shop", item);
        // The page URL is forwarded only when one came in, so the detail screen can tell the two
        // cases apart.
        if (!TextUtils.isEmpty(pageUrl)) {
            intent.putExtra("url_list_item", pageUrl);
        }
        startActivity(intent);
    }

    @Override
    public void onSelected(String selectedArea, PopupWindow window) {


    }

    @Override
    public View setupTitleBar() {
        titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title_webview, null, false);
        titleView.setBackRes(R.drawable.back_white);
        titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onBackClick() {
                SalesActivity.this.onBackPressed();
            }

        });
        return titleView;
    }


}
