/*
 * Covers a promoter's bonus account: the balance and records screens, moving bonus onto the card,
 * binding a bank card and withdrawing, the pay password check, and editing and uploading the
 * profile with a photo. The world is shared between tests, so freshPromoter resets promoter
 * 13600000003 before each one. Screens are opened either through the app's own buttons or straight
 * from an Intent with the extras they read. Results between activities are handed back by hand
 * through Robolectric's shadows.
 */
package com.selratra.vcard.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selratra.vcard.R;
import com.selratra.vcard.http.UrlManager;
import com.selratra.vcard.ui.ApplyBankCashActivity;
import com.selratra.vcard.ui.ChangeVCardCashActivity;
import com.selratra.vcard.ui.PaymentDetailsActivity;
import com.selratra.vcard.ui.PaymentPasswordActivity;
import com.selratra.vcard.ui.PersonalBonusActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import backend.World;

public class PromoterTest extends InviteTestBase {

    private World.Promoter promoter;

    @Before
    public void freshPromoter() {
        promoter = user("13600000003").promoter;
        // With no bank name stored, lly_cash leads to the bank card form first, as
        // bindsABankCardThenWithdrawsWithThePayPassword expects.
        promoter.balance = 150;
        promoter.bankName = null;
        // Keeps only records with opType up to 2, which is the list showsBonusBalanceAndRecords
        // expects.
        promoter.records.removeIf(r -> r.opType > 2);
    }

    private Activity bonusAccount(int promoterId) {
        Activity bonus = open(new Intent(RuntimeEnvironment.getApplication(), PersonalBonusActivity.class)
                .putExtra("promoter_Id", promoterId));
        // The balance text stays empty until the server replies, so a non-empty text means the
        // account has loaded.
        waitFor(() -> ((TextView) bonus.findViewById(R.id.personal_balance)).length() > 0);
        return bonus;
    }

    /** The profile screen of promoter 13500000004, whose profile the server has refused. */
    private Activity profileForm(World.Promoter p) {
        loginAs("13500000004");
        // Status 4 makes the account screen show the refusal tip, the state the profile form tests
        // start from.
        p.profileStatus = 4;
        click(bonusAccount(2), R.id.lly_personal_info);
        return next();
    }

