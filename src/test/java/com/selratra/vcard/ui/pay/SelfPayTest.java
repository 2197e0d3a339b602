/*
 * Tests self-pay, where the user types an amount for shop 1001 rather than paying a cashier's
 * bill. selfPay logs in and builds SelfPayActivity with the shop id extra. A valid amount starts
 * SelfPayChildActivity, which shows the discounted sum and takes the pay password in a dialog
 * before SelfResultActivity opens. Empty and zero amounts are stopped by a toast and start
 * nothing.
 */
package com.selratra.vcard.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.selfPay.SelfPayActivity;
import com.selratra.vcard.ui.selfPay.SelfPayChildActivity;
import com.selratra.vcard.ui.selfPay.SelfResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.World;

public class SelfPayTest extends AppTestBase {

    private SelfPayActivity selfPay() {
        loginAs("13800000000");
        // The shop goes in as the shopId extra; 1001 is the same shop the bill tests pay at.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfPayActivity.class).putExtra("shopId", "1001");
        return Robolectric.buildActivity(SelfPayActivity.class, intent).setup().get();
    }

    @Test
    public void selfPayWithBalanceAndPayPassword() {
        SelfPayActivity activity = selfPay();
        World.User user = server.world().userByPhone("13800000000");
        long balance = user.balance;
        ((TextView) activity.findViewById(R.id.edit_base_fee)).setText("100");
        activity.findViewById(R.id.btn_self_pay).performClick();
        Intent[] next = new Intent[1];
        // next is a one-slot array so the lambda can hand back the intent it polled for.
        waitFor(() -> (next[0] = nextIntent()) != null);
        assertEquals(SelfPayChildActivity.class.getName(), next[0].getComponent().getClassName());
        SelfPayChildActivity child = Robolectric.buildActivity(SelfPayChildActivity.class, next[0]).setup().get();
        // 100 at this user's 8.0折 rate shows as 80.00, and the balance later falls by 8000 cents.
        assertEquals("80.00元", ((TextView) child.findViewById(R.id.tv_pay_money)).getText().toString());

        child.findViewById(R.id.btn_pay_selected).performClick();
        // The pay button opens a dialog that holds the password editor, which the test fetches as
        // the latest dialog.
        waitFor(() -> true);
        typePassword((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pass_editor), "888888");
        waitFor(() -> (next[0] = nextIntent()) != null);
        assertEquals(SelfResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(balance - 8000, user.balance);
    }

    @Test
    public void emptyOrZeroAmountIsRefused() {
        SelfPayActivity activity = selfPay();
        // An empty field and 0 both get the same toast, and no next intent is recorded for either.
        for (String amount : new String[] {"", "0"}) {
            ((TextView) activity.findViewById(R.id.edit_base_fee)).setText(amount);
            activity.findViewById(R.id.btn_self_pay).performClick();
            waitFor(() -> true);
            assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
            assertNull(nextIntent());
        }
    }
}
