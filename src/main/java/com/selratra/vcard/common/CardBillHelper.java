/*
 * Shows a dialog with the card-bill title and message and a single OK button that just closes it;
 * each show call builds a new dialog on the held activity.
 */
package com.selratra.vcard.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.selratra.vcard.R;

/**
 * 会员卡买单的说明：支持余额买单的门店点"卡买单"图标时弹出
 */
public class CardBillHelper {

    private final Activity activity;

    public CardBillHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity).setTitle(R.string.card_bill_title)
                .setMessage(R.string.card_bill_content).setPositiveButton(android.R.string.ok, null).show();
    }
}
