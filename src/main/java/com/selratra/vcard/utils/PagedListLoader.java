/*
 * Base class for pull-to-refresh lists that load in pages. The constructor puts the list in
 * both-directions mode with this object as its listener. Pulling down asks load for page 1, and
 * pulling up asks for the recorded page + 1. Subclasses send the request in load and report back
 * through onLoaded. onLoaded clears the adapter for page 1, appends the items, and records the
 * page and the hasNext flag.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.adapter.BaseListAdapter;

import java.util.List;

/**
 * 分页列表：下拉重新加载第一页，上拉加载下一页（服务器说没有更多时不再请求）。子类在 load 中发送某一页的请求，
 * 收到后调用 onLoaded
 */
public abstract class PagedListLoader<T> implements PullToRefreshBase.OnRefreshListener2<ListView> {

	protected final Context context;
	protected final PullToRefreshListView listView;
	protected final BaseListAdapter<T> adapter;
	/**
	 * page stays 0 and hasNext stays false until the first onLoaded, so a pull-up before any load
	 * only ends the refresh indicator.
	 */
	private int page;
	private boolean hasNext;

	public PagedListLoader(Context context, PullToRefreshListView listView, BaseListAdapter<T> adapter) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
	}

	protected abstract void load(int page);

	public void reload() {
		load(1);
	}

	protected void onLoaded(int page, List<T> items, boolean hasNext) {
		if (page == 1) {
			adapter.removeAllItems();
		}
		if (items != null) {
			adapter.addMoreItems(items);
		}
		// The page is recorded only when an answer arrives, so the next pull-up continues after
		// the last page actually loaded.
		this.page = page;
		this.hasNext = hasNext;
	}

	/**
	 * 列表为空时显示的文字与图标（图标为 -1 时不显示）
	 */
	public void setEmptyText(int iconRes, int textRes) {
		TextView emptyView = new TextView(context);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(textRes);
		if (iconRes != -1) {
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		}
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		reload();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasNext) {
			load(page + 1);
		} else {
			// Posting defers onRefreshComplete to the list's message queue, so it runs after the
			// current refresh callback returns.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			});
		}
	}
}
