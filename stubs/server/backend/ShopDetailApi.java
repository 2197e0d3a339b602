/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * ShopDetailApi: the old shop detail page (api.md 3.4): the detail, the branches of a partner,
 * the service content table and the feedback the page sends (kept in World.feedbacks).
 */
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ShopDetailApi {

    private final World world;

    ShopDetailApi(World world) {
        this.world = world;
    }

    private World.Shop shop(String shopId) {
        World.Shop s = world.shop(shopId);
        if (s == null) throw new Call.Fail("该商户不存在");
        return s;
    }

    /** The card discount of a level: 0.05 off the shop's discount per level above the first, at least 0.5. */
    static float levelDiscount(World.Shop s, int level) {
        return Math.max(50, Math.round(s.discount * 100) - 5 * (level - 1)) / 100f;
    }

    /** /shopDetail {shopId, latitude?, longitude?} -> ShopDetailEntity; isFollowed and nextDiscount follow the session user. */
    Object shopDetail(Call c) {
        World.Shop s = shop(c.need("shopId", "请选择商户"));
        World.Partner p = world.partner(s.partnerId);
        List<Float> discounts = new ArrayList<Float>();
        for (World.Level l : world.levels) discounts.add(levelDiscount(s, l.level));
        int next = c.user == null ? 2 : Math.min(world.levelOf(c.user).level + 1, world.levels.size());
        List<String> images = new ArrayList<String>();
        images.add(s.imageUrl);
        List<List<String>> service = new ArrayList<List<String>>();
        for (World.Product m : s.products) {
            images.add(m.pic);
            service.add(Arrays.asList(m.name, String.valueOf(m.originalPrice / 100), String.valueOf(s.discount)));
        }
        List<Object> activities = new ArrayList<Object>();
        for (World.Coupon k : s.coupons) {
            if (!Views.notPast(k.endDate)) continue;
            activities.add(Views.obj("activityType", 1, "couponCode", k.couponCode, "needLogin", true,
                    "remark", k.name, "description", k.remark, "iconType", iconType(k),
                    "cardType", k.cardType, "money", k.money, "conditionMoney", k.conditionMoney, "isFree", k.isFree));
        }
        Map<String, Object> m = Views.obj("logo", p == null ? s.imageUrl : p.logo, "name", s.name,
                "bigImagesUrls", images, "imageUrlList", images,
                "totalShops", world.shopsOfPartner(s.partnerId).size(),
                "allShopsNum", world.shopsOfPartner(s.partnerId).size(),
                "isFollowed", c.user != null && c.user.follows.contains(s.shopId),
                "nextDiscount", discounts.get(next - 1), "discountList", discounts,
                "businessHours", s.businessHours, "latitude", s.latitude, "longitude", s.longitude,
                "location", s.address, "servicePhone", s.servicePhone,
                "distance", Views.distance(c.number("latitude", 0), c.number("longitude", 0), s.latitude, s.longitude),
                "discountRule", s.discountRule, "useRange", s.discountRule, "instruction", s.description,
                "recommend", s.description, "serviceContent", service, "moreDetail", s.moreDetail,
                "enjoyNum", s.enjoyNum, "activityList", activities, "unionInfo", s.ally ? unionInfo(s) : null);
        for (int i = 0; i < 5; i++) m.put("discount" + (i + 1), discounts.get(Math.min(i, discounts.size() - 1)));
        return m;
    }

    /** The 联盟 row of an alliance shop: the city's alliance shops and their page (the app adds &city=...). */
    private Map<String, Object> unionInfo(World.Shop s) {
        int count = 0;
        for (World.Shop o : world.shops) if (o.ally && o.city.equals(s.city)) count++;
        return Views.obj("isUnion", true, "info", "本店为" + s.city + "联盟商户（共" + count + "家）",
                "h5Url", "https://m.app.example/ally?shopId=" + s.shopId);
    }

    /** ShopDetailListViewAdapter's icons: 4 free, 32 money off, 2 discount, 1 item coupon. */
    private static int iconType(World.Coupon k) {
        if (k.isFree) return 4;
        return k.cardType == 1 ? 2 : k.cardType == 3 ? 1 : 32;
    }

    /** /shopBranches {partnerId, shopId?, latitude?, longitude?} -> [ShopListItem] of the partner, nearest first. */
    Object shopBranches(Call c) {
        String partnerId = c.str("partnerId");
        if (partnerId == null) partnerId = shop(c.need("shopId", "请选择商户")).partnerId;
        final double lat = c.number("latitude", 0), lng = c.number("longitude", 0);
        List<World.Shop> shops = world.shopsOfPartner(partnerId);
        if (shops.isEmpty()) throw new Call.Fail("该商户不存在");
        Collections.sort(shops, Views.byDistance(lat, lng));
        List<Object> list = new ArrayList<Object>();
        for (World.Shop s : shops) list.add(Views.shopListItem(world, s, lat, lng, c.user));
        return list;
    }

    /** /getServiceContent {shopId} -> {jsonStr}: the shop's service items as JSON text [{name, info, price, vipPrice}] (yuan). */
    Object getServiceContent(Call c) {
        World.Shop s = shop(c.need("shopId", "请选择商户"));
        List<Object> rows = new ArrayList<Object>();
        for (World.Product m : s.products) {
            rows.add(Views.obj("name", m.name, "info", m.info,
                    "price", m.originalPrice / 100.0, "vipPrice", m.scPrice / 100.0));
        }
        return Views.obj("jsonStr", new Gson().toJson(rows));
    }

    /** /feedback {type, msg, scene, shopid, cardid?}: stores the feedback. */
    Object feedback(Call c) {
        World.Feedback f = new World.Feedback();
        f.msg = c.need("msg", "请输入反馈内容");
        f.shopId = shop(c.need("shopid", "请选择商户")).shopId;
        f.type = c.integer("type", 0);
        f.scene = c.integer("scene", 0);
        f.cardId = c.user != null ? c.user.cardId : c.str("cardid");
        world.feedbacks.add(f);
        return null;
    }
}
