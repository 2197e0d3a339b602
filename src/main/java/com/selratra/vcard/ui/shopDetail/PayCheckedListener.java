/*
 * Keeps the pay-discount detail panel in step with its expand switch.
 */
package com.selratra.vcard.ui.shopDetail;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 买单优惠的展开开关：勾选时展开明细，取消时收起
 */
public class PayCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final NewShopDetailActivity activity;

    public PayCheckedListener(NewShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles only when the switch state and the panel's visibility disagree. For example,
        // checking the switch while the panel is already visible does nothing, which avoids a
        // double toggle.
        if (isChecked != (activity.payDetailLayout.getVisibility() == View.VISIBLE)) {
            activity.togglePayDetail();
        }
    }
}
