/*
 * Turns a long press on a partner row into an unfollow prompt for that partner.
 */
package com.selratra.vcard.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 长按掌柜列表中的商家：询问是否取消关注
 */
public class OnPartnerLongClickListener implements AdapterView.OnItemLongClickListener {

    private final NewFollowListAndRollActivity activity;

    public OnPartnerLongClickListener(NewFollowListAndRollActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views, so for example with one header, position 3 is
        // adapter item 2.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.followAdapter.getCount()) {
            // Returning false for headers or out-of-range rows leaves the long press unconsumed.
            return false;
        }
        activity.showUnfollowDialog(activity.followAdapter.getPartner(index));
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
