package com.selratra.vcard.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name ShopSearchTitleView extends; the title bar behaviour is all in BaseTitleView.
 */
public class TitleBarView extends BaseTitleView {

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
