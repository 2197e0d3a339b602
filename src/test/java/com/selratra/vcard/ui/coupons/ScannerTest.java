/*
 * Checks how ScannerActivity handles a scanned text, supplied through the qrcode.text system
 * property that is set before each scanner is built. It covers claiming a coupon from a coupon
 * code, opening an activity page with the card id, starting self pay for a shop code, and
 * answering unknown or refused texts with a result dialog. Each scan builds a new scanner through
 * full setup, and the property is cleared after every test.
 */
package com.selratra.vcard.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.ui.ScannerActivity;
import com.selratra.vcard.ui.ShortCutsLoginActivity;
import com.selratra.vcard.ui.WebViewActivity;
import com.selratra.vcard.ui.discount.NewDiscountActivity;
import com.selratra.vcard.ui.selfPay.SelfPayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.World;

public class ScannerTest extends AppTestBase {

    /**
     * Clearing the property after every test keeps a later scanner from starting with a leftover
     * text.
     */
    @After
    public void noCode() {
        System.clearProperty("qrcode.text");
    }

    private static void scan(String text) {
        System.setProperty("qrcode.text", text);
        Robolectric.buildActivity(ScannerActivity.class).setup();
        // Waits once on a condition that already holds; callers then check toasts, dialogs or
        // started intents.
        waitFor(() -> true);
    }

    @Test
    public void aScannedCouponIsClaimedOnceAndAnActivityCodeOpensItsPage() {
        World.User u = CouponsTest.userWith("13611110011", "888888");
        // For a logged-in user, a coupon code with needLogin=1 claims the coupon: a toast, the
        // coupon list with the success extra, and the code on the server record.
        scan("https://m.app.example/c?pnCode=TM-FREE&partnerId=107&needLogin=1");
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CouponsTest.next(NewDiscountActivity.class).getBooleanExtra("shop_discount_success", false));
        assertEquals("TM-FREE", u.coupons.get(0).couponCode);

        // Scanning the same code again must show the per-person limit in a dialog and leave the
        // user with one coupon.
        scan("https://m.app.example/c?pnCode=TM-FREE&partnerId=107&needLogin=1");
        waitFor(() -> dialogTexts().toString().contains("每人限领1张"));
        assertEquals(1, u.coupons.size());

        scan("https://m.app.example/a?code=VC-MJ10");
        Intent page = CouponsTest.next(WebViewActivity.class);
        // The activity code opens the web view with the card id and then the code appended as
        // query parameters.
        assertTrue(page.getStringExtra("url_from_scan").endsWith("?cardId=" + u.cardId + "&code=VC-MJ10"));
    }

    @Test
    public void unknownTextsAndEndedActivitiesAreRefusedAndAShopCodeStartsSelfPay() {
        CouponsTest.userWith("13611110012", "888888");
        scan("hello");
        // An unrecognised text shows only the result dialog with its close button.
        assertEquals("[扫描结果为：hello, 关闭]", dialogTexts().toString());
        // This activity code is refused and ends in the same plain result dialog.
        scan("https://m.app.example/a?code=VC-LJ5");
        waitFor(() -> "[扫描结果为：https://m.app.example/a?code=VC-LJ5, 关闭]".equals(dialogTexts().toString()));
        // A coupon code paired with this partner id is refused with a message in a dialog.
        scan("https://m.app.example/c?pnCode=TRX-GIFT&partnerId=102&needLogin=1");
        waitFor(() -> dialogTexts().toString().contains("该优惠券不属于此商户"));

        // A pay code starts SelfPayActivity with the shop id and the from_scan flag set.
        scan("https://m.app.example/pay?shopid=1001");
        Intent pay = CouponsTest.next(SelfPayActivity.class);
        assertEquals("1001", pay.getStringExtra("shopId"));
        assertTrue(pay.getBooleanExtra("from_scan", false));
    }

    @Test
    public void aCouponCodeWithAnEmptyLoginFlagLeavesTheScannerOpen() {
        World.User u = CouponsTest.userWith("13611110013", "888888");
        // When needLogin is present but empty, no activity starts and no coupon is claimed.
        scan("https://m.app.example/c?pnCode=TM-FREE&partnerId=107&needLogin=");
        assertNull(nextIntent());
        assertTrue(u.coupons.isEmpty());
    }

    @Test
    public void aPlainCodeScannedAfterAnInviteCodeAndTheLoginIsNoInvite() {
        // The user exists but is not logged in, so the first scan, which has needLogin=1, starts
        // login.
        World.User u = server.world().newUser("13611110014", "123456", "888888", null);
        System.setProperty("qrcode.text", "https://m.app.example/a?code=VC-MJ10&needLogin=1");
        ActivityController<ScannerActivity> scanner = Robolectric.buildActivity(ScannerActivity.class).setup();
        CouponsTest.next(ShortCutsLoginActivity.class);
        loginAs(u.phone);
        System.setProperty("qrcode.text", "https://m.app.example/a?code=VC-LJ5");
        // Pausing then resuming makes the same scanner handle the new text; this plain code must
        // not be taken as the invite waiting for login, so only the result dialog shows and
        // nothing starts.
        scanner.pause().resume();
        waitFor(() -> "[扫描结果为：https://m.app.example/a?code=VC-LJ5, 关闭]".equals(dialogTexts().toString()));
        assertNull(nextIntent());
    }

    @Test
    public void aLoginCodeSendsTheCardIdOnlyToTheAppsOwnSite() {
        World.User u = CouponsTest.userWith("13611110015", "888888");
        // On this other host, the login code gets only the result dialog and starts nothing, so
        // the card id goes nowhere.
        scan("https://pages.other.example/a?code=X1&needLogin=1");
        waitFor(() -> "[扫描结果为：https://pages.other.example/a?code=X1&needLogin=1, 关闭]".equals(dialogTexts().toString()));
        assertNull(nextIntent());
        scan("https://www.app.example/a?code=X1&needLogin=1");
        // On the www host of the app's domain, the card id is appended after the scanned query.
        assertTrue(CouponsTest.next(WebViewActivity.class).getStringExtra("url_from_scan").endsWith("&cardId=" + u.cardId));
    }
}
