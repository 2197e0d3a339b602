/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * TradeApi: the trade record (api.md 3.6 #55) and the recharge orders (3.7 #61, #62). The record
 * pages the user's trades of World.trades (the history of data.json "trades" and the balance
 * payments of PayApi), newest first. A recharge order is signed for the amount asked and kept in
 * World.rechargeOrders; it is never paid here (the Alipay and WeChat stand-ins answer unpaid).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TradeApi {

    private final World world;

    TradeApi(World world) {
        this.world = world;
    }

    /**
     * /user/cardTrades {page, pageSize, tradeType: CONSUME or RECHARGE} (the older screens send
     * {username, page}: all trades, 10 a page) -> {curPage, hasNext, moneyList, list}: moneyList
     * holds, for each month on the page, the total (yuan) of the user's trades of that type then.
     */
    Object cardTrades(Call c) {
        String type = c.str("tradeType");
        List<World.Trade> mine = new ArrayList<World.Trade>();
        for (int i = world.trades.size() - 1; i >= 0; i--) {  // newest first, also within one second
            World.Trade t = world.trades.get(i);
            boolean consume = "CONSUME".equals(t.type);
            if (t.phone.equals(c.user.phone) && (type == null || "CONSUME".equals(type) == consume)) mine.add(t);
        }
        mine.sort(Comparator.comparing((World.Trade t) -> t.createTime).reversed());
        Map<String, Object> page = Views.page(mine, c.integer("page", 1), Math.max(c.integer("pageSize", 10), 1));
        List<Object> list = new ArrayList<Object>();
        Map<String, String> moneyList = new LinkedHashMap<String, String>();
        for (Object o : (List<?>) page.get("list")) {
            World.Trade t = (World.Trade) o;
            String month = t.createTime.substring(0, 7);
            if (!moneyList.containsKey(month)) {
                long total = 0;
                for (World.Trade m : mine) if (m.createTime.startsWith(month)) total += amount(m);
                moneyList.put(month, String.format("%.2f", total / 100.0));
            }
            list.add(Views.obj("type", t.type, "shopName", t.shopName, "totalFee", t.totalFee, "balance", t.balance,
                    "rechargeType", t.rechargeType, "payway", t.payway, "rechargeFee", t.rechargeFee,
                    "priceMonth", t.priceMonth == 0 ? amount(t) : t.priceMonth,
                    "saveMoney", t.saveMoney == null ? "0" : t.saveMoney, "createTime", t.createTime,
                    "serialNumber", t.serialNumber, "getBonus", t.getBonus));
        }
        return Views.obj("curPage", page.get("curPage"), "hasNext", page.get("hasNext"), "moneyList", moneyList, "list", list);
    }

    /** /user/alipayInfo {username, totalFee} -> {payInfo}: the signed Alipay order of the recharge. */
    Object alipayInfo(Call c) {
        World.Trade o = order(c, "ALIPAY");
        String info = "out_trade_no=\"" + o.serialNumber + "\"&subject=\"超币充值\"&total_fee=\"" + o.rechargeFee / 100.0 + "\"";
        return Views.obj("payInfo", info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"");
    }

    /** /user/wxpayInfo {username, totalFee} -> {payInfo: the WeChat pay request of the recharge}. */
    Object wxpayInfo(Call c) {
        World.Trade o = order(c, "WXPAY");
        return Views.obj("payInfo", Views.wxPayInfo(o.serialNumber, o.rechargeFee));
    }

    /** A new unpaid recharge order of totalFee fen (more than 0) for the user. */
    private World.Trade order(Call c, String payway) {
        long fee = (long) c.number("totalFee", 0);
        if (fee <= 0) throw new Call.Fail(4000, "请输入正确的充值金额");
        Date now = new Date();
        World.Trade o = new World.Trade();
        o.phone = c.user.phone;
        o.type = "RECHARGE";
        o.payway = o.rechargeType = payway;
        o.totalFee = o.rechargeFee = fee;
        o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        o.serialNumber = String.format("R%s%06d", new SimpleDateFormat("yyyyMMdd").format(now), world.rechargeOrders.size() + 1);
        world.rechargeOrders.add(o);
        return o;
    }

    private static long amount(World.Trade t) {
        return "CONSUME".equals(t.type) ? t.totalFee : t.rechargeFee;
    }
}
