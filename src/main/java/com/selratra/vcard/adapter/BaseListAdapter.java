/*
 * Base class for the app's paged list adapters. It starts from an empty item list and gives
 * subclasses an inflater and the shared image loader with its stub-image options. It can also
 * redraw a single visible row of a pull-to-refresh list.
 */
package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratra.vcard.R;
import com.sellato.ui.listview.paginglistview.PagingBaseAdapter;

import java.util.ArrayList;

/**
 * 列表 Adapter 的基类：持有数据列表，分页时追加数据. A PagingBaseAdapter, as the paging list
 * screens (BasePagingListActivity) take the adapter behind their list to be.
 */
public abstract class BaseListAdapter<T> extends PagingBaseAdapter<T> {

	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * The loading drawable is shown while an image loads and when the image URI is empty, and
	 * images are cached both in memory and on disk.
	 */
	protected DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_loading).showImageForEmptyUri(R.drawable.default_loading)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public BaseListAdapter(Context context) {
		super(new ArrayList<T>());
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/** 只重画这一行（不在屏幕上时不用画） */
	public void refreshItem(PullToRefreshListView listView, int position) {
		ListView list = listView.getRefreshableView();
		// Converts the adapter position to a child index: header rows shift it forward and the
		// first visible position shifts it back. For example, position 5 with 1 header and first
		// visible position 3 gives child index 3.
		int index = position + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
		// A row that is off screen has no child view, so nothing is redrawn. Otherwise getView
		// rebinds the existing child in place.
		if (index >= 0 && index < list.getChildCount()) {
			getView(position, list.getChildAt(index), list);
		}
	}
}
