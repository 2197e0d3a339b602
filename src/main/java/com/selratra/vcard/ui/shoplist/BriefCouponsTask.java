/*
 * Receives the user's coupon list and picks out each coupon whose end date falls less than one day
 * after checkTime, which includes coupons already past. If at least one matches, it stores a local
 * message through MessageStore carrying the comma-joined card ids. It then asks the home activity
 * to refresh its message icon.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.dicount.Card;
import com.selratra.vcard.http.data.dicount.CardList;
import com.selratra.vcard.util.MessageStore;

/**
 * 每日一次的优惠券检查：一天内到期的优惠券生成一条优惠券消息（点开列出这些券），首页消息图标随之亮起
 */
public class BriefCouponsTask extends VCardVolleyRequest<CommonResponse<CardList>> {

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context;
    private final ShopListActivityNew activity;
    private final long checkTime;

    public BriefCouponsTask(Context context, ShopListActivityNew activity, String path, Object request, long checkTime) {
        super(context, path, request);
        this.context = context;
        this.activity = activity;
        this.checkTime = checkTime;
    }

    @Override
    public void onResponse(CommonResponse<CardList> response) {
        StringBuilder ids = new StringBuilder();
        int count = 0;
        if (response.getData() != null && response.getData().getCoupons() != null) {
            for (Card card : response.getData().getCoupons()) {
                // A coupon ending 3 hours after checkTime gives 10,800,000 < 86,400,000 and
                // matches. An already expired coupon gives a negative difference, which matches
                // too. Coupons without an end date are skipped.
                if (card.getEndDate() != null && card.getEndDate().getTime() - checkTime < DAY) {
                    // Each id gets a leading comma that substring(1) below drops: ids 7 and 9
                    // build ",7,9", which is stored as "7,9".
                    ids.append(",").append(card.getCardId());
                    count++;
                }
            }
        }
        if (count > 0) {
            MessageStore.addLocalMessage(context, 4, "优惠券过期提醒", "您有" + count + "张优惠券已过期或即将过期。", ids.substring(1));
            activity.updateMessageIcon();
        }
    }
}
