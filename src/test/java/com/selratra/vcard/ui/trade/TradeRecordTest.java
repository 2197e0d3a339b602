/*
 * Checks the trade record screens reached from the More tab against trades placed directly in the
 * server's world. One test first pays a real bill through the pay screens so that one trade comes
 * from the server's own payment path. The record groups consumptions by month, newest first, with
 * a monthly total, while the recharge screen lists only recharges. Further tests cover paging by
 * scrolling, the empty view and the older trade list screen.
 */
package com.selratra.vcard.ui.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.R;
import com.selratra.vcard.ui.MoreActivity;
import com.selratra.vcard.ui.TradesListActivity;
import com.selratra.vcard.ui.VCardActivity;
import com.selratra.vcard.ui.pay.PayBillActivity;
import com.selratra.vcard.ui.pay.PayResultFragment;
import com.selratra.vcard.ui.tradeRecord.NewTradeRecordActivity;
import com.selratra.vcard.ui.tradeRecord.TradeRechargeActivity;
import com.selratra.vcard.ui.tradeRecord.TradeRecordResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.World;

public class TradeRecordTest extends AppTestBase {

    /** A trade of the user's history: a consumption at 星光KTV or an Alipay recharge (fen). */
    private static void trade(String phone, String type, String time, long fee) {
        World.Trade t = new World.Trade();
        t.phone = phone;
        t.type = type;
        t.createTime = time;
        // Strips every non-digit from the time, so the serial number is the time's 14 digits for
        // the yyyy-MM-dd HH:mm:ss form used here.
        t.serialNumber = time.replaceAll("\\D", "");
        t.totalFee = fee;
        // Any type other than CONSUME, null included, is filled in as a recharge.
        if ("CONSUME".equals(type)) {
            t.shopName = "星光KTV(华强北店)";
            t.payway = "CHAOBI";
            // A consumption records its full fee as priceMonth, with nothing saved.
            t.priceMonth = fee;
            t.saveMoney = "0";
        } else {
            t.payway = t.rechargeType = "ALIPAY";
            t.rechargeFee = fee;
        }
        server.world().trades.add(t);
    }

