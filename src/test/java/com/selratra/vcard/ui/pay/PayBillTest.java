/*
 * Pays a bill that the cashier opened on the World, going from the card tab into PayBillActivity.
 * openBill logs in and opens a 70.00 bill at shop 1001. It then waits until the commit fragment
 * has its coupon list and, when coupons exist, the server's trial price. Each test then pays,
 * fails, cancels or switches pay way, and checks the user's balance and the bill's status. The
 * @After hook advances the main looper so the commit page's delayed balance check runs before the
 * test ends.
 */
package com.selratra.vcard.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.VCardActivity;
import com.selratra.vcard.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.World;

public class PayBillTest extends AppTestBase {

    /** Runs the commit page's delayed balance check while this test's user is still logged in. */
    @After
    public void runDelayedChecks() {
        // Two seconds covers the 1.2 s delay that the commit page uses before its balance check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Logs in, has the cashier open a bill of 70.00 at shop 1001 and taps pay on the card tab. */
    static PayBillActivity openBill(String phone, World.Bill[] bill) {
        // bill is a one-slot array so the caller gets the World.Bill back along with the activity.
        loginAs(phone);
        World.User user = server.world().userByPhone(phone);
        // Amounts are in cents: 7000 is the 70.00 bill.
        bill[0] = server.world().openBill("1001", user, 7000);
        VCardActivity card = Robolectric.buildActivity(VCardActivity.class).setup().get();
        waitFor(() -> true);
        card.findViewById(R.id.pay_btn).performClick();
        // Robolectric records the intent the pay button starts, and PayBillActivity is built from
        // that intent by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PayBillActivity pay = Robolectric.buildActivity(PayBillActivity.class, next).setup().get();
        // the commit page has the bill's coupons and, when there are any, the server's trial price
        waitFor(() -> {
            Object f = pay.getSupportFragmentManager().findFragmentById(R.id.container);
            return f instanceof CommitBillFragment && ((CommitBillFragment) f).cardList != null
                    && (((CommitBillFragment) f).cardList.getCoupons().isEmpty() || ((CommitBillFragment) f).resultMoney != null);
        });
        return pay;
    }

    @Test
    public void payBillWithCouponAndPayPassword() {
        World.Bill[] bill = new World.Bill[1];
        PayBillActivity pay = openBill("13800000000", bill);
        World.User user = server.world().userByPhone("13800000000");
        // The balance is read after openBill, so the later check measures only this payment.
        long balance = user.balance;
        // card fee 56.00 at the user's 银卡 8.0折 (the shop's 8.5折 less 0.05 a level), less the card's coupon 满50减10
        assertEquals("￥46.00", text(pay, R.id.should_pay_money));
        assertEquals("减少10.0元", text(pay, R.id.down_rmb));

        typePassword((ViewGroup) pay.findViewById(R.id.pay_pass_editor), "888888");
        // Typing six digits into the pay-password editor submits with no button press, and the
        // container then swaps to PayResultFragment.
        waitFor(() -> pay.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PayResultFragment);
        assertEquals("支付成功", text(pay, R.id.status));
        assertEquals("￥46.00", text(pay, R.id.should_pay_money));
        assertEquals(balance - 4600, user.balance);
        // The coupon at index 1 of the user's list is the one spent, so its isUsed becomes 1.
        assertEquals(1, user.coupons.get(1).isUsed);
        // The newest trade is the last one in the World's list, and it carries the bill's serial
        // number.
        World.Trade trade = server.world().trades.get(server.world().trades.size() - 1);
        assertEquals(bill[0].serialNumber, trade.serialNumber);
        assertEquals(4600, trade.totalFee);
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        World.Bill[] bill = new World.Bill[1];
        PayBillActivity pay = openBill("13800000000", bill);
        long balance = server.world().userByPhone("13800000000").balance;
        // 111111 is not the pay password 888888, so no money moves and the bill stays open.
        typePassword((ViewGroup) pay.findViewById(R.id.pay_pass_editor), "111111");
        waitFor(() -> dialogTexts().contains("支付密码错误，请重试"));
        assertEquals(balance, server.world().userByPhone("13800000000").balance);
        assertEquals("open", bill[0].status);
    }

    @Test
    public void cancellingEndsTheBill() {
        World.Bill[] bill = new World.Bill[1];
        PayBillActivity pay = openBill("13800000000", bill);
        // Back asks for confirmation. OK then marks the bill cancelled on the server and finishes
        // the screen.
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "cancelled".equals(bill[0].status));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayAndWeChatAnswerNotPaid() {
        World.Bill[] bill = new World.Bill[1];
        PayBillActivity pay = openBill("13800000000", bill);
        long balance = server.world().userByPhone("13800000000").balance;
        // The Alipay choice ends in a failure dialog, and the WeChat choice goes through
        // WXPayEntryActivity and ends as cancelled. Neither changes the balance or the bill's
        // status.
        pay.findViewById(R.id.change_payway).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_with_aliy).performClick();
        waitFor(() -> dialogTexts().contains("支付失败"));

        pay.findViewById(R.id.change_payway).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_with_wx).performClick();
        // WeChat gets the bill's order from /user/directPay and calls back the pay entry: cancelled
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(WXPayEntryActivity.class);
        waitFor(() -> dialogTexts().contains("支付已取消"));
        assertEquals("open", bill[0].status);
        assertEquals(balance, server.world().userByPhone("13800000000").balance);
    }

    @Test
    public void shortBalanceOffersTheOtherPayWays() {
        World.Bill[] bill = new World.Bill[1];
        // For this user the delayed check ends in the low-balance dialog, which also offers Alipay
        // as another way to pay.
        openBill("13900000001", bill);
        // the commit page checks the balance 1.2 s after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialogTexts().contains("余额不足，请充值或选择其他支付方式"));
        assertTrue(dialogTexts().contains("支付宝支付"));
    }
}
