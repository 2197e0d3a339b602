package com.selratra.vcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selratra.vcard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 Adapter 的基类：持有数据列表，分页时追加数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_loading).showImageForEmptyUri(R.drawable.default_loading)
			.cacheInMemory(true).cacheOnDisc(true).build();

	public BaseListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addMoreItems(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
