/*
 * Tests of the message flow: the home badge, the message list and detail screens, and
 * MessageStore, which keeps messages, unread state and the ids still to be reported as read.
 * Reading a message marks it locally first; the server learns of it only on a later list refresh
 * or home load. For that reason the tests wait for both the server's read flag and an empty
 * unreported list. Logged-out users fetch only notices, and locally added coupon reminders are
 * ordered newest first.
 */
package com.selratra.vcard.ui.newer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.http.data.message.MessageEntity;
import com.selratra.vcard.ui.message.ExpiredCouponActivity;
import com.selratra.vcard.ui.message.MessageActivity;
import com.selratra.vcard.ui.message.MessageDetailActivity;
import com.selratra.vcard.ui.shoplist.ShopListActivityNew;
import com.selratra.vcard.util.MessageStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.World;

public class MessagesTest extends AppTestBase {


    /**
     * The application context that every MessageStore call here takes.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the resource id that the background of the action bar's message button was created
     * from; the tests compare it with the have-message and no-message icons.
     */
    private static int iconOf(ShopListActivityNew home) {
        return shadowOf(home.getSupportActionBar().getCustomView().findViewById(R.id.message).getBackground()).getCreatedFromResId();
    }

    @Test
    public void readingEachKindClearsTheBadgeAndIsReportedToTheServer() {
        loginAs("13800000000");
        ActivityController<ShopListActivityNew> controller = Robolectric.buildActivity(ShopListActivityNew.class).setup();
        ShopListActivityNew home = controller.get();
        // The home fetches messages when it opens, so the badge icon is checked only once the
        // store holds an unread message.
        waitFor(() -> MessageStore.hasUnread(app()));
        assertEquals(R.drawable.icon_have_msg, iconOf(home));

        home.getSupportActionBar().getCustomView().findViewById(R.id.message).performClick();
        Intent opened = nextIntent();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        MessageActivity messages = open(MessageActivity.class, opened);
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.lv_message_preview)).getRefreshableView();
        List<Integer> types = new ArrayList<Integer>();
        // Positions skip the pull-to-refresh header and footer rows, so each click lands on a real
        // message row; each row's detail Intent carries its msg_type.
        for (int row = list.getHeaderViewsCount(); row < list.getCount() - list.getFooterViewsCount(); row++) {
            list.performItemClick(null, row, list.getItemIdAtPosition(row));
            Intent detail = nextIntent();
            assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
            types.add(detail.getIntExtra("msg_type", -1));
        }
        // The user's messages cover types 5, 4 and 3, and once each row has been opened none is
        // left unread.
        assertTrue(types.contains(5) && types.contains(4) && types.contains(3));
        assertFalse(MessageStore.hasUnread(app()));

        // Pausing and resuming the home makes it redraw the badge from the store, which now holds
        // no unread message.
        controller.pause().resume();
        assertEquals(R.drawable.icon_no_msg, iconOf(home));
        World.User user = server.world().userByPhone("13800000000");
        // Reading marked the message only locally: the server's first message stays unread until
        // the list refresh reports it.
        assertFalse(user.messages.get(0).read);
        PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.lv_message_preview);
        messages.onRefresh(pull);  // what pulling the list down calls
        waitFor(() -> user.messages.get(0).read && MessageStore.getUnreportedIds(app()).isEmpty());
    }

    @Test
    public void anExpiringCouponBecomesACouponMessageThatListsIt() {
        loginAs("13800000000");
        ShopListActivityNew home = open(ShopListActivityNew.class, null);
        // Waits until the store holds a type 4 message naming coupon 4, which the home creates for
        // the user's expiring coupon.
        waitFor(() -> {
            for (MessageEntity m : MessageStore.getMessagesByType(app(), 4)) {
                if ("4".equals(m.getCouponIds())) return true;
            }
            return false;
        });
        MessageDetailActivity.start(home, 4);  // as a row of the message list does
        MessageDetailActivity detail = open(MessageDetailActivity.class, nextIntent());
        ListView list = (ListView) detail.findViewById(R.id.lv_trade_message);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.tv_show_other_coupon).getVisibility());
        // The last row of the detail list is the entry for the message's coupons; clicking it
        // passes the coupon ids, here "4", as coupon_list.
        int last = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(last, null, list).performClick();
        Intent expired = nextIntent();
        assertEquals(ExpiredCouponActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals("4", expired.getStringExtra("coupon_list"));
        ExpiredCouponActivity coupons = open(ExpiredCouponActivity.class, expired);
        ListView couponList = (ListView) coupons.findViewById(R.id.lv_expired_coupon);
        waitFor(() -> couponList.getAdapter() != null);
        // Coupon 4 alone is listed, and its row shows the expired status text.
        assertEquals(1, couponList.getAdapter().getCount());
        android.view.View row = couponList.getAdapter().getView(0, null, couponList);
        assertEquals("已过期", ((android.widget.TextView) row.findViewById(R.id.tv_coupon_status)).getText().toString());

        // The coupon message is the user's second server message, index 1, and the wait covers
        // both the server flag and the emptied local queue.
        open(ShopListActivityNew.class, null);  // the home reports the coupon message read
        waitFor(() -> server.world().userByPhone("13800000000").messages.get(1).read && MessageStore.getUnreportedIds(app()).isEmpty());
    }

    @Test
    public void theNewerOfTwoCouponRemindersComesFirst() {
        loginNewUser("13714100001");
        MessageStore.addLocalMessage(app(), 4, "优惠券过期提醒", "您有1张优惠券已过期或即将过期。", "4");
        MessageStore.addLocalMessage(app(), 4, "优惠券过期提醒", "您有2张优惠券已过期或即将过期。", "4,5");
        // Both reminders have type 4. The later one, which lists coupons 4 and 5, heads both the
        // preview list and the type 4 list.
        assertEquals("4,5", MessageStore.getPreviewMessages(app()).get(0).getCouponIds());
        assertEquals("4,5", MessageStore.getMessagesByType(app(), 4).get(0).getCouponIds());
    }

    @Test
    public void loggedOutTheHomeFetchesOnlyTheNotices() {
        open(ShopListActivityNew.class, null);
        // A latest id above zero shows that the fetch has finished. Every stored message is then a
        // type 3 notice, and nothing awaits reporting.
        waitFor(() -> MessageStore.getLatestId(app()) > 0);
        for (MessageEntity m : MessageStore.getPreviewMessages(app())) {
            assertEquals(3, m.getMsgType());
        }
        assertTrue(MessageStore.getUnreportedIds(app()).isEmpty());
    }
}
