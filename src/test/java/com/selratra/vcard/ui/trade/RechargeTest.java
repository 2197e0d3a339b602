/*
 * Tests topping up from the card tab: a logged-in user with a balance of 1200 fen opens
 * RechargeActivity, picks an amount and a payment way, and the server records an order for it.
 * PayTask.pay always answers with the user-cancel status, so every ALIPAY attempt ends in a 支付失败
 * dialog with the balance unchanged. The WXPAY path ends with 支付已取消 once WXPayEntryActivity runs.
 * Amounts are in fen.
 */
package com.selratra.vcard.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.RechargeActivity;
import com.selratra.vcard.ui.VCardActivity;
import com.selratra.vcard.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.World;

public class RechargeTest extends AppTestBase {

    /** Logs a new user with 12.00 on the card in and taps 充值 on the card tab. */
    private static RechargeActivity openRecharge(String phone) {
        server.world().newUser(phone, "123456", "888888", null).balance = 1200;
        loginAs(phone);
        VCardActivity card = Robolectric.buildActivity(VCardActivity.class).setup().get();
        waitFor(() -> true);
        card.findViewById(R.id.recharge_btn).performClick();
        // Robolectric records a started activity instead of running it, so the intent is taken
        // from the queue and RechargeActivity is built from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
    }

    @Test
    public void alipayRechargeGetsTheOrderAndIsNotPaid() {
        RechargeActivity recharge = openRecharge("13300001301");
        recharge.findViewById(R.id.three_hundred_yuan).performClick();
        recharge.findViewById(R.id.confirm_recharge).performClick();
        waitFor(() -> dialogTexts().contains("支付失败"));
        List<World.Trade> orders = server.world().rechargeOrders;
        // The newest order is the last element of the server's list.
        World.Trade order = orders.get(orders.size() - 1);
        assertEquals("13300001301", order.phone);
        assertEquals("ALIPAY", order.rechargeType);
        // 300 yuan in fen: 300 × 100 = 30000.
        assertEquals(30000, order.rechargeFee);
        assertEquals(1200, server.world().userByPhone("13300001301").balance);
    }

    @Test
    public void otherAmountEmptyIsRefusedTypedIsSentAndWeChatIsCancelled() {
        RechargeActivity recharge = openRecharge("13300001302");
        List<World.Trade> orders = server.world().rechargeOrders;
        int before = orders.size();
        recharge.findViewById(R.id.other_amount).performClick();
        // With other_amount selected and the field left empty, only the toast appears and no order
        // is sent.
        recharge.findViewById(R.id.confirm_recharge).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.edit_recharge_amount)).setText("50.5");
        recharge.findViewById(R.id.confirm_recharge).performClick();
        waitFor(() -> dialogTexts().contains("支付失败"));
        assertEquals(before + 1, orders.size());
        assertEquals(5050, orders.get(before).rechargeFee);

        // The field still holds 50.5, so the WXPAY order also carries 5050; peek leaves the intent
        // queued so that started can use it.
        recharge.findViewById(R.id.wx_pay).performClick();
        recharge.findViewById(R.id.confirm_recharge).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(before + 2, orders.size());
        assertEquals("WXPAY", orders.get(before + 1).rechargeType);
        assertEquals(5050, orders.get(before + 1).rechargeFee);
        started(WXPayEntryActivity.class);
        waitFor(() -> dialogTexts().contains("支付已取消"));
        assertEquals(1200, server.world().userByPhone("13300001302").balance);
    }
}
