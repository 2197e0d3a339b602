/*
 * Activity that only runs base setup in onCreate, sets no content view, and returns no title bar
 * view.
 */
package com.selratra.vcard.ui.selfPay;

import android.os.Bundle;
import android.view.View;

import com.selratra.vcard.BaseActivity;

public class SelfPaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View setupTitleBar() {
        return null;
    }
}
