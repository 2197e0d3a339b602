/*
 * Lays out one child view per adapter item inside a LinearLayout, building all of them at once
 * with no scrolling or recycling. setAdapter moves the DataSetObserver from the old adapter to the
 * new one and rebuilds the children. Any later onChanged or onInvalidated from the adapter
 * rebuilds them again through setupChildren, which removes every child and asks the adapter for a
 * fresh view at each position. Clicks on enabled items reach the OnItemClickListener with the
 * position fixed when the row was built.
 */
package com.sellato.ui.linearlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.sellato.ui.R;

/**
 * A LinearLayout that shows every view of a ListAdapter, without scrolling or recycling; for
 * short lists such as a row of buttons. Rebuilds its children when the adapter's data change.
 * Attributes: R.styleable.LinearListView (android:entries, dividerThickness).
 */
public class LinearListView extends LinearLayout
{
	public interface OnItemClickListener
	{
		void onItemClick(LinearListView parent, View view, int position, long id);
	}

	private ListAdapter mAdapter;

	private OnItemClickListener mOnItemClickListener;

	private int mDividerThickness;

	/**
	 * Both callbacks rebuild everything, so each notifyDataSetChanged on the adapter costs one
	 * getView call per item.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			setupChildren();
		}

		@Override
		public void onInvalidated()
		{
			setupChildren();
		}
	};

	public LinearListView(Context context)
	{
		this(context, null);
	}

	public LinearListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Attributes are non-null when inflating from XML; the one-argument constructor passes
		// null and skips all styled attributes.
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearListView);
			int thickness = a.getDimensionPixelSize(R.styleable.LinearListView_dividerThickness, 0);
			// A thickness of 0, which is also what an absent attribute gives, leaves the
			// LinearLayout's own divider settings untouched.
			if (thickness > 0)
			{
				setDividerThickness(thickness);
			}
			CharSequence[] entries = a.getTextArray(R.styleable.LinearListView_android_entries);
			if (entries != null)
			{
				setAdapter(new ArrayAdapter<CharSequence>(context,
						android.R.layout.simple_list_item_1, entries));
			}
			a.recycle();
		}
	}

	public ListAdapter getAdapter()
	{
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter)
	{
		// Unregistering first keeps a replaced adapter from rebuilding this view. A null adapter
		// clears all children and registers nothing.
		if (mAdapter != null)
		{
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null)
		{
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		setupChildren();
	}

	public OnItemClickListener getOnItemClickListener()
	{
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	public int getDividerThickness()
	{
		return mDividerThickness;
	}

	/**
	 * Space in px between two items. A divider drawable already set is kept and only resized;
	 * otherwise the space is transparent.
	 */
	public void setDividerThickness(int thickness)
	{
		mDividerThickness = thickness;
		Drawable divider = getDividerDrawable();
		GradientDrawable space = new GradientDrawable();
		space.setColor(0x00000000);
		// Only a GradientDrawable divider is reused and resized in place; any other divider is
		// replaced by a transparent one. For example, thickness 8 puts an 8x8 px space between
		// items, and thickness 0 turns dividers off.
		if (divider instanceof GradientDrawable)
		{
			space = (GradientDrawable) divider;
		}
		space.setSize(thickness, thickness);
		setDividerDrawable(space);
		setShowDividers(thickness > 0 ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
		requestLayout();
	}

	private void setupChildren()
	{
		removeAllViews();
		if (mAdapter == null)
		{
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++)
		{
			// convertView is always null, so the adapter inflates a new view for every item.
			// Disabled items get no click listener at all.
			View child = mAdapter.getView(i, null, this);
			if (mAdapter.isEnabled(i))
			{
				child.setOnClickListener(new ItemClick(i));
			}
			addView(child);
		}
	}

	private class ItemClick implements OnClickListener
	{
		private final int mPosition;

		ItemClick(int position)
		{
			mPosition = position;
		}

		@Override
		public void onClick(View v)
		{
			// The id is looked up from the adapter when the click happens rather than stored with
			// the position.
			if (mOnItemClickListener != null && mAdapter != null)
			{
				mOnItemClickListener.onItemClick(LinearListView.this, v, mPosition,
						mAdapter.getItemId(mPosition));
			}
		}
	}
}
