/*
 * Exchanges mall gifts for points as 13800000000, who is given 120.5 points before each test.
 * Results are checked on the screen, in the app's cached login entity and in the server's order
 * list. item and addressOfTheBag take a test from the mall list to a gift and then to its address
 * form. The tests then go their own ways: a full address, an empty one, a card-money gift
 * confirmed in a dialog, and a gift that costs more than the points held.
 */
package com.selratra.vcard.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.bonus.BonusListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.World;

public class PointsMallTest extends InviteTestBase {

    private World.User me;
    private int orders;

    @Before
    public void points() {
        me = user("13800000000");
        me.bonus = 120.5f;
        // Orders from earlier tests stay in the shared world, so the count taken here is the index
        // that the next new order gets.
        orders = server.world().exchangeOrders.size();
    }

    /** Clicks row n of the mall (0 and 3 are the 100 and 500 point headings) and opens the item. */
    private Activity item(Activity mall, int row) {
        ListView list = (ListView) mall.findViewById(android.R.id.list);
        // The list fills from the server, so the wait is for five rows: two headings and three
        // gifts.
        waitFor(() -> list.getAdapter().getCount() == 5);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next();
    }

    private Activity mall() {
        loginAs("13800000000");
        return open(new Intent(RuntimeEnvironment.getApplication(), BonusListActivity.class));
    }

    private Activity addressOfTheBag(Activity mall) {
        // Row 2 is a gift under the 100-point heading that asks for a delivery address.
        Activity item = item(mall, 2);
        assertEquals("100积分", ((TextView) item.findViewById(R.id.bonusCost)).getText().toString());
        click(item, R.id.exchangeBtn);
        Activity address = next();
        type(address, R.id.receiverName, "小明");
        type(address, R.id.phone, "13800000000");
        return address;
    }

    @Test
    public void exchangesAGiftForPointsWithAnAddress() {
        Activity mall = fromCardTab("13800000000", 2);
        assertTrue(mall instanceof BonusListActivity);
        Activity address = addressOfTheBag(mall);
        type(address, R.id.address, "广州市天河路1号");
        click(address, R.id.confirm_exchange);
        waitFor(() -> dialogTexts().contains("兑换成功，商品将尽快寄出"));
        // 120.5 less the 100 the gift costs leaves 20.5, both on the server and in the app's
        // cached login.
        assertEquals(20.5f, me.bonus, 0.001);
        assertEquals(20.5f, VCardAppcation.getLoginEntity().getBonus(), 0.001);
        assertEquals("广州市天河路1号", server.world().exchangeOrders.get(orders).address);
    }

    @Test
    public void refusesAnEmptyAddress() {
        Activity address = addressOfTheBag(mall());
        click(address, R.id.confirm_exchange);
        assertTrue(dialogTexts().contains("请填写正确的收货地址"));
        assertEquals(120.5f, me.bonus, 0.001);
        // The empty address is refused on the device with a dialog, so no order reaches the
        // server.
        assertEquals(orders, server.world().exchangeOrders.size());
    }

    @Test
    public void exchangesCardMoneyAfterConfirming() {
        long balance = me.balance;
        Activity item = item(mall(), 1);
        click(item, R.id.exchangeBtn);
        ArrayList<View> ok = new ArrayList<View>();
        // The confirmation dialog's button is found by its text and clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        waitFor(() -> dialogTexts().contains("兑换成功"));
        assertEquals(20.5f, me.bonus, 0.001);
        // LoginTest shows the balance as balance/100 with two decimals, so the 1000 added here
        // reads as 10.00.
        assertEquals(balance + 1000, me.balance);
    }

    @Test
    public void tooFewPointsLeaveTheGiftOutOfReach() {
        Activity item = item(mall(), 4);
        TextView exchange = (TextView) item.findViewById(R.id.exchangeBtn);
        // Row 4 sits under the 500-point heading: 500 minus 120.5 is 379.5, and the button shows
        // 380 still needed.
        assertEquals("还差380积分", exchange.getText().toString());
        click(item, R.id.exchangeBtn);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Clicking the button then starts no activity and shows no dialog.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
