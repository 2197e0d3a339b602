/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * PayApi: paying a bill with the card (api.md 3.6, 4.2): waiting for the cashier's bill, the
 * coupons and trial price for it, paying from the balance with the pay password, self pay, and
 * Alipay/WeChat direct pay, which is never paid here. Bills come from World.openBill (data.json
 * "waitingBills", or a test); each balance payment is kept in World.trades.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PayApi {

    private final World world;

    PayApi(World world) {
        this.world = world;
    }

    /** /user/tradeStart {latitude, longitude}: the member shows the pay code and waits for a bill. */
    Object tradeStart(Call c) {
        world.waitingCards.add(c.user.cardId);
        return null;
    }

    /** /user/tradeProbe -> the newest open bill for the waiting member's card, or null. */
    Object tradeProbe(Call c) {
        if (!world.waitingCards.contains(c.user.cardId)) return null;
        World.Bill found = null;
        for (World.Bill b : world.bills.values()) {
            if (b.cardId.equals(c.user.cardId) && "open".equals(b.status)
                    && (found == null || b.serialNumber.compareTo(found.serialNumber) > 0)) found = b;
        }
        return found == null ? null : order(found, c.user, found.cardFee);
    }

    /** /user/tradeEnd: stops waiting and cancels the member's open bills. */
    Object tradeEnd(Call c) {
        world.waitingCards.remove(c.user.cardId);
        for (World.Bill b : world.bills.values()) {
            if (b.cardId.equals(c.user.cardId) && "open".equals(b.status)) b.status = "cancelled";
        }
        return null;
    }

    /** /user/getPayCardInfoNew {money, shopId, noUsed} -> {coupons}: the user's coupons usable on that amount at the shop. */
    Object getPayCardInfoNew(Call c) {
        World.Shop shop = world.shop(c.str("shopId"));
        int money = c.integer("money", 0);
        List<Object> coupons = new ArrayList<Object>();
        for (World.UserCoupon uc : c.user.coupons) {
            World.Coupon k = world.coupon(uc.couponCode);
            if (k != null && usable(uc, k, shop) && k.conditionMoney <= money) coupons.add(card(uc, k));
        }
        return Views.obj("coupons", coupons);
    }

    /** /user/tradeProbeWithCard {orderId, cardId} -> the bill priced with that coupon. */
    Object tradeProbeWithCard(Call c) {
        World.Bill b = bill(c, c.str("orderId"));
        return order(b, c.user, price(b, coupon(c.user, c.str("cardId"), b)));
    }

    /**
     * /user/tradeConfirm {tradeId, payPass, cardId} -> {trade, userInfo}: pays from the balance
     * (8001 for a wrong pay password), uses the coupon (cardId, or the one of a self-pay bill),
     * adds bonus and saving, and records the trade. A paid bill answers again as it was paid.
     */
    Object tradeConfirm(Call c) {
        World.Bill b = bill(c, c.str("tradeId"));
        if (!"paid".equals(b.status)) {
            open(b);
            if (c.user.payPass == null) throw new Call.Fail("请先设置支付密码");
            if (!c.user.payPass.equals(c.str("payPass"))) throw new Call.Fail(8001, "支付密码错误，请重试");
            World.UserCoupon uc = coupon(c.user, c.str("cardId"), b);
            int pay = price(b, uc);
            if (pay > c.user.balance) throw new Call.Fail("余额不足，请充值或选择其他支付方式");
            c.user.balance -= pay;
            c.user.savedMoney += b.totalFee - pay;
            c.user.bonus += pay / 100;
            if (uc != null) uc.isUsed = 1;
            b.status = "paid";
            b.paidFee = pay;
            World.Trade t = new World.Trade();
            t.phone = c.user.phone;
            t.type = "CONSUME";
            t.shopName = world.shop(b.shopId).name;
            t.payway = "CHAOBI";
            t.createTime = b.createTime;
            t.serialNumber = b.serialNumber;
            t.totalFee = pay;
            t.priceMonth = b.totalFee;
            t.saveMoney = String.valueOf(b.totalFee - pay);
            t.balance = c.user.balance;
            t.getBonus = pay / 100;
            world.trades.add(t);
        }
        return Views.obj("trade", paid(b, c.user), "userInfo", Views.loginEntity(world, c.user));
    }

    /** /user/directPay {tradeId, payway, cardId} -> {payInfo}: the order handed to Alipay (a string) or WeChat (an object). */
    Object directPay(Call c) {
        World.Bill b = bill(c, c.str("tradeId"));
        open(b);
        int pay = price(b, coupon(c.user, c.str("cardId"), b));
        String payway = c.need("payway", "请选择支付方式");
        if ("ALIPAY".equals(payway)) {
            return Views.obj("payInfo", "out_trade_no=\"" + b.serialNumber + "\"&subject=\"" + world.shop(b.shopId).name
                    + "\"&total_fee=\"" + pay / 100.0 + "\"");
        }
        if (!"WXPAY".equals(payway)) throw new Call.Fail(4000, "不支持的支付方式");
        return Views.obj("payInfo", Views.wxPayInfo(b.serialNumber, pay));
    }

    /** /user/directPayResult {tradeId} -> the paid bill; an unpaid one is an error. */
    Object directPayResult(Call c) {
        World.Bill b = bill(c, c.str("tradeId"));
        if (!"paid".equals(b.status)) throw new Call.Fail("订单尚未支付");
        return paid(b, c.user);
    }

    /**
     * /user/tradeStartbyUser {shopId, baseFee, extraFee, couponId} (fen) -> a self-pay bill:
     * baseFee at the user's level discount (less the coupon) plus extraFee, which takes no discount.
     */
    Object tradeStartbyUser(Call c) {
        World.Shop s = world.shop(c.str("shopId"));
        if (s == null) throw new Call.Fail("该商户不存在");
        int base = c.integer("baseFee", 0);
        int extra = c.integer("extraFee", 0);
        if (base < 0 || extra < 0 || base + extra <= 0) throw new Call.Fail(4000, "请输入正确的消费金额");
        World.Bill b = world.openBill(s.shopId, c.user, base);
        String couponId = c.str("couponId");
        World.UserCoupon uc = couponId == null ? null : coupon(c.user, couponId, b);
        b.couponId = uc == null ? 0 : uc.couponId;
        b.cardFee = price(b, uc) + extra;
        b.totalFee = base + extra;
        return order(b, c.user, b.cardFee);
    }

    // ---- helpers ----

    /** The user's own bill by serial number. */
    private World.Bill bill(Call c, String serialNumber) {
        World.Bill b = serialNumber == null ? null : world.bills.get(serialNumber);
        if (b == null || !b.cardId.equals(c.user.cardId)) throw new Call.Fail("订单不存在");
        return b;
    }

    private static void open(World.Bill b) {
        if (!"open".equals(b.status)) throw new Call.Fail("订单已取消");
    }

    private boolean usable(World.UserCoupon uc, World.Coupon k, World.Shop shop) {
        boolean here = world.isPlatformCoupon(k.couponCode);
        if (shop != null) {
            for (World.Coupon sc : shop.coupons) here |= sc.couponCode.equals(k.couponCode);
        }
        return uc.isUsed == 0 && k.cardType <= 2 && here && Views.notPast(k.endDate);
    }

    /** The coupon paid with: cardId when given (it must be usable on the bill), else the bill's own. */
    private World.UserCoupon coupon(World.User u, String cardId, World.Bill b) {
        int id = cardId == null ? b.couponId : Integer.parseInt(cardId);
        if (id == 0) return null;
        for (World.UserCoupon uc : u.coupons) {
            World.Coupon k = world.coupon(uc.couponCode);
            if (uc.couponId == id && k != null && usable(uc, k, world.shop(b.shopId))) return uc;
        }
        throw new Call.Fail("该优惠券不可用");
    }

    /** The amount to pay (fen): the card fee less the coupon, worked as the app does (api.md 4.2). */
    private int price(World.Bill b, World.UserCoupon uc) {
        int fee = b.cardFee;
        if (uc == null) return fee;
        World.Coupon k = world.coupon(uc.couponCode);
        switch (k.cardType) {
            case 0:
                return fee >= k.conditionMoney ? Math.max(fee - k.money, 0) : fee;
            case 1:
                int discounted = Math.round(fee * k.discount / 100f);
                return fee - discounted <= k.money ? discounted : Math.max(fee - k.money, 0);
            default:
                return b.totalFee - k.money < 0 ? 0 : Math.max(fee - k.money, 0);
        }
    }

    /** An OrderEntity of the bill with cardFee the amount to pay. */
    private Map<String, Object> order(World.Bill b, World.User u, int cardFee) {
        World.Shop s = world.shop(b.shopId);
        World.Partner p = world.partner(s.partnerId);
        boolean atv = s.catchline != null && !s.catchline.isEmpty();
        return Views.obj("serialNumber", b.serialNumber, "shopId", s.shopId, "shopName", s.name,
                "partnerId", s.partnerId, "partnerLogo", p == null ? null : p.logo, "createTime", b.createTime,
                "totalFee", b.totalFee, "cardFee", cardFee,
                "cardDiscount", ShopDetailApi.levelDiscount(s, world.levelOf(u).level), "isAtvOn", atv, "catchline", s.catchline, "remark", atv ? s.remark : null,
                "isFollowed", u.follows.contains(s.shopId));
    }

    private Map<String, Object> paid(World.Bill b, World.User u) {
        Map<String, Object> m = order(b, u, b.paidFee);
        m.put("status", "支付成功");
        m.put("payway", "PayWithBalance");
        m.put("getBonus", b.paidFee / 100);
        m.put("couponList", new ArrayList<Object>());
        return m;
    }

    /** A Card of the user's coupon (api.md 2.3). */
    private Map<String, Object> card(World.UserCoupon uc, World.Coupon k) {
        World.Partner p = world.partnerOf(k);
        Map<String, Object> m = Views.card(world, uc, k);
        m.putAll(Views.obj("cardAtivity", k.name,
                "partnerName", p == null ? "超级卡" : p.name, "logo", p == null ? null : p.logo, "remark", k.remark,
                "startHour", k.startHour, "endHour", k.endHour, "isUsed", uc.isUsed));
        return m;
    }
}
