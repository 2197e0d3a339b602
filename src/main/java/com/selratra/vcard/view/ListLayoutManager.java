/*
 * Auto-measure makes the list measure every item to size itself, and refusing vertical scrolling
 * leaves every vertical drag to the enclosing scroll view.
 */
package com.selratra.vcard.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的列表：按内容撑开全部项，自身不纵向滚动，由外层 ScrollView 滚动
 */
public class ListLayoutManager extends LinearLayoutManager {

	public ListLayoutManager(Context context) {
		super(context);
		setAutoMeasureEnabled(true);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
