package com.sellato.ui.listview.paginglistview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter base for paged lists: holds the loaded items and takes each further page with
 * addMoreItems. Subclasses only write getView (and may override the rest).
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter
{
	protected ArrayList<T> items;

	public PagingBaseAdapter(ArrayList<T> items)
	{
		this.items = items != null ? items : new ArrayList<T>();
	}

	/**
	 * Appends one page of items and refreshes the list. Null adds nothing.
	 */
	public void addMoreItems(List<T> newItems)
	{
		if (newItems != null)
		{
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	public void removeAllItems()
	{
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	/**
	 * Declared as Object so that subclasses with rows of other kinds (letter headers) can
	 * return something else; subclasses may narrow the type.
	 */
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