    /**
     * Opens the pay password step as the change screen would, for promoter 1 and the given amount,
     * without the amount checks of that screen.
     */
    private Activity payPasswordFor(String amount) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PaymentPasswordActivity.class)
                .putExtra("promoter_Id", 1).putExtra(ChangeVCardCashActivity.CASH_BALANCE, amount)
                .putExtra(ChangeVCardCashActivity.IS_FROM_CHANGE, true));
    }

    @Test
    public void showsBonusBalanceAndRecords() {
        Activity extend = fromCardTab("13600000003", 1);
        click(extend, R.id.check_personal_bonus);
        Activity bonus = next();
        waitFor(() -> screen(bonus).contains("￥150.00"));
        assertTrue(screen(bonus).contains("余额满100元即可提现"));
        click(bonus, R.id.menu);
        Activity records = next();
        waitFor(() -> screen(records).contains("+100.0"));
        assertTrue(screen(records).contains("好友首次消费获得奖金, (完成), 2016-03-05 18:20:00, +50.0, 好友注册获得奖金"));
    }

    @Test
    public void movesBonusToTheCardBalance() {
        loginAs("13600000003");
        long cardBalance = user("13600000003").balance;
        click(bonusAccount(1), R.id.lly_change_to_card);
        Activity change = next();
        type(change, R.id.et_input_cash, "30");
        click(change, R.id.bt_change_cash);
        // Robolectric does not pass an activity's result back by itself. The request is kept here
        // so the pay screen's result can be delivered to change by hand below.
        ShadowActivity.IntentForResult forResult = shadowOf(change).getNextStartedActivityForResult();
        Activity pay = next();
        payPassword(pay, "666666");
        waitFor(pay::isFinishing);
        shadowOf(change).receiveResult(forResult.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        assertEquals(View.VISIBLE, change.findViewById(R.id.lly_change_success).getVisibility());
        assertEquals("30.0元", ((TextView) change.findViewById(R.id.change_success_vcard_tx)).getText().toString());
        // 150 minus 30 leaves 120. The card gains 3000, the same 30 counted in hundredths as
        // LoginTest's balance formatting shows.
        assertEquals(120f, promoter.balance, 0.001);
        assertEquals(cardBalance + 3000, user("13600000003").balance);
    }

    @Test
    public void bindsABankCardThenWithdrawsWithThePayPassword() {
        loginAs("13600000003");
        click(bonusAccount(1), R.id.lly_cash);
        Activity bank = next();
        type(bank, R.id.tx_bank_user, "张强");
        type(bank, R.id.tx_bank_accounts, "6222021234567890123");
        type(bank, R.id.tx_bank_type, "储蓄卡");
        type(bank, R.id.tx_bank_names, "工商银行");
        type(bank, R.id.tx_bank_detail_name, "天河支行");
        click(bank, R.id.btn_next);
        Activity cash = next();
        assertTrue(cash instanceof ApplyBankCashActivity);
        // The screen names the card by the type typed above and the last four digits of the
        // account number.
        assertEquals("储蓄卡(尾号0123)", ((TextView) cash.findViewById(R.id.tx_view_bank_account)).getText().toString());
        type(cash, R.id.cash_sums, "100");
        click(cash, R.id.btn_apply_sums);
        payPassword(next(), "666666");
        Activity details = next();
        assertTrue(details instanceof PaymentDetailsActivity);
        assertEquals("100元", ((TextView) details.findViewById(R.id.apply_cash_money)).getText().toString());
        assertEquals("6222021234567890123", promoter.bankAccount);
        // 150 minus the 100 withdrawn leaves 50.
        assertEquals(50f, promoter.balance, 0.001);
        // The pending withdrawal stops a second one.
        assertEquals("提现申请中", ((TextView) bonusAccount(1).findViewById(R.id.condition_satisfy)).getText().toString());
    }

    @Test
    public void refusesAWrongPayPassword() {
        loginAs("13600000003");
        Activity pay = payPasswordFor("30");
        payPassword(pay, "111111");
        // Waits for the dialog's forgot-password button, then checks the dialog's message; the
        // balance is left at 150.
        waitFor(() -> dialogTexts().contains("忘记密码"));
        assertTrue(dialogTexts().contains("支付密码错误，请重试"));
        assertEquals(150f, promoter.balance, 0.001);
    }

    @Test
    public void refusesAnAmountOverTheBonus() {
        loginAs("13600000003");
        Activity change = open(new Intent(RuntimeEnvironment.getApplication(), ChangeVCardCashActivity.class)
                .putExtra("promoter_Id", 1).putExtra("balance", 150f));
        // 151 is one more than the 150 passed in as the balance, so the screen refuses it itself
        // and starts no pay screen.
        type(change, R.id.et_input_cash, "151");
        click(change, R.id.bt_change_cash);
        assertEquals("余额不足", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The server refuses it as well.
        payPassword(payPasswordFor("151"), "666666");
        waitFor(() -> dialogTexts().contains("奖金余额不足"));
        assertEquals(150f, promoter.balance, 0.001);
    }

    @Test
    public void uploadsTheEditedProfileWithAPickedPhoto() throws Exception {
        loginAs("13500000004");
        World.Promoter p = user("13500000004").promoter;
        p.profileStatus = 4;
        Activity bonus = bonusAccount(2);
        assertEquals("个人资料有误，请重新提交", ((TextView) bonus.findViewById(R.id.personal_info_tips)).getText().toString());
        click(bonus, R.id.lly_personal_info);
        Activity info = next();
        type(info, R.id.tx_personal_name, "李芳");
        type(info, R.id.tx_personal_id, "440101199202021234");
        type(info, R.id.tx_personal_industry, "教育");

        // Four bytes in a temporary file serve as the picked photo; the stored upload is later
        // checked by that length.
        File photo = File.createTempFile("job", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        Uri uri = Uri.parse("content://picked.photos/7");
        // The stub cursor answers every column with the file's path, so the app finds the photo
        // when it resolves the picked content URI.
        shadowOf(info.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }
        });
        click(info, R.id.lly_img_job);
        // The click asks for an image pick; the test answers in place of a gallery with the URI
        // the stub cursor is set for.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowToast.reset();
        click(info, R.id.btn_submit);
        waitFor(() -> toast() != null);
        assertEquals("上传成功", toast());
        assertEquals("李芳", p.name);
        assertEquals("440101199202021234", p.identity);
        // A successful upload moves the profile from status 4 to 3.
        assertEquals(3, p.profileStatus);
        assertEquals(4, p.images.get("job_img").length);
        assertNotNull(p.jobImg);
    }

    @Test
    public void saysSoWhenTheProfileUploadFails() {
        World.Promoter p = user("13500000004").promoter;
        Activity info = profileForm(p);
        type(info, R.id.tx_personal_name, "李芳");
        type(info, R.id.tx_personal_id, "440101199202021234");
        type(info, R.id.tx_personal_industry, "教育");
        // The URL is a static field kept here to be restored in finally; otherwise later tests
        // would post to the broken path.
        String url = UrlManager.PERSONAL_INFO_URL;
        // The server answers 404 outside its base path.
        UrlManager.PERSONAL_INFO_URL = url.replace(BackendServer.BASE_PATH, "");
        try {
            ShadowToast.reset();
            click(info, R.id.btn_submit);
            waitFor(() -> toast() != null);
        } finally {
            UrlManager.PERSONAL_INFO_URL = url;
        }
        assertEquals("上传失败", toast());
        assertEquals(4, p.profileStatus);
    }

    @Test
    public void refusesAnIncompleteProfile() {
        World.Promoter p = user("13500000004").promoter;
        Activity info = profileForm(p);
        // With the name emptied the form is refused on the device before any request, so the
        // status stays 4.
        type(info, R.id.tx_personal_name, "");
        click(info, R.id.btn_submit);
        assertEquals("提供资料不全，请继续填写", toast());
        assertEquals(4, p.profileStatus);
    }
}
