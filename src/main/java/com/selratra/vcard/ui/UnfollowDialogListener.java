/*
 * Relays the confirm dialog's button press to the activity, which unfollows the partner captured
 * when this listener was built.
 */
package com.selratra.vcard.ui;

import android.content.DialogInterface;

import com.selratra.vcard.http.data.followListNew.PartnerListEntity;

/**
 * 取消关注的确认：点"确定"时取消关注这个商家
 */
public class UnfollowDialogListener implements DialogInterface.OnClickListener {

    private final NewFollowListAndRollActivity activity;
    private final PartnerListEntity partner;

    public UnfollowDialogListener(NewFollowListAndRollActivity activity, PartnerListEntity partner) {
        this.activity = activity;
        this.partner = partner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button unfollows; any other button index leaves the follow unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.unfollowPartner(partner);
        }
    }
}
