/*
 * Click listener for the dimmed mask under an open filter menu; any tap on the mask calls
 * ShopSelectActivity.hideMenu.
 */
package com.selratra.vcard.ui.shoplist;

import android.view.View;

/**
 * 点击菜单下的遮罩收起菜单
 */
public class MaskClickListener implements View.OnClickListener {

    private final ShopSelectActivity activity;

    public MaskClickListener(ShopSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenu();
    }
}
