/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * NewShopApi: the newer shop detail (api.md 32-35): the detail with its pay privileges, member
 * privileges, activities (the city's promotion page and the shop's coupons with the session
 * user's state), set meals and facilities; all activities of a shop or partner; all set meals; a
 * set meal's detail; a partner's shops; and the newer shopkeeper list (/manager/followList).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NewShopApi {

    private static final String IMG = "http://img.app.example/";
    /** moreDetail bits and their facilities. */
    private static final int[] FACILITY_BITS = {1, 2, 8, 16, 32};
    private static final String[][] FACILITIES = {{"parking", "停车"}, {"wifi", "免费WiFi"}, {"pets", "宠物友好"},
            {"aircon", "空调"}, {"tea", "免费茶水"}};

    private final World world;

    NewShopApi(World world) {
        this.world = world;
    }

    private World.Shop shop(String shopId) {
        World.Shop s = world.shop(shopId);
        if (s == null) throw new Call.Fail("该商户不存在");
        return s;
    }

    /** /shop/getShopDetail {shopId} -> ShopDetailEntity {payOption, main, activity, optional, state}. */
    Object getShopDetail(Call c) {
        World.Shop s = shop(c.need("shopId", "请选择商户"));
        World.Partner p = world.partner(s.partnerId);
        World.Category sub = world.category(s.subCategory);
        int level = c.user == null ? 1 : world.levelOf(c.user).level;
        float payDiscount = ShopDetailApi.levelDiscount(s, level);

        List<Object> payPrivileges = new ArrayList<Object>();
        payPrivileges.add(Views.obj("iconType", 16, "content", String.format(Locale.CHINA, "会员卡买单享%.1f折", payDiscount * 10)));
        List<Object> privileges = new ArrayList<Object>();
        privileges.add(Views.obj("icon", IMG + "privilege/discount.png", "name", String.format(Locale.CHINA, "会员%.1f折", s.discount * 10)));
        for (World.Coupon k : s.coupons) {
            if (!Views.notPast(k.endDate)) continue;
            if (k.cardType == 0 || k.cardType == 2) payPrivileges.add(Views.obj("iconType", 2, "content", k.name));
            privileges.add(Views.obj("icon", IMG + "privilege/coupon.png", "name", k.name));
        }
        List<String> banners = new ArrayList<String>();
        banners.add(s.imageUrl);
        int spend = 0;
        List<Object> meals = new ArrayList<Object>();
        for (World.Product m : s.products) {
            banners.add(m.pic);
            spend += m.scPrice / 100;
            if (meals.size() < 4) meals.add(meal(s, m, c.user));
        }
        List<Object> facilities = new ArrayList<Object>();
        for (int i = 0; i < FACILITY_BITS.length; i++) {
            if ((s.moreDetail & FACILITY_BITS[i]) != 0) {
                facilities.add(Views.obj("iconUrl", IMG + "facility/" + FACILITIES[i][0] + ".png", "facilityInfo", FACILITIES[i][1]));
            }
        }
        List<Object> brief = new ArrayList<Object>();
        if (s.catchline != null && !s.catchline.isEmpty()) brief.add(Views.obj("showInfo", s.catchline, "showUrl", null));

        Map<String, Object> main = Views.obj("name", s.name, "phone", s.servicePhone, "partnerId", s.partnerId,
                "location", s.address, "coverImage", s.imageUrl, "longitude", s.longitude, "latitude", s.latitude,
                "discount", s.discount, "maxDiscount", ShopDetailApi.levelDiscount(s, world.levels.size()),
                "pnCouponBalanceDiscount", payDiscount, "canUseBalance", s.discount < 1,
                "logo", p == null ? s.imageUrl : p.logo, "bannerPic", banners, "recommendWords", s.description,
                "secondCategory", s.subCategory, "secondCategoryName", sub == null ? "" : sub.name,
                "shareUrl", "https://m.app.example/shop?shopId=" + s.shopId, "privileges", privileges,
                "averageSpend", s.products.isEmpty() ? 0 : spend / s.products.size(),
                "allShopNum", world.shopsOfPartner(s.partnerId).size(),
                "isFollowed", c.user != null && c.user.follows.contains(s.shopId), "enjoyNum", s.enjoyNum);
        return Views.obj(
                "payOption", Views.obj("description", s.discountRule, "payDiscount", payDiscount * 10, "payPrivileges", payPrivileges),
                "main", main,
                "activity", Views.obj("activityList", activities(s, c.user)),
                "optional", Views.obj("briefShow", brief, "setMeal", meals, "shopFacility", facilities, "mealNum", s.products.size()),
                "state", Views.obj("serviceInfo", "营业时间：" + s.businessHours
                        + (s.remark == null || s.remark.isEmpty() ? "" : "；" + s.remark)));
    }

    /** /shop/getAllActivity {shopId} or {partnerId} -> [WhollyChildEntity] (a partner's coupons once each). */
    Object getAllActivity(Call c) {
        String partnerId = c.str("partnerId");
        if (partnerId == null) return activities(shop(c.need("shopId", "请选择商户")), c.user);
        return partnerCoupons(partnerId, c.user);
    }

    /** The running coupons of a partner's shops, each once (WhollyChildEntity). */
    private List<Object> partnerCoupons(String partnerId, World.User u) {
        Map<String, Object> byCode = new LinkedHashMap<String, Object>();
        for (World.Shop s : world.shopsOfPartner(partnerId)) {
            for (World.Coupon k : s.coupons) {
                if (Views.notPast(k.endDate)) byCode.put(k.couponCode, coupon(s, k, u));
            }
        }
        return new ArrayList<Object>(byCode.values());
    }

    /** /shop/getAllMeal {shopId} -> [SetMealEntity]. */
    Object getAllMeal(Call c) {
        World.Shop s = shop(c.need("shopId", "请选择商户"));
        List<Object> meals = new ArrayList<Object>();
        for (World.Product m : s.products) meals.add(meal(s, m, c.user));
        return meals;
    }

    /** /shop/getMealDetail {mealId, shopId} -> {mealDetail: SetMealEntity}. */
    Object getMealDetail(Call c) {
        World.Shop s = shop(c.need("shopId", "请选择商户"));
        String id = c.need("mealId", "请选择套餐");
        for (World.Product m : s.products) {
            if (m.id.equals(id)) return Views.obj("mealDetail", meal(s, m, c.user));
        }
        throw new Call.Fail("该套餐不存在");
    }

    /** /shop/getShopList {partnerId, content?, page, latitude, longitude} -> {hasNext, shopList} nearest first, 10 a page. */
    Object getShopList(Call c) {
        final double lat = c.number("latitude", 0), lng = c.number("longitude", 0);
        String key = c.str("content") == null ? "" : c.str("content");
        List<World.Shop> shops = world.shopsOfPartner(c.need("partnerId", "请选择商家"));
        Collections.sort(shops, Views.byDistance(lat, lng));
        List<Object> rows = new ArrayList<Object>();
        for (World.Shop s : shops) {
            if (!s.name.contains(key)) continue;
            rows.add(Views.obj("name", s.name, "address", s.address, "onlineTime", s.onlineDate,
                    "distance", Views.distance(lat, lng, s.latitude, s.longitude)));
        }
        Map<String, Object> page = Views.page(rows, c.integer("page", 1), 10);
        return Views.obj("hasNext", page.get("hasNext"), "shopList", page.get("list"));
    }

    /** /manager/followList {latitude, longitude} -> {followlist:[PartnerListEntity]}: the followed partners in follow order. */
    Object followList(Call c) {
        Map<String, List<World.Shop>> byPartner = new LinkedHashMap<String, List<World.Shop>>();
        for (String shopId : c.user.follows) {
            World.Shop s = world.shop(shopId);
            if (s == null) continue;
            if (!byPartner.containsKey(s.partnerId)) byPartner.put(s.partnerId, new ArrayList<World.Shop>());
            byPartner.get(s.partnerId).add(s);
        }
        List<Object> partners = new ArrayList<Object>();
        for (Map.Entry<String, List<World.Shop>> e : byPartner.entrySet()) {
            World.Partner p = world.partner(e.getKey());
            partners.add(Views.obj("partnerId", e.getKey(), "name", p == null ? e.getValue().get(0).name : p.name,
                    "logo", p == null ? "" : p.logo, "shopNum", e.getValue().size(),
                    "activityList", partnerCoupons(e.getKey(), c.user)));
        }
        return Views.obj("followlist", partners);
    }

    /** The city's promotion page (when it runs) and the shop's running coupons. */
    private List<Object> activities(World.Shop s, World.User u) {
        List<Object> list = new ArrayList<Object>();
        World.City city = world.city(s.city);
        World.Promotion pr = city == null ? null : city.promotion;
        if (pr != null && Views.notPast(pr.endDate)) {
            list.add(Views.obj("activityType", 0, "iconType", 1, "remark", pr.title, "description", pr.description,
                    "pageUrl", pr.pageUrl, "needLogin", pr.needLogin, "couponStatus", 0,
                    "shareInfo", Views.obj("isShare", true, "name", pr.title, "title", pr.title,
                            "description", pr.description, "shareUrl", pr.pageUrl, "imageUrl", pr.images.isEmpty() ? "" : pr.images.get(0))));
        }
        for (World.Coupon k : s.coupons) {
            if (Views.notPast(k.endDate)) list.add(coupon(s, k, u));
        }
        return list;
    }

    /** A coupon as a WhollyChildEntity; couponStatus 0 not taken, 1 taken and unused, 2 used. */
    private Map<String, Object> coupon(World.Shop s, World.Coupon k, World.User u) {
        World.Partner p = world.partner(s.partnerId);
        Map<String, Object> m = Views.obj("activityType", 1, "couponCode", k.couponCode, "cardType", k.cardType,
                "money", k.money, "conditionMoney", k.conditionMoney, "isFree", k.isFree, "description", k.remark,
                "iconType", k.isFree ? 4 : k.cardType == 1 ? 256 : k.cardType == 3 ? 64 : 32, "needLogin", true,
                "remark", k.name, "partnerName", p == null ? s.name : p.name, "payPrice", k.payPrice,
                "validTimeStr", k.startDate + "至" + k.endDate);
        m.putAll(state(k, u));
        return m;
    }

    private static Map<String, Object> state(World.Coupon k, World.User u) {
        int status = 0;
        Integer id = null;
        if (u != null) {
            for (World.UserCoupon uc : u.coupons) {
                if (!uc.couponCode.equals(k.couponCode)) continue;
                if (uc.isUsed == 0) {
                    status = 1;
                    id = uc.couponId;
                    break;
                }
                if (uc.isUsed == 1) status = 2;
            }
        }
        return Views.obj("couponStatus", status, "couponUserId", id);
    }

    /** A product as a SetMealEntity; its coupon is the shop's first running item coupon (项目券). */
    private Map<String, Object> meal(World.Shop s, World.Product m, World.User u) {
        World.Partner p = world.partner(s.partnerId);
        Map<String, Object> r = Views.obj("ID", Integer.parseInt(m.id), "pic", m.pic, "setMealName", m.name,
                "setMealInfo", m.info, "originalPrice", m.originalPrice / 100f, "scPrice", m.scPrice / 100f,
                "serviceInfo", s.discountRule, "shopName", s.name, "partnerId", s.partnerId,
                "partnerName", p == null ? s.name : p.name, "hasCoupon", false, "couponStatus", 0,
                "shareInfo", Views.obj("isShare", true, "name", m.name, "title", m.name, "description", m.info,
                        "imageUrl", m.pic, "shareUrl", "https://m.app.example/meal?id=" + m.id));
        for (World.Coupon k : s.coupons) {
            if (k.cardType != 3 || !Views.notPast(k.endDate)) continue;
            r.putAll(Views.obj("hasCoupon", true, "couponCode", k.couponCode, "cardType", k.cardType, "money", k.money,
                    "conditionMoney", k.conditionMoney, "isFree", k.isFree, "description", k.remark, "payPrice", k.payPrice));
            r.putAll(state(k, u));
            break;
        }
        return r;
    }
}
