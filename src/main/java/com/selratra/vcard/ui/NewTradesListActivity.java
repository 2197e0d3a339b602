/*
 * Shows a paged list of trade records inside a local HTML page held by a pull-to-refresh web view.
 * Once the page has loaded, sendRequest fetches the next page from the server, merges it into the
 * list gathered so far and hands the whole list to the page's setTradeRecords JavaScript function
 * as JSON. Each pull-to-refresh fetches one more page, and pull-to-refresh is turned off once the
 * server reports no further pages.
 */
package com.selratra.vcard.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selratra.vcard.BaseWebViewActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.JsonParser;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.TradesEntity;
import com.selratra.vcard.http.data.TradesItem;
import com.selratra.vcard.http.data.TradesRequest;
import com.selratra.vcard.http.data.TradesResponse;
import com.selratra.vcard.view.NormalTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class NewTradesListActivity extends BaseWebViewActivity {

    /**
     * Every item received so far, in arrival order; null until the first response, whose list is
     * adopted directly.
     */
    private ArrayList<TradesItem> list;
    /**
     * Next page number to request; it is post-incremented on each request, so the first call asks
     * for page 1 and the second for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitleView(NormalTitleView titleView) {
        titleView.setTitleText(R.string.trade_record);
    }

    @Override
    public void onLoadUrl(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Requesting only after the page has finished loading means setTradeRecords exists
                // in the page when the result is injected.
                sendRequest();
            }
        });
        webView.loadUrl("file:///android_asset/webviews/tradeRecord.html");
    }

    public void sendRequest() {
        TradesRequest request = new TradesRequest();
        request.setUsername(VCardAppcation.getUsername());
        request.setPage(page++);
        mHttpUtils.performRequest(new VCardVolleyRequest<TradesResponse>(this, "/user/cardTrades", request, R.string.loading) {
            @Override
            public void onResponse(TradesResponse response) {
                // Ends the refresh spinner whether or not any new items arrived.
                getWebView().onRefreshComplete();
                TradesEntity entity = response.getData();
                if (list == null) {
                    list = entity.getList();
                } else if (entity.getList()!=null) {
                    list.addAll(entity.getList());
                }
                JsonParser.toJson(list);
                // escape the JSON so it stays inside the single-quoted JavaScript string
                String json = JsonParser.toJson(list).replace("\\", "\\\\").replace("'", "\\'");
                // Sends the full accumulated list, not just the new page, so the page can redraw
                // everything on each call.
                getWebView().getRefreshableView().loadUrl("javascript:setTradeRecords('" + json + "')");
                if (!entity.getHasNext())
                    disblePullToRefresh();
                else
                    openPullToRefresh();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        sendRequest();
    }

}
