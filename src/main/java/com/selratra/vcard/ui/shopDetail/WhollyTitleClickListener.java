/*
 * Title-bar click listener that adds nothing of its own and relies on NormalTitleClickListener for
 * the given activity.
 */
package com.selratra.vcard.ui.shopDetail;

import android.app.Activity;
import android.content.Context;

import com.selratra.vcard.adapter.NormalTitleClickListener;

/**
 * 全部活动的标题栏：返回关闭页面
 */
public class WhollyTitleClickListener extends NormalTitleClickListener {

    /**
     * The context argument is ignored; only the activity reaches the superclass.
     */
    public WhollyTitleClickListener(Context context, Activity activity) {
        super(activity);
    }
}
