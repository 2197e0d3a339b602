/*
 * Tests of the newer card page and of the screens it opens: settings, setting the login and pay
 * passwords by SMS code, profile edits, coupon management, paying in a shop, trade and recharge
 * records, and the card centre ledger. Most tests create a user in the server's world, set its
 * balance, totals, coupons or trades there, log in, and then drive the screens. Results are read
 * from both the views and the world's user. Amounts in the world are kept in cents and shown in
 * yuan, so 12345 shows as 123.45.
 */
package com.selratra.vcard.ui.newercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.ui.bonus.BonusListActivity;
import com.selratra.vcard.ui.discount.CouponManageActivity;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.ui.password.PasswordTestBase;
import com.selratra.vcard.ui.password.SettingLoginPasswordActivity;
import com.selratra.vcard.ui.password.SettingLoginPasswordChildActivity;
import com.selratra.vcard.ui.password.SettingPasswordActivity;
import com.selratra.vcard.ui.password.SettingPasswordChildActivity;
import com.selratra.vcard.ui.shopDetail.VcardCenterActivity;
import com.selratra.vcard.ui.shoplist.WebViewActivityNew;
import com.selratra.vcard.ui.supercard.ImageLoadCallback;
import com.selratra.vcard.ui.supercard.LevelProgressBar;
import com.selratra.vcard.ui.supercard.PersonInfoActivity;
import com.selratra.vcard.ui.supercard.SettingActivity;
import com.selratra.vcard.ui.supercard.VCardActivityNew;
import com.selratra.vcard.ui.tradeRecord.RechargeRecordActivity;
import com.selratra.vcard.ui.tradeRecord.TradeRecordActivity;
import com.selratra.vcard.ui.independentpay.IndependentPayActivity;
import com.selratra.vcard.dialog.MonthPickerDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.World;

/** The newer card page and the screens it leads to, each test on a fresh user of the backend stand-in. */
public class NewerCardTest extends PasswordTestBase {

    /**
     * Consumes the next started Intent from the application's queue and returns its activity class
     * name, or null when nothing was started.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Clicks the menu view in the action bar's custom view, which the card page, the
     * settings-bound title of the profile screen and the trade record screen use as their
     * top-right action.
     */
    private static void clickTitleMenu(Activity a) {
        ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(R.id.menu).performClick();
        waitFor(() -> true);
    }

