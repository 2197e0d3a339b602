/*
 * Builds a strip of buttons pinned to the bottom of a RelativeLayout and keeps it in step with a
 * list of id/text pairs. Callers add or relabel buttons by id through addOrUpdateButton. The
 * private adapter either rewrites the text of the matching entry or appends a new entry, then asks
 * the LinearListView to rebuild. Each rendered button takes its entry's id as its view id, so the
 * single listener from setListen can tell buttons apart by the clicked view's id.
 */
package com.sellato.ui.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sellato.ui.R;
import com.sellato.ui.linearlistview.LinearListView;
import com.sellato.ui.textview.FButton;

import java.util.ArrayList;
import java.util.List;

public class BottomBar
{
	private Context mContext;

	private RelativeLayout mBottomPanel;

	private LinearListView mLinearListView;

	private android.view.View.OnClickListener mButtonListener;

	private ListAdapter<ButtonData> mListAdapter;

	public BottomBar(Context context, RelativeLayout rlParent)
	{
		mContext = context;
		LayoutInflater inflaterPanel = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBottomPanel = (RelativeLayout) inflaterPanel.inflate(
				R.layout.bottombar, rlParent, false);
		mLinearListView = (LinearListView) mBottomPanel
				.findViewById(R.id.bar);
		// Passing null makes the adapter create and own a new empty ArrayList.
		mListAdapter = new ListAdapter<ButtonData>(null);
		mLinearListView.setAdapter(mListAdapter);
		mLinearListView.setDividerThickness(12);
		
		// Clicks are forwarded only while a listener is set; the view passed on is the button
		// whose id getView assigned.
		mLinearListView.setOnItemClickListener(new LinearListView.OnItemClickListener()
		{

			@Override
			public void onItemClick(LinearListView parent, View view,
					int position, long id)
			{
				if (mButtonListener != null)
				{
					mButtonListener.onClick(view);
				}
			}
		});

		// getLayoutParams is non-null here because inflate was given rlParent with attachToRoot
		// false, which builds RelativeLayout params from the layout's attributes without attaching
		// the view.
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mBottomPanel
				.getLayoutParams();
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlParent.addView(mBottomPanel, rlParams);
	}

	public RelativeLayout getBottomPanel()
	{
		return mBottomPanel;
	}

	public void setListen(android.view.View.OnClickListener listen)
	{
		mButtonListener = listen;
	}

	public void addOrUpdateButton(int id, int stringId)
	{
		addOrUpdateButton(id, mContext.getString(stringId));
	}

	public void addOrUpdateButton(int id, String string)
	{
		// Visibility is forced on with every add, so the panel shows once any button exists;
		// nothing in this class hides it again.
		mBottomPanel.setVisibility(View.VISIBLE);
		mListAdapter.add(new ButtonData(id, string));
	}

	/**
	 * Fields are mutable so that the adapter's add can relabel an existing button in place.
	 */
	private class ButtonData
	{
		String text;

		int id;

		public ButtonData(int id, String text)
		{
			this.text = text;
			this.id = id;
		}
	}

	private class ListAdapter<T extends ButtonData> extends BaseAdapter
	{
		List<T> mItemList;

		public ListAdapter(List<T> itemList)
		{
			if (itemList == null)
			{
				mItemList = new ArrayList<T>();
			}
			else
			{
				mItemList = itemList;
			}
		}

		/**
		 * Updates the text of an item with the same id, or appends the item.
		 */
		public void add(T item)
		{
			// Example: with entries (1,"Save") and (2,"Share"), adding (2,"Sent") rewrites the
			// second entry's text and keeps two items, while adding (3,"Del") appends a third. A
			// repeated id never produces a second button.
			boolean isUpadte = false;
			for (T tmp : mItemList)
			{
				if (tmp.id == item.id)
				{
					tmp.text = item.text;
					isUpadte = true;
					break;
				}
			}

			if (!isUpadte)
			{
				mItemList.add(item);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled views are reused as they are and only their text and id are overwritten;
			// the cast below requires the root of bottombar_btn to be an FButton.
			if (convertView == null)
			{
				LayoutInflater inflaterBtn = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaterBtn.inflate(
						R.layout.bottombar_btn, parent, false);
			}
			FButton view = (FButton) convertView;
			T objectData = getItem(position);
			view.setText(objectData.text);
			view.setId(objectData.id);
			return view;
		}

		@Override
		public long getItemId(int position)
		{
			// Item ids are positions, not button ids; the button id is only available as the id of
			// the clicked view.
			return position;
		}

		@Override
		public T getItem(int position)
		{
			return mItemList.get(position);
		}

		@Override
		public int getCount()
		{
			return mItemList.size();
		}

	}
}
