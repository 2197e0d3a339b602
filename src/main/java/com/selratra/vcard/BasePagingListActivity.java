/*
 * List screen built on a pull-to-refresh ListView that pages data through the abstract
 * sendRequest. Pulling down calls refresh, which resets page to 1, clears the adapter and requests
 * the first page. Pulling up requests more. Each response is meant to come back through loadMore,
 * which appends items, ends the refresh animation and picks which pull directions stay enabled. An
 * inflated empty view is added as a list header, and it shows its text only when the adapter has
 * no items.
 */
package com.selratra.vcard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellato.ui.listview.paginglistview.PagingBaseAdapter;
import com.sellato.ui.listview.paginglistview.PagingListView;

import java.util.ArrayList;

public abstract class BasePagingListActivity extends BaseActivity implements PagingListView.Pagingable {
    private View mEmptyView;
    private PullToRefreshListView mPagingListView = null;
    public int page = 1;
    /**
     * Positions are reported the way ListView reports them, with the empty-view header counted as
     * a row.
     */
    private AdapterView.OnItemClickListener mListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            BasePagingListActivity.this.onListItemClick(view, position, id);
        }
    };

    public abstract void sendRequest(boolean isFirst);

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        ensureList();
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * This runs after every setContentView. The header is added here, before any adapter is set,
     * which makes the ListView wrap the adapter in a HeaderViewListAdapter. The casts in loadMore
     * and refresh depend on that wrapping.
     */
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        this.mEmptyView = getLayoutInflater().inflate(R.layout.empty_list_view, null);
        this.mPagingListView = (PullToRefreshListView) findViewById(android.R.id.list);
        if (this.mPagingListView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (this.mEmptyView != null) {
            this.mPagingListView.getRefreshableView().addHeaderView(this.mEmptyView);
        }
        this.mPagingListView.setOnItemClickListener(this.mListItemClickListener);
        this.mPagingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                BasePagingListActivity.this.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                BasePagingListActivity.this.onLoadMoreItems();
            }
        });
    }

    @Override
    public void onLoadMoreItems() {
        sendRequest(false);
    }

    protected void onListItemClick(View v, int position, long id) {
    }

    public ListView getPagingListView() {
        ensureList();
        return this.mPagingListView.getRefreshableView();
    }

    public void setSelection(int position) {
    }

    public int getSelectedItemPosition() {
        return 0;
    }

    public long getSelectedItemId() {
        return 0;
    }

    /**
     * A negative id skips that part, so setEmptyView(-1, -1) only hides the progress bar. The text
     * is set but kept hidden, and loadMore shows it when the adapter is empty. If there is no
     * image, the text row gets a height of 200 pixels.
     */
    public void setEmptyView(int imgResource, int textResource) {
        this.mEmptyView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        if (imgResource >= 0) {
            ImageView img = (ImageView) this.mEmptyView.findViewById(R.id.icon);
            img.setImageResource(imgResource);
            img.setVisibility(View.VISIBLE);
        }
        if (textResource >= 0) {
            TextView text = (TextView) this.mEmptyView.findViewById(R.id.text);
            text.setText(textResource);
            text.setVisibility(View.GONE);
            if (imgResource < 0) {
                text.getLayoutParams().height = 200;
            }
        }
    }

    /**
     * If no list has been found yet, this sets a content view, and that in turn runs
     * onSupportContentChanged.
     */
    private void ensureList() {
        if (this.mPagingListView == null) {
            setContentView(android.R.layout.simple_list_item_1);
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        this.mPagingListView.setAdapter(adapter);
    }

    public void loadMore(boolean hasMore, ArrayList<?> list) {
        loadMore(false, hasMore, list);
    }

    /**
     * The wrapped adapter must be a PagingBaseAdapter, otherwise the cast fails. For example,
     * loadMore(true, list) passes hasNew=false and hasMore=true, so the mode becomes
     * PULL_FROM_END: only pull-up stays enabled.
     */
    public void loadMore(boolean hasNew, boolean hasMore, ArrayList<?> list) {
        HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) this.mPagingListView.getRefreshableView().getAdapter();
        PagingBaseAdapter adapter = (PagingBaseAdapter) wrapperAdapter.getWrappedAdapter();
        adapter.addMoreItems(list);
        this.mPagingListView.onRefreshComplete();
        if (hasMore && hasNew) {
            this.mPagingListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (hasMore) {
            this.mPagingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (hasNew) {
            this.mPagingListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            this.mPagingListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        if (adapter.isEmpty()) {
            this.mEmptyView.findViewById(R.id.text).setVisibility(View.VISIBLE);
        } else {
            this.mEmptyView.findViewById(R.id.text).setVisibility(View.GONE);
        }
    }

    /**
     * page is reset here, but nothing in this class advances it; subclasses manage it between
     * sendRequest calls.
     */
    public void refresh() {
        this.page = 1;
        HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) this.mPagingListView.getRefreshableView().getAdapter();
        ListAdapter adapter = wrapperAdapter.getWrappedAdapter();
        if (adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter) adapter).removeAllItems();
        }
        sendRequest(true);
    }
}