    /**
     * Searches depth first and returns the first view under root of the given type, or null if
     * there is none; the dialog pickers below are found this way.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cardPageShowsLevelBalanceAndPrivilegesAndOpensItsEntries() {
        // A balance of 12345 cents shows as 123.45, and a recharge total of 60000 places the user
        // at the 银卡 level, whose privilege grid holds three entries.
        World.User u = newUser("888888", null);
        u.balance = 12345;
        u.totalRecharge = 60000;
        loginAs(u.phone);
        VCardActivityNew card = open(VCardActivityNew.class);
        GridView privileges = (GridView) card.findViewById(R.id.gv_privileges);
        waitFor(() -> privileges.getAdapter().getCount() == 3);
        assertEquals("银卡", ((TextView) card.findViewById(R.id.tv_current_level)).getText().toString());
        assertEquals("123.45", ((TextView) card.findViewById(R.id.tv_chaobi_num)).getText().toString());

        // Each entry's Intent is consumed before the next click, so every assert reads the Intent
        // of its own click.
        click(card, R.id.lly_card_balance);
        assertEquals(VcardCenterActivity.class.getName(), nextStarted());
        click(card, R.id.lly_card_coupon);
        assertEquals(CouponManageActivity.class.getName(), nextStarted());
        click(card, R.id.tv_card_trade_record);
        assertEquals(TradeRecordActivity.class.getName(), nextStarted());
        click(card, R.id.tv_card_rule);
        assertEquals(WebViewActivityNew.class.getName(), nextStarted());
        clickTitleMenu(card);
        assertEquals(SettingActivity.class.getName(), nextStarted());
    }

    @Test
    public void loggedOutCardPagePreviewsTheLevelsAndAsksToLogIn() {
        VCardActivityNew card = open(VCardActivityNew.class);
        // Logged out, the first level shown has two privileges; paging to card 3 previews a level
        // with five.
        waitFor(() -> ((GridView) card.findViewById(R.id.gv_privileges)).getAdapter().getCount() == 2);
        ((ViewPager) card.findViewById(R.id.vp_card_info)).setCurrentItem(3);
        assertEquals(5, ((GridView) card.findViewById(R.id.gv_privileges)).getAdapter().getCount());
        // The balance needs a login, so a logged-out click on it opens LoginActivity.
        click(card, R.id.lly_card_balance);
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void loggedOutCardPageDrawsItsLevelBarAt36PercentOfItsWidth() {
        LevelProgressBar bar = (LevelProgressBar) open(VCardActivityNew.class).findViewById(R.id.sb_card_level_progress);
        assertTrue(bar.getWidth() > 0);
        // The bar's second child is its filled part. Logged out, that part is 36 percent of the
        // bar's width, truncated to whole pixels: a 500-pixel bar gives 180.
        assertEquals((int) (0.36 * bar.getWidth()), bar.getChildAt(1).getWidth());
    }

    @Test
    public void settingsEntriesUpdateCheckAndLogout() {
        loggedInUser("888888", null);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.lly_personal_info);
        assertEquals(PersonInfoActivity.class.getName(), nextStarted());
        click(settings, R.id.lly_card_rule);
        assertEquals(WebViewActivityNew.class.getName(), nextStarted());

        // Without a newer version, the check only toasts the hint; with version 99 set, it shows
        // the new-version dialog. The finally block clears the property even if the wait fails, so
        // later tests are not affected.
        click(settings, R.id.lly_check_update);
        waitFor(() -> ShadowToast.showedToast(string(R.string.app_update_hint)));
        System.setProperty("umeng.update.latest", "99");
        try {
            click(settings, R.id.lly_check_update);
            waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
        } finally {
            System.clearProperty("umeng.update.latest");
        }

        // Logout asks for confirmation; after OK the logout button hides and the app is logged
        // out.
        click(settings, R.id.btn_logout);
        clickDialog(R.id.ok);
        waitFor(() -> !settings.findViewById(R.id.btn_logout).isShown());
        assertFalse(VCardAppcation.isLogin());
    }

    @Test
    public void loginPasswordIsSetBySmsCodeThroughTheNewerScreensAndOnlyTheNewOneLogsIn() {
        World.User u = loggedInUser("888888", null);
        // Marks the local login as having no login password before settings opens.
        VCardAppcation.getLoginEntity().setHasLoginPsw(false);
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.lly_login_passwd);
        Activity code = started(SettingLoginPasswordActivity.class);
        click(code, R.id.btn_get_codes);
        // The code is read from the server only once the get-codes request has reached it.
        waitFor(() -> server.smsCode(u.phone) != null);
        type(code, R.id.et_codes, server.smsCode(u.phone));
        click(code, R.id.btn_next);
        // Waits for the code check to start the child screen before that screen is taken from the
        // queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity child = started(SettingLoginPasswordChildActivity.class);
        type(child, R.id.et_password, "abc123");
        type(child, R.id.et_password_confirm, "abc124");
        // The mismatched entries abc123 and abc124 are refused, so the stored password stays
        // 123456.
        click(child, R.id.btn_confirm);
        assertEquals("123456", u.password);
        type(child, R.id.et_password_confirm, "abc123");
        click(child, R.id.btn_confirm);
        // Success logs the user out, and the dialog's OK leads to LoginActivity.
        waitForDialog(string(R.string.modify_login_password_success));
        clickDialog(R.id.ok);
        assertFalse(VCardAppcation.isLogin());

        Activity login = started(LoginActivity.class);
        type(login, R.id.phone_number, u.phone);
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        // The old password 123456 now fails with a dialog and leaves the app logged out; the
        // dialog is dismissed before the retry with abc123.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(VCardAppcation.isLogin());
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.password, "abc123");
        click(login, R.id.login);
        waitFor(() -> VCardAppcation.isLogin() && u.phone.equals(VCardAppcation.getUsername()));
    }

    @Test
    public void payPasswordIsResetBySmsCodeFromItsManifestEntry() {
        World.User u = loggedInUser("888888", null);
        Activity code = open(SettingPasswordActivity.class);
        click(code, R.id.btn_get_codes);
        // The code is typed only after the send-success toast has shown.
        waitFor(() -> ShadowToast.showedToast(string(R.string.send_success)));
        type(code, R.id.et_codes, server.smsCode(u.phone));
        click(code, R.id.btn_next);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity child = started(SettingPasswordChildActivity.class);
        // A 3-digit pay password is refused as the wrong length and is not stored; the 6-digit
        // 135790 is saved.
        type(child, R.id.et_password, "135");
        type(child, R.id.et_password_confirm, "135");
        click(child, R.id.btn_confirm);
        waitForDialog(string(R.string.password_length_illegal));
        clickDialog(R.id.ok);
        type(child, R.id.et_password, "135790");
        type(child, R.id.et_password_confirm, "135790");
        click(child, R.id.btn_confirm);
        waitForDialog(string(R.string.modify_pay_password_success));
        assertEquals("135790", u.payPass);
    }

    @Test
    public void profileStoresNicknameSexBirthdayAndAvatarAndRefusesAnEmptyNickname() {
        World.User u = loggedInUser("888888", null);
        PersonInfoActivity person = open(PersonInfoActivity.class);
        // Saving with an empty nickname is refused by a toast.
        type(person, R.id.et_name, "");
        clickTitleMenu(person);
        assertTrue(ShadowToast.showedToast("昵称不能为空！"));

        type(person, R.id.et_name, "阿明");
        ((View) person.findViewById(R.id.tv_sex).getParent()).performClick();
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sex dialog is the female choice, which shows as 女.
        sex.getListView().performItemClick(null, 1, 1);
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "女".contentEquals(((TextView) person.findViewById(R.id.tv_sex)).getText()));
        ((View) person.findViewById(R.id.tv_birthday).getParent()).performClick();
        AlertDialog birthday = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the field shows 1991-05-20.
        find(birthday.getWindow().getDecorView(), DatePicker.class).updateDate(1991, 4, 20);
        birthday.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1991-05-20".contentEquals(((TextView) person.findViewById(R.id.tv_birthday)).getText()));
        // Hands the screen an 8 by 8 bitmap, as if an image load for a 320 by 320 target had
        // finished, so the save has an avatar to upload.
        new ImageLoadCallback(person, 320, 320).onResourceReady(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null);
        clickTitleMenu(person);
        // The server names the avatar by card id followed by a suffix, and the local login entity
        // takes the same URL from the reply.
        waitFor(() -> u.avatar.startsWith("http://img.app.example/avatar/" + u.cardId + "-")
                && u.avatar.equals(VCardAppcation.getLoginEntity().getAvatar()));  // the reply came
        assertEquals("阿明", u.nickname);
        assertEquals("女", u.sex);
        assertEquals("1991-05-20", u.birthday);
    }

    @Test
    public void profileEditsOfAFailedSaveAreSentAgain() {
        World.User u = loggedInUser("888888", null);
        PersonInfoActivity person = open(PersonInfoActivity.class);
        type(person, R.id.et_name, "阿明");
        // Removing the session makes the save fail and logs the app out. After the user logs in
        // again, the same screen still holds 阿明, and the next save sends it.
        server.world().sessions.remove(VCardAppcation.getCookie());  // the save fails: session expired
        clickTitleMenu(person);
        waitFor(() -> !VCardAppcation.isLogin());
        loginAs(u.phone);
        clickTitleMenu(person);
        waitFor(() -> "阿明".equals(u.nickname));
    }

    @Test
    public void couponManagementListsEachKindByState() {
        World.User u = newUser("888888", null);
        // Each pair is a coupon code and its used flag: one used and one usable platform coupon,
        // plus one usable merchant coupon.
        String[][] held = { { "VC-MJ10", "1" }, { "VC-MJ10", "0" }, { "TRX-MJ20", "0" } };
        for (String[] h : held) {
            World.UserCoupon c = new World.UserCoupon();
            c.couponId = server.world().nextCouponId();
            c.couponCode = h[0];
            c.acquireDate = "2016-03-01";
            c.isUsed = Integer.parseInt(h[1]);
            u.coupons.add(c);
        }
        loginAs(u.phone);
        CouponManageActivity coupons = open(CouponManageActivity.class);
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.container);
        // Page 0 lists the two platform coupons, usable before used, although the used one was
        // added first; page 1 lists the merchant coupon by its name.
        waitFor(() -> ((ListView) pager.getChildAt(0).findViewById(R.id.lv_coupon)).getCount() == 2);
        ListView platform = (ListView) pager.getChildAt(0).findViewById(R.id.lv_coupon);
        assertEquals(string(R.string.coupon_usable), ((TextView) platform.getAdapter().getView(0, null, platform).findViewById(R.id.tv_coupon_status)).getText().toString());
        assertEquals(string(R.string.coupon_used), ((TextView) platform.getAdapter().getView(1, null, platform).findViewById(R.id.tv_coupon_status)).getText().toString());

        ListView merchant = (ListView) pager.getChildAt(1).findViewById(R.id.lv_coupon);
        waitFor(() -> merchant.getCount() == 1);
        assertEquals("早茶满100减20", ((TextView) merchant.getAdapter().getView(0, null, merchant).findViewById(R.id.tv_coupon_name)).getText().toString());
    }

    /**
     * Walks the three pay steps: the amount, the discount detail checked against the expected
     * rate, and the pay password. Each step's view is waited for, because it appears only after
     * the previous step.
     */
    private static void payInShop(IndependentPayActivity pay, String amount, String discount, String payPass) {
        type(pay, R.id.edit_pay_amount, amount);
        click(pay, R.id.btn_pay_next);
        waitFor(() -> pay.findViewById(R.id.btn_detail_confirm) != null);
        assertEquals(discount, text(pay, R.id.tv_detail_discount));
        click(pay, R.id.btn_detail_confirm);
        waitFor(() -> pay.findViewById(R.id.btn_confirm_pay) != null);
        type(pay, R.id.edit_pay_password, payPass);
        click(pay, R.id.btn_confirm_pay);
    }

