/*
 * Deprecated base activity that, each time its content changes, creates a new GestureContentView
 * and passes it to the subclass through initGestureView for setup.
 */
package com.selratra.vcard.ui.password;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.view.gesture.GestureContentView;

/**
 * 设置手势密码页面的基类。
 * @deprecated
 */
@Deprecated
public abstract class BaseGestureActivity extends BaseNormalTitleActivity {

    private GestureContentView mGestureView;

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();
        mGestureView = new GestureContentView(this);
        initGestureView(mGestureView);
    }

    public abstract void initGestureView(GestureContentView gestureView);

}