    /** More's first row, the trade record, once its first page (or the empty view) shows. */
    private static NewTradeRecordActivity openRecord() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView rows = (ListView) more.findViewById(R.id.more_list_view);
        // Passes a row view built by the adapter for position 0 rather than null, so the click
        // handler receives a real view.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        NewTradeRecordActivity record = started(NewTradeRecordActivity.class);
        ListView list = (ListView) record.findViewById(R.id.list);
        // Either outcome ends the wait: the list gets an adapter when trades exist, and the empty
        // layout shows when there are none.
        waitFor(() -> list.getAdapter() != null || record.findViewById(R.id.lly_empty).isShown());
        return record;
    }

    /** Clicks row N of the list (its pull header is row 0), as a finger does. */
    private static void clickRow(ListView list, int row) {
        // Turns the adapter position into a child index by subtracting the first visible position,
        // so the row must be on screen or the view passed is null; the position is also passed as
        // the id.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    @Test
    public void paidTradeAndHistoryShowByMonthWithTheirDetail() {
        String phone = "13300001303";
        // 100000 fen is enough to cover the 51.00 payment.
        server.world().newUser(phone, "123456", "888888", null).balance = 100000;
        trade(phone, "CONSUME", "2016-05-10 12:00:00", 2000);
        trade(phone, "CONSUME", "2016-05-20 12:00:00", 1000);
        trade(phone, "RECHARGE", "2016-05-01 09:00:00", 50000);
        // pay a bill of 60.00 at shop 1001 (8.5折) from the card tab, as the pay screens do
        loginAs(phone);
        // Bill of 6000 fen at shop 1001; at 8.5折 the user pays 6000 × 0.85 = 5100, shown as 51.00,
        // which saves 9.00.
        server.world().openBill("1001", server.world().userByPhone(phone), 6000);
        VCardActivity card = Robolectric.buildActivity(VCardActivity.class).setup().get();
        waitFor(() -> true);
        card.findViewById(R.id.pay_btn).performClick();
        PayBillActivity pay = started(PayBillActivity.class);
        waitFor(() -> pay.findViewById(R.id.pay_pass_editor) != null);
        ViewGroup editor = (ViewGroup) pay.findViewById(R.id.pay_pass_editor);
        typePassword(editor, "888888");
        // The payment counts as done once the container holds a PayResultFragment.
        waitFor(() -> pay.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PayResultFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the commit page's delayed check

        NewTradeRecordActivity record = openRecord();
        ListView list = (ListView) record.findViewById(R.id.list);
        List<String> shown = texts(list);
        // Assumes the paid trade is the last one the server appended; its yyyy-MM prefix is turned
        // into the yyyy年MM月 header used to locate its month group.
        String month = server.world().trades.get(server.world().trades.size() - 1).createTime.substring(0, 7);
        int first = shown.indexOf(month.substring(0, 4) + "年" + month.substring(5) + "月");
        // After the month header come its total and then the shop name; first + 3 is skipped, and
        // first + 4 holds the amount.
        assertEquals(Arrays.asList("总金额:51.00元", "陶然轩茶楼(体育中心店)"), shown.subList(first + 1, first + 3));
        assertEquals(" - 51.00", shown.get(first + 4));
        int may = shown.indexOf("2016年05月");
        // This group totals 20.00 + 10.00 = 30.00 and lists the later consumption first; the
        // 500.00 recharge from the same month is neither counted nor listed.
        assertEquals(Arrays.asList("总金额:30.00元", "星光KTV(华强北店)", "2016-05-20 12:00:00", " - 10.00", "超币支付"),
                shown.subList(may + 1, may + 6));
        assertEquals(7, list.getCount());  // pull header, two months, three trades, footer

        // Row 0 is the pull header and row 1 the first month header, so row 2 is the newest trade,
        // the bill just paid.
        clickRow(list, 2);
        TradeRecordResultActivity detail = started(TradeRecordResultActivity.class);
        assertEquals("￥51.00", ((TextView) detail.findViewById(R.id.should_pay_money)).getText().toString());
        assertEquals("原价60.00", ((TextView) detail.findViewById(R.id.original_price)).getText().toString());
        assertEquals("省9.00", ((TextView) detail.findViewById(R.id.saved_money)).getText().toString());
    }

    @Test
    public void rechargeRecordListsRechargesWithTheirDetail() {
        String phone = "13300001304";
        server.world().newUser(phone, "123456", "888888", null);
        trade(phone, "RECHARGE", "2016-04-01 09:00:00", 30000);
        trade(phone, "CONSUME", "2016-04-02 12:00:00", 2000);
        trade(phone, "RECHARGE", "2016-04-03 09:00:00", 20000);
        loginAs(phone);
        // The record screen's menu button opens the recharge-only list.
        openRecord().findViewById(R.id.menu).performClick();
        TradeRechargeActivity recharges = started(TradeRechargeActivity.class);
        ListView list = (ListView) recharges.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The total is 300.00 + 200.00 = 500.00, the consumption between the two recharges is left
        // out, and the newest recharge comes first.
        assertEquals(Arrays.asList("下拉刷新", "2016年04月", "总金额:500.00元", "超币充值", "2016-04-03 09:00:00", " + 200.00",
                "支付宝支付", "超币充值", "2016-04-01 09:00:00", " + 300.00", "支付宝支付"), texts(list));  // the pull hint is folded away

        // Row 3 skips the pull header, the month header and the 200.00 recharge, and lands on the
        // 300.00 one.
        clickRow(list, 3);
        TradeRecordResultActivity detail = started(TradeRecordResultActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("￥300.00", "超币充值", "支付宝支付")));
    }

    @Test
    public void pagesLoadAsTheListScrolls() {
        String phone = "13300001305";
        server.world().newUser(phone, "123456", "888888", null);
        // 35 consumptions, all in one month because i % 28 + 1 stays within 1..28, with a fee of
        // 100 × i fen each.
        for (int i = 1; i <= 35; i++) trade(phone, "CONSUME", String.format("2016-03-%02d 12:00:00", i % 28 + 1), 100 * i);
        loginAs(phone);
        ListView list = (ListView) openRecord().findViewById(R.id.list);
        // Pull header, one month header, a first page of 30 trades and the footer make 33 rows.
        assertEquals(1 + 1 + 30 + 1, list.getCount());
        View more = list.findViewById(R.id.trade_load_more);
        // Makes up to 20 drags and stops as soon as 38 rows show; each drag presses at y 400,
        // moves up in 20-pixel steps to 40 and then lifts.
        for (int i = 0; i < 20 && list.getCount() < 38; i++) {  // drag the list up, a finger's swipe at a time
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
            for (int y = 380; y >= 40; y -= 20) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 40, 0));
            waitFor(() -> true);
        }
        // The second page adds the remaining 5 trades under the same month header: 1 + 1 + 35 + 1
        // = 38.
        assertEquals(1 + 1 + 35 + 1, list.getCount());
        assertEquals(View.GONE, more.getVisibility());  // no page after the second
    }

    @Test
    public void userWithoutTradesSeesTheEmptyView() {
        server.world().newUser("13300001306", "123456", "888888", null);
        loginAs("13300001306");
        NewTradeRecordActivity record = openRecord();
        // With no trades the list is hidden and only the empty layout's text shows.
        assertEquals(View.GONE, record.findViewById(R.id.list).getVisibility());
        assertEquals("暂无交易记录", ((TextView) record.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void olderTradeListMarksConsumptionAndRecharge() {
        String phone = "13300001307";
        server.world().newUser(phone, "123456", "888888", null);
        trade(phone, "RECHARGE", "2016-02-01 09:00:00", 30000);
        trade(phone, "CONSUME", "2016-02-02 12:00:00", 2000);
        loginAs(phone);
        TradesListActivity old = Robolectric.buildActivity(TradesListActivity.class).setup().get();
        // Waits for the recharge amount to appear, then checks that the older list marks the
        // consumption with a minus sign and the recharge with a plus sign and its payment way in
        // brackets.
        waitFor(() -> texts(old.findViewById(android.R.id.list)).contains("+300.00"));
        List<String> shown = texts(old.findViewById(android.R.id.list));
        assertTrue(shown.containsAll(Arrays.asList("星光KTV(华强北店)", "-20.00", "(ALIPAY)", "+300.00")));
    }
}