    @Test
    public void independentPayTakesTheAmountDetailAndPayPasswordAndTheBalanceFalls() {
        World.User u = newUser("888888", null);
        u.balance = 20000;
        u.totalRecharge = 50000;  // 银卡: shop 1001's 8.5折 less 0.05
        loginAs(u.phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndependentPayActivity.class).putExtra("shopId", "1001");
        IndependentPayActivity pay = Robolectric.buildActivity(IndependentPayActivity.class, intent).setup().get();
        // An amount of 0 is refused with the input-error toast.
        type(pay, R.id.edit_pay_amount, "0");
        click(pay, R.id.btn_pay_next);
        assertTrue(ShadowToast.showedToast(string(R.string.result_input_error)));

        // A wrong pay password, 111111, brings up the error dialog and leaves the balance at 20000
        // cents.
        payInShop(pay, "100", "8.0折", "111111");
        waitForDialog("支付密码错误，请重试");
        assertEquals(20000, u.balance);
        type(pay, R.id.edit_pay_password, "888888");
        // With the right password, 100 at 8.0折 costs 80.00, so 20000 cents fall to 12000, shown as
        // ¥120.00.
        click(pay, R.id.btn_confirm_pay);
        waitFor(() -> pay.findViewById(R.id.tv_result_paid) != null);
        assertEquals("¥80.00", ((TextView) pay.findViewById(R.id.tv_result_paid)).getText().toString());
        assertEquals(12000, u.balance);
        assertEquals("¥120.00", ((TextView) pay.findViewById(R.id.tv_result_balance)).getText().toString());
        // The result's shop button shows the shop's brief, and pressing back then finishes the pay
        // screen.
        click(pay, R.id.btn_result_shop);
        waitFor(() -> pay.findViewById(R.id.tv_brief_name) != null && ((TextView) pay.findViewById(R.id.tv_brief_name)).length() > 0);
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void tradeAndRechargeRecordsListTheUsersTradesByMonth() {
        World.User u = newUser("888888", null);
        World.Trade recharge = new World.Trade();
        recharge.phone = u.phone;
        recharge.type = "RECHARGE";
        recharge.payway = recharge.rechargeType = "ALIPAY";
        recharge.createTime = "2016-02-01 10:00:00";
        // This is a 30000-cent ALIPAY recharge on 2016-02-01. No recharge total is set on the
        // user, and the pay detail shows 8.5折, so 40 costs 34.00.
        recharge.totalFee = recharge.rechargeFee = 30000;
        server.world().trades.add(recharge);
        u.balance = 30000;
        loginAs(u.phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndependentPayActivity.class).putExtra("shopId", "1001");
        payInShop(Robolectric.buildActivity(IndependentPayActivity.class, intent).setup().get(), "40", "8.5折", "888888");
        // Waits until the payment is the last entry in the world's trade list.
        waitFor(() -> server.world().trades.get(server.world().trades.size() - 1).phone.equals(u.phone));

        TradeRecordActivity trades = open(TradeRecordActivity.class);
        // The trade list shows the payment as - 34.00 and leaves the recharge out. The recharge
        // record lists the recharge as + 300.00 under the 2016年02月 month header.
        waitFor(() -> texts(trades.findViewById(R.id.list)).contains(" - 34.00"));
        assertFalse(texts(trades.findViewById(R.id.list)).contains(" + 300.00"));
        clickTitleMenu(trades);
        Activity recharges = started(RechargeRecordActivity.class);
        waitFor(() -> texts(recharges.findViewById(R.id.list)).contains(" + 300.00"));
        assertTrue(texts(recharges.findViewById(R.id.list)).contains("2016年02月"));
    }

    @Test
    public void cardCentreShowsTheLedgerOfTheChosenMonthAndAnEmptyMonth() {
        World.User u = newUser("888888", null);
        World.Trade recharge = new World.Trade();
        recharge.phone = u.phone;
        recharge.type = "RECHARGE";
        recharge.payway = "WXPAY";
        recharge.createTime = "2016-02-01 10:00:00";
        recharge.totalFee = 30000;
        server.world().trades.add(recharge);
        loginAs(u.phone);
        // The balance comes in through the user_balance extra. The month shown first holds no
        // trade, so the empty view shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VcardCenterActivity.class).putExtra("user_balance", "300.00");
        VcardCenterActivity centre = Robolectric.buildActivity(VcardCenterActivity.class, intent).setup().get();
        TextView empty = (TextView) centre.findViewById(R.id.tv_no_default);
        waitFor(empty::isShown);

        centre.findViewById(R.id.tv_time).performClick();
        MonthPickerDialog picker = (MonthPickerDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The first NumberPicker found is the year, and its sibling at index 1 is the month;
        // choosing 2016 and 2 selects the month of the recharge.
        year.setValue(2016);
        ((NumberPicker) ((ViewGroup) year.getParent()).getChildAt(1)).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !empty.isShown());
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.pull_lv)).getRefreshableView();
        assertTrue(texts(list).contains("+300.00"));
        // That month holds the one 30000-cent recharge, so both its row and the month sum show
        // 300.
        assertTrue(texts(list).contains(centre.getString(R.string.balance_month_sum, 300)));
    }

    @Test
    public void cardCentreOpensThePointsMallAndShowsTheBalanceAfterARecharge() {
        World.User u = loggedInUser("888888", null);
        VcardCenterActivity centre = open(VcardCenterActivity.class);
        click(centre, R.id.lly_mall_exchange);
        assertEquals(BonusListActivity.class.getName(), nextStarted());
        click(centre, R.id.lly_bill_recharge);
        u.balance = 30000;  // the recharge screen succeeded (the payment stand-ins never do)
        // Returns RESULT_OK for the recharge Intent that the centre started for a result. With the
        // balance now set to 30000 cents, the centre reloads and shows 300.00.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> "300.00".equals(text(centre, R.id.tv_card_bill)));
    }
}
