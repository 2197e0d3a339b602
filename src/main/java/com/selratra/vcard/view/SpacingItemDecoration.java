/*
 * Gives each list item a right-hand offset unless it sits in the last column, deciding per item
 * from its adapter position and the item count.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间距：spanCount 行排列时，除最后一列外每一项右侧留出 spacing 像素
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;

	private SpacingItemDecoration(int spanCount, int spacing) {
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	public static SpacingItemDecoration create(Context context, int spanCount, int spacing) {
		// A span count below 1 becomes 1, so the division in getItemOffsets never divides by zero.
		return new SpacingItemDecoration(Math.max(1, spanCount), spacing);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// First item of the last column: 10 items in 2 rows give 9 / 2 * 2 = 8, so items 0 to 7
		// get spacing and items 8 and 9 get none.
		int lastColumnStart = (state.getItemCount() - 1) / spanCount * spanCount;
		outRect.set(0, 0, position >= 0 && position < lastColumnStart ? spacing : 0, 0);
	}
}
