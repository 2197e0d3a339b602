package com.selratra.vcard.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.BaseListAdapter;
import com.sellato.ui.listview.paginglistview.PagingBaseAdapter;

import java.util.ArrayList;

/**
 * 分页列表助手：包在一个 PullToRefreshListView 外面，记录当前页、是否有下一页、是否正在加载，
 * 下拉刷新第 1 页，上拉（或滑到底）加载下一页，并在列表为空时显示提示。
 * 用法：匿名子类实现 sendRequest(page) 发请求，请求返回后调用 onFinishRequest。
 */
public abstract class PagingHelper {

	private final PullToRefreshListView mListView;
	private final View mEmptyView;
	/** 是否允许下拉刷新 */
	private final boolean mPullToRefresh;
	/** 滑到最后一项时是否自动加载下一页 */
	private final boolean mAutoLoadMore;

	/** 已加载到的页，0 表示还没有数据 */
	private int mCurrentPage = 0;
	/** 正在请求的页 */
	private int mRequestingPage = 1;
	private boolean mHasNext = false;
	private boolean mLoading = false;

	/**
	 * Pull-down refresh on, no automatic loading at the end of the list.
	 */
	public PagingHelper(PullToRefreshListView listView) {
		this(listView, true, false);
	}

	/**
	 * @param pullToRefresh whether pulling down reloads page 1
	 * @param autoLoadMore whether reaching the last row loads the next page by itself; pulling up
	 *            loads it either way while the server reports one
	 */
	public PagingHelper(PullToRefreshListView listView, boolean pullToRefresh, boolean autoLoadMore) {
		mListView = listView;
		mPullToRefresh = pullToRefresh;
		mAutoLoadMore = autoLoadMore;

		// The empty hint is the last list header, so it scrolls with the rows and stays under any
		// header added with addHeaderOnTopOfEmptyView.
		mEmptyView = LayoutInflater.from(listView.getContext()).inflate(R.layout.empty_list_view, null);
		mEmptyView.findViewById(R.id.text).setVisibility(View.GONE);
		mListView.getRefreshableView().addHeaderView(mEmptyView, null, false);

		mListView.setMode(pullToRefresh ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loadNextPage()) {
					mListView.onRefreshComplete();
				}
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (mAutoLoadMore) {
					loadNextPage();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the list headers, as ListView gives it.
				onListItemClick(view, position, id);
			}
		});
	}

	/**
	 * Sends the request for one page, counted from 1. The answer must be handed to
	 * onFinishRequest.
	 */
	public abstract void sendRequest(int page);

	/**
	 * A row was tapped; position is the ListView position, headers included.
	 */
	public abstract void onListItemClick(View view, int position, long id);

	/**
	 * Loads page 1 again. It does not wait for a request still running: a page-1 answer always
	 * replaces the rows.
	 */
	public void refresh() {
		mLoading = true;
		mRequestingPage = 1;
		sendRequest(1);
	}

	/**
	 * Asks for the page after the current one, if the server reported one and nothing is loading.
	 * Returns whether a request was sent.
	 */
	private boolean loadNextPage() {
		if (mLoading || !mHasNext || mCurrentPage < 1) {
			return false;
		}
		mLoading = true;
		mRequestingPage = mCurrentPage + 1;
		sendRequest(mRequestingPage);
		return true;
	}

	/**
	 * Call with the answer to sendRequest. Page 1 replaces the rows, later pages are appended.
	 *
	 * @param hasNew whether pulling down to refresh is offered (when the helper allows it)
	 * @param hasNext whether the server has another page
	 * @param list the rows of this page; null counts as none
	 */
	public void onFinishRequest(boolean hasNew, boolean hasNext, ArrayList<?> list) {
		mLoading = false;
		mCurrentPage = mRequestingPage;
		mHasNext = hasNext;

		ListAdapter adapter = getAdapter();
		if (mCurrentPage == 1) {
			removeAllItems(adapter);
		}
		addItems(adapter, list);

		mListView.onRefreshComplete();
		boolean pullDown = mPullToRefresh && hasNew;
		if (pullDown && hasNext) {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else if (hasNext) {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else if (pullDown) {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		updateEmptyView(adapter == null || adapter.isEmpty());
	}

	/**
	 * Same rule as BasePagingListActivity: a negative id leaves that part out. With no image the
	 * text gets a fixed height of 200 px. The hint shows only while the list is empty after a
	 * load.
	 */
	public void setEmptyView(int imgResource, int textResource) {
		mEmptyView.findViewById(R.id.progressbar).setVisibility(View.GONE);
		ImageView img = (ImageView) mEmptyView.findViewById(R.id.icon);
		if (imgResource >= 0) {
			img.setImageResource(imgResource);
		} else {
			img.setImageDrawable(null);
		}
		img.setVisibility(View.GONE);
		if (textResource >= 0) {
			TextView text = (TextView) mEmptyView.findViewById(R.id.text);
			text.setText(textResource);
			if (imgResource < 0) {
				text.getLayoutParams().height = 200;
			}
		}
		// Set up after a load already finished: show the hint at once if nothing came.
		if (mCurrentPage > 0) {
			ListAdapter adapter = getAdapter();
			updateEmptyView(adapter == null || adapter.isEmpty());
		}
	}

	/**
	 * Adds a list header above the empty hint, so the hint shows under it.
	 */
	public void addHeaderOnTopOfEmptyView(View header) {
		ListView listView = mListView.getRefreshableView();
		listView.removeHeaderView(mEmptyView);
		listView.addHeaderView(header);
		listView.addHeaderView(mEmptyView, null, false);
	}

	private void updateEmptyView(boolean empty) {
		mEmptyView.findViewById(R.id.progressbar).setVisibility(View.GONE);
		ImageView img = (ImageView) mEmptyView.findViewById(R.id.icon);
		img.setVisibility(empty && img.getDrawable() != null ? View.VISIBLE : View.GONE);
		TextView text = (TextView) mEmptyView.findViewById(R.id.text);
		text.setVisibility(empty && text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The adapter the rows live in, without the header wrapper.
	 */
	private ListAdapter getAdapter() {
		ListAdapter adapter = mListView.getRefreshableView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void addItems(ListAdapter adapter, ArrayList<?> list) {
		if (list == null) {
			list = new ArrayList<Object>();
		}
		if (adapter instanceof BaseListAdapter) {
			((BaseListAdapter) adapter).addMoreItems(list);
		} else if (adapter instanceof PagingBaseAdapter) {
			((PagingBaseAdapter) adapter).addMoreItems(list);
		}
	}

	private static void removeAllItems(ListAdapter adapter) {
		if (adapter instanceof BaseListAdapter) {
			((BaseListAdapter<?>) adapter).removeAllItems();
		} else if (adapter instanceof PagingBaseAdapter) {
			((PagingBaseAdapter<?>) adapter).removeAllItems();
		}
	}
}
