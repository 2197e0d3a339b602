/*
 * Search screen: a search box in the action bar drives the paging list. A search runs only when
 * the typed or supplied text is non-empty and differs from the last one. It is then recorded in
 * history, an animation plays, and refresh reloads from page 1 with getSearchText as the query.
 * Before each attempt, a static handler of SearchShopActivity or SearchMerchantsActivity is sent a
 * message.
 */
package com.selratra.vcard;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.HistoryRecordEntity;
import com.selratra.vcard.ui.SearchMerchantsActivity;
import com.selratra.vcard.ui.SearchShopActivity;
import com.selratra.vcard.utils.AnimUtil;
import com.selratra.vcard.view.SearchTitleView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class BaseSearchActivity extends BasePagingListActivity {
    public AnimUtil animUtil;
    EditText searchViewEditText;
    SearchTitleView titleView;
    /**
     * A second field with the same name as the parent's private one. It is assigned in onCreate
     * and points to the same list view.
     */
    public PullToRefreshListView mPagingListView;
    HistoryRecordEntity recordEntity = new HistoryRecordEntity();
    private String mSearchText = null;

    public String getSearchText() {
        return this.mSearchText;
    }

    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By this point setupTitleBar has already run inside super.onCreate, so searchViewEditText
        // exists. setContentView also triggers the parent's list setup.
        setContentView(R.layout.activity_list);
        this.mPagingListView = (PullToRefreshListView) findViewById(android.R.id.list);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.activity_list);
        this.animUtil = new AnimUtil(view, this, this.mPagingListView, 2);
        setEmptyView(-1, -1);
    }

    @Override
    public View setupTitleBar() {
        // -1 as an ARGB int is opaque white.
        ColorDrawable cd = new ColorDrawable(-1);
        getSupportActionBar().setBackgroundDrawable(cd);
        this.titleView = (SearchTitleView) getLayoutInflater().inflate(R.layout.view_search_title, null);
        this.titleView.setTitleClickListener(new NormalTitleClickListener(this) {
            @Override
            public void onMenuClick() {
                BaseSearchActivity.this.setSearchOnClick();
            }
        });
        this.searchViewEditText = (EditText) this.titleView.findViewById(R.id.search);
        this.searchViewEditText.requestFocus();
        this.searchViewEditText.setHint(getCustomSearchHint());
        return this.titleView;
    }

    private void setSearchOnClick() {
        if (this instanceof SearchShopActivity) {
            SearchShopActivity.handler.sendEmptyMessage(SearchShopActivity.HIDE_LIST_VIEW);
        } else {
            SearchMerchantsActivity.handler.sendEmptyMessage(1102);
        }
        String tx = this.titleView.getSearchText();
        // Repeating the same query or submitting an empty one does nothing beyond the handler
        // message.
        if (!tx.equals(this.mSearchText) && !TextUtils.isEmpty(tx)) {
            this.mSearchText = tx;
            this.recordEntity.addListHistoryRecords(this.mSearchText, this);
            this.animUtil.startAnim();
            refresh();
        }
    }

    /**
     * tx must not be null, because tx.equals is called on it. Unlike the menu-click path, this
     * version also writes tx into the box and moves the cursor to its end.
     */
    public void setSearchOnClick(String tx) {
        if (this instanceof SearchShopActivity) {
            SearchShopActivity.handler.sendEmptyMessage(SearchShopActivity.HIDE_LIST_VIEW);
        } else {
            SearchMerchantsActivity.handler.sendEmptyMessage(1102);
        }
        if (!tx.equals(this.mSearchText) && !TextUtils.isEmpty(tx)) {
            this.mSearchText = tx;
            this.searchViewEditText.setText(tx);
            this.searchViewEditText.setSelection(tx.length());
            this.recordEntity.addListHistoryRecords(this.mSearchText, this);
            this.animUtil.startAnim();
            refresh();
        }
    }

    protected String getCustomSearchHint() {
        return getResources().getString(R.string.search_hint);
    }
}
