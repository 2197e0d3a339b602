/*
 * Click listener for the home title bar's message icon that delegates to
 * ShopListActivityNew.openMessages, so the navigation itself stays in the activity.
 */
package com.selratra.vcard.ui.shoplist;

import android.view.View;

/**
 * 首页标题栏的消息图标：打开消息中心
 */
public class MessageIconClickListener implements View.OnClickListener {

    private final ShopListActivityNew activity;

    public MessageIconClickListener(ShopListActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openMessages();
    }
}
