/*
 * Gives NormalTitleClickListener subclasses empty defaults for the title, right-button, search,
 * city-select and search-focus callbacks, so each subclass overrides only the ones it needs.
 */
package com.selratra.vcard.adapter;

import android.app.Activity;

/**
 * 标题栏点击回调：返回默认关闭界面，其他操作默认不处理，由子类按需覆盖
 */
public abstract class TitleBarListener extends NormalTitleClickListener {

	public TitleBarListener(Activity activity) {
		super(activity);
	}

	public void onTitleClick() {
	}

	public void onRightClick() {
	}

	public void openSearch() {
	}

	public void openCitySelect() {
	}

	public void onSearchFocused() {
	}
}
