/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * CouponApi: my coupons, a coupon's info, detail and stores, taking a merchant coupon (the
 * per-person limit kept here), validating one in a store, and activity codes (api.md 36-47).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class CouponApi {

    /** The web page an activity code opens; the app adds ?cardId=...&code=... */
    static final String ACQUIRE_PAGE = "https://m.app.example/activity/acquire.html";

    private final World world;

    CouponApi(World world) {
        this.world = world;
    }

    /** /user/getAllCardInfo {noUsed: bool} -> {coupons:[Card]}: platform coupons, usable (true) or used and expired. */
    Object getAllCardInfo(Call c) {
        return cards(c.user, true, c.bool("noUsed", true), 0, 0);
    }

    /** /user/getAllPnCardInfo {noUsed: 1|0, latitude, longitude} -> {coupons:[Card]}: merchant coupons. */
    Object getAllPnCardInfo(Call c) {
        return cards(c.user, false, c.integer("noUsed", 1) == 1, c.number("latitude", 0), c.number("longitude", 0));
    }

    private Map<String, Object> cards(World.User u, boolean platform, boolean usable, double lat, double lng) {
        List<Object> coupons = new ArrayList<Object>();
        for (World.UserCoupon uc : u.coupons) {
            World.Coupon coupon = world.coupon(uc.couponCode);
            if (coupon == null || world.isPlatformCoupon(coupon.couponCode) != platform) continue;
            boolean expired = expired(uc, coupon);
            if (usable != (uc.isUsed == 0 && !expired)) continue;
            World.Partner p = world.partnerOf(coupon);
            World.Shop near = nearest(coupon, lat, lng);
            float km = near == null ? -1 : Views.distance(lat, lng, near.latitude, near.longitude);
            Map<String, Object> card = Views.card(world, uc, coupon);
            card.putAll(Views.obj(
                    "cardAtivity", coupon.name, "remark", coupon.remark,
                    "payPrice", coupon.payPrice, "isFree", free(coupon),
                    // platform cards: 1 used, 0 otherwise (the end date tells expiry); merchant: 2 expired
                    "isUsed", uc.isUsed == 1 ? 1 : (expired && !platform ? 2 : 0),
                    "startHour", coupon.startHour, "endHour", coupon.endHour,
                    "partnerName", p == null ? "超级卡" : p.name, "logo", p == null ? "" : p.logo,
                    "distance", km < 0 ? 0 : km * 1000));  // metres
            coupons.add(card);
        }
        return Views.obj("coupons", coupons);
    }

    /** /user/getCouponInfo {couponCode | couponId, latitude, longitude} -> ShopDiscountInfoEntity. */
    Object getCouponInfo(Call c) {
        World.UserCoupon uc = c.str("couponCode") == null ? owned(c) : null;
        World.Coupon coupon = uc != null ? world.coupon(uc.couponCode) : known(c.str("couponCode"));
        World.Partner p = world.partnerOf(coupon);
        World.Shop near = nearest(coupon, c.number("latitude", 0), c.number("longitude", 0));
        return Views.obj(
                "partnerName", p == null ? "超级卡" : p.name, "logo", p == null ? "" : p.logo,
                "cardAtivity", coupon.name, "remark", coupon.remark,
                "cardType", coupon.cardType, "cardClassify", p == null ? 0 : 1,
                "discount", coupon.discount, "money", coupon.money, "cardValue", coupon.money,
                "conditionMoney", coupon.conditionMoney, "payPrice", coupon.payPrice, "isFree", free(coupon),
                "startDate", coupon.startDate, "endDate", coupon.endDate,
                "startHour", coupon.startHour, "endHour", coupon.endHour,
                "acquireDate", uc == null ? null : uc.acquireDate,
                "validTime", validTime(coupon), "limitNum", coupon.limitNum,
                "canGet", Views.notPast(coupon.endDate) && taken(c.user, coupon) < coupon.limitNum,
                // only a coupon the user holds is used: 0 outside its dates or hours
                "canUse", uc == null ? null : (usableNow(coupon) ? 1 : 0),
                "distance", near == null ? -1 : Views.distance(c.number("latitude", 0), c.number("longitude", 0), near.latitude, near.longitude));
    }

    /** /user/getCouponDetail {couponCode | couponId} -> ShopDiscountDetailEntity. */
    Object getCouponDetail(Call c) {
        World.UserCoupon uc = c.str("couponCode") == null ? owned(c) : null;
        World.Coupon coupon = uc != null ? world.coupon(uc.couponCode) : known(c.str("couponCode"));
        List<World.Shop> shops = shopsOf(coupon);
        String rule = "每人限领" + coupon.limitNum + "张；每日" + coupon.startHour + ":00-" + coupon.endHour + ":00可用"
                + (coupon.conditionMoney > 0 ? "；消费满" + coupon.conditionMoney / 100 + "元可用" : "");
        return Views.obj(
                "cardUniqueId", uc == null ? null : uniqueId(c.user, uc),
                "name", coupon.name, "couponType", coupon.cardType,
                "couponTypeName", coupon.cardType == 0 ? "满减券" : coupon.cardType == 3 ? "项目券" : "优惠券",
                "validTime", validTime(coupon),
                "usageCount", uc == null ? coupon.limitNum : (uc.isUsed == 0 ? 1 : 0),
                "serviceTel", shops.isEmpty() ? "" : shops.get(0).servicePhone,
                "detailInfo", coupon.remark, "ruleInfo", rule);
    }

    /** /user/getCouponShopList {couponCode | couponId, latitude, longitude} -> {shops:[ShopStoreEntity]}, nearest first. */
    Object getCouponShopList(Call c) {
        World.Coupon coupon = c.str("couponCode") == null ? world.coupon(owned(c).couponCode) : known(c.str("couponCode"));
        final double lat = c.number("latitude", 0);
        final double lng = c.number("longitude", 0);
        List<World.Shop> shops = shopsOf(coupon);
        sortNearest(shops, lat, lng);
        List<Object> rows = new ArrayList<Object>();
        for (World.Shop s : shops) {
            rows.add(Views.obj("shopId", s.shopId, "name", s.name, "distance", Views.distance(lat, lng, s.latitude, s.longitude)));
        }
        return Views.obj("shops", rows);
    }

    /**
     * /user/takePnCoupon {couponCode, shopId?, partnerId?}: the user takes a merchant coupon.
     * Refusals: 8011 unknown, 8012 the per-person limit reached, 8013 expired, 8014 another shop's.
     */
    Object takePnCoupon(Call c) {
        World.Coupon coupon = world.coupon(c.str("couponCode"));
        if (coupon == null || world.isPlatformCoupon(coupon.couponCode)) throw new Call.Fail(8011, "优惠券不存在");
        World.Partner p = world.partnerOf(coupon);
        World.Shop shop = world.shop(c.str("shopId"));
        if ((c.str("partnerId") != null && (p == null || !p.partnerId.equals(c.str("partnerId"))))
                || (c.str("shopId") != null && (shop == null || !shopsOf(coupon).contains(shop)))) {
            throw new Call.Fail(8014, "该优惠券不属于此商户");
        }
        if (!Views.notPast(coupon.endDate)) throw new Call.Fail(8013, "优惠券已过期");
        if (taken(c.user, coupon) >= coupon.limitNum) {
            throw new Call.Fail(8012, "每人限领" + coupon.limitNum + "张，您已领取过了");
        }
        World.UserCoupon uc = new World.UserCoupon();
        uc.couponId = world.nextCouponId();
        uc.couponCode = coupon.couponCode;
        uc.acquireDate = Views.today();
        c.user.coupons.add(uc);
        c.reason = "领取成功";
        return Views.obj("couponStatus", 1, "couponUserId", uc.couponId, "couponCode", coupon.couponCode,
                "validTimeStr", validTime(coupon));
    }

    /** /user/writeOffPnCoupon {couponId, shopId}: the user's coupon is used in that store. */
    Object writeOffPnCoupon(Call c) {
        World.UserCoupon uc = owned(c);
        World.Coupon coupon = world.coupon(uc.couponCode);
        World.Shop shop = world.shop(c.need("shopId", "请选择门店"));
        if (uc.isUsed == 1) throw new Call.Fail("该优惠券已使用");
        if (expired(uc, coupon)) throw new Call.Fail("优惠券已过期");
        if (shop == null || !shopsOf(coupon).contains(shop)) throw new Call.Fail("该门店不能使用此优惠券");
        uc.isUsed = 1;
        return Views.obj("success", true, "cardUniqueId", uniqueId(c.user, uc), "shopName", shop.name,
                "cardAtivity", coupon.name,
                "userTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    /** /acquireCoupon {code} -> {valid, address}: an activity code is valid while its coupon runs. */
    Object acquireCoupon(Call c) {
        World.Coupon coupon = world.coupon(c.need("code", "缺少活动码"));
        boolean valid = coupon != null && Views.notPast(coupon.endDate);
        return Views.obj("valid", valid ? 1 : 0, "address", valid ? ACQUIRE_PAGE : null);
    }

    // ---- helpers ----

    private World.Coupon known(String code) {
        World.Coupon coupon = world.coupon(code);
        if (coupon == null) throw new Call.Fail("优惠券不存在");
        return coupon;
    }

    /** The session user's coupon named by couponId. */
    private World.UserCoupon owned(Call c) {
        int id = c.integer("couponId", -1);
        for (World.UserCoupon uc : c.user.coupons) {
            if (uc.couponId == id && world.coupon(uc.couponCode) != null) return uc;
        }
        throw new Call.Fail("优惠券不存在");
    }

    private static boolean expired(World.UserCoupon uc, World.Coupon coupon) {
        return uc.isUsed == 2 || !Views.notPast(coupon.endDate);
    }

    /** A coupon with no price costs nothing to hold. */
    private static boolean free(World.Coupon coupon) {
        return coupon.isFree || coupon.payPrice == 0;
    }

    private static boolean usableNow(World.Coupon coupon) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return Views.notPast(coupon.endDate) && Views.today().compareTo(coupon.startDate) >= 0
                && hour >= coupon.startHour && hour < coupon.endHour;
    }

    private static String validTime(World.Coupon coupon) {
        return coupon.startDate + "至" + coupon.endDate;
    }

    private static String uniqueId(World.User u, World.UserCoupon uc) {
        return u.cardId + String.format("%06d", uc.couponId);
    }

    private int taken(World.User u, World.Coupon coupon) {
        int n = 0;
        for (World.UserCoupon uc : u.coupons) {
            if (uc.couponCode.equals(coupon.couponCode)) n++;
        }
        return n;
    }

    /** The shops offering the coupon; every shop for a platform coupon. */
    private List<World.Shop> shopsOf(World.Coupon coupon) {
        List<World.Shop> r = new ArrayList<World.Shop>();
        for (World.Shop s : world.shops) {
            boolean offers = world.isPlatformCoupon(coupon.couponCode);
            for (World.Coupon sc : s.coupons) offers |= sc.couponCode.equals(coupon.couponCode);
            if (offers) r.add(s);
        }
        return r;
    }

    private World.Shop nearest(World.Coupon coupon, double lat, double lng) {
        List<World.Shop> shops = shopsOf(coupon);
        sortNearest(shops, lat, lng);
        return shops.isEmpty() ? null : shops.get(0);
    }

    /** Nearest first; unknown distances last. */
    private static void sortNearest(List<World.Shop> shops, final double lat, final double lng) {
        Collections.sort(shops, new Comparator<World.Shop>() {
            @Override
            public int compare(World.Shop a, World.Shop b) {
                float da = Views.distance(lat, lng, a.latitude, a.longitude);
                float db = Views.distance(lat, lng, b.latitude, b.longitude);
                return Float.compare(da < 0 ? Float.MAX_VALUE : da, db < 0 ? Float.MAX_VALUE : db);
            }
        });
    }
}
