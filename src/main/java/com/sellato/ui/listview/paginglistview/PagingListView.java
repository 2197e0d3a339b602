package com.sellato.ui.listview.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView that asks its Pagingable for the next page when the last item comes into view,
 * once per page: loading stays on until onFinishLoading is called.
 */
public class PagingListView extends ListView
{
	/** Loads the next page and then calls onFinishLoading. */
	public interface Pagingable
	{
		void onLoadMoreItems();
	}

	private Pagingable mPagingable;

	private boolean mLoading;

	private boolean mHasMoreItems = true;

	private OnScrollListener mOnScrollListener;

	public PagingListView(Context context)
	{
		super(context);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		super.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (mOnScrollListener != null)
				{
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
				if (mOnScrollListener != null)
				{
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& mHasMoreItems && !mLoading && mPagingable != null)
				{
					mLoading = true;
					mPagingable.onLoadMoreItems();
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener)
	{
		mOnScrollListener = listener;
	}

	public void setPagingableListener(Pagingable pagingable)
	{
		mPagingable = pagingable;
	}

	public boolean isLoading()
	{
		return mLoading;
	}

	public void setIsLoading(boolean loading)
	{
		mLoading = loading;
	}

	public void setHasMoreItems(boolean hasMoreItems)
	{
		mHasMoreItems = hasMoreItems;
	}

	public boolean hasMoreItems()
	{
		return mHasMoreItems;
	}

	/**
	 * Ends a page load: appends the page to the PagingBaseAdapter (also behind header views) and
	 * records whether more pages follow.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void onFinishLoading(boolean hasMoreItems, List<?> newItems)
	{
		mHasMoreItems = hasMoreItems;
		mLoading = false;
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
		{
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof PagingBaseAdapter)
		{
			((PagingBaseAdapter) adapter).addMoreItems((List) newItems);
		}
	}
}
