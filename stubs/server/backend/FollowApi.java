/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * FollowApi: follow and unfollow shops, and the follow list with recommendations (api.md 3.8).
 * Also /searchMerchants, the merchants whose name holds the key.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FollowApi {

    static final int RECOMMEND_COUNT = 4;
    static final int SEARCH_PAGE_SIZE = 10;

    private final World world;

    FollowApi(World world) {
        this.world = world;
    }

    /** /user/follow {partnerId, shopId, username}: follows the shop, or every shop of the partner when no shopId. */
    Object follow(Call c) {
        String shopId = c.str("shopId");
        String partnerId = c.str("partnerId");
        if (shopId != null) {
            World.Shop s = world.shop(shopId);
            if (s == null) throw new Call.Fail("该商户不存在");
            c.user.follows.add(s.shopId);
        } else if (partnerId != null) {
            List<World.Shop> shops = world.shopsOfPartner(partnerId);
            if (shops.isEmpty()) throw new Call.Fail("该商户不存在");
            for (World.Shop s : shops) c.user.follows.add(s.shopId);
        } else {
            throw new Call.Fail(4000, "请选择要关注的商户");
        }
        return null;
    }

    /** /user/unfollow {username, partnerId} (the whole merchant) or {username, shopId} (one shop). */
    Object unfollow(Call c) {
        String shopId = c.str("shopId");
        String partnerId = c.str("partnerId");
        if (shopId != null) {
            if (!c.user.follows.remove(shopId)) throw new Call.Fail("您没有关注该商户");
        } else if (partnerId != null) {
            boolean any = false;
            for (World.Shop s : world.shopsOfPartner(partnerId)) any |= c.user.follows.remove(s.shopId);
            if (!any) throw new Call.Fail("您没有关注该商户");
        } else {
            throw new Call.Fail(4000, "请选择要取消关注的商户");
        }
        return null;
    }

    /**
     * /user/followList {username} -> {recommend:[ShopListItem], followed:{list:[FollowedListItem], hasNext}}.
     * Followed shops are grouped by partner; recommendations are the most enjoyed shops not yet
     * followed, from the cities of the followed shops (all cities when none is followed).
     */
    Object followList(Call c) {
        World.User u = c.user;
        Map<String, List<World.Shop>> byPartner = new LinkedHashMap<String, List<World.Shop>>();
        Set<String> cities = new LinkedHashSet<String>();
        for (String shopId : u.follows) {
            World.Shop s = world.shop(shopId);
            if (s == null) continue;
            cities.add(s.city);
            List<World.Shop> l = byPartner.get(s.partnerId);
            if (l == null) {
                l = new ArrayList<World.Shop>();
                byPartner.put(s.partnerId, l);
            }
            l.add(s);
        }
        List<Object> followed = new ArrayList<Object>();
        for (Map.Entry<String, List<World.Shop>> e : byPartner.entrySet()) {
            World.Partner p = world.partner(e.getKey());
            if (p == null) continue;
            followed.add(Views.followedListItem(world, p, e.getValue(), 0, 0, u));
        }

        List<World.Shop> candidates = new ArrayList<World.Shop>();
        for (World.Shop s : world.shops) {
            if (!u.follows.contains(s.shopId) && (cities.isEmpty() || cities.contains(s.city))) candidates.add(s);
        }
        Collections.sort(candidates, new Comparator<World.Shop>() {
            @Override
            public int compare(World.Shop a, World.Shop b) {
                return b.enjoyNum - a.enjoyNum;
            }
        });
        List<Object> recommend = new ArrayList<Object>();
        for (World.Shop s : candidates.subList(0, Math.min(RECOMMEND_COUNT, candidates.size()))) {
            recommend.add(Views.shopListItem(world, s, 0, 0, u));
        }
        return Views.obj("recommend", recommend,
                "followed", Views.obj("list", followed, "hasNext", false));
    }

    /**
     * /searchMerchants {key, page} -> {curPage, hasNext, list:[FollowedListItem]}: the partners whose
     * name holds the key, each with all its shops; followedCount counts the session user's follows.
     */
    Object searchMerchants(Call c) {
        String key = c.str("key");
        if (key == null) throw new Call.Fail(4000, "请输入商户名称");
        List<Object> found = new ArrayList<Object>();
        for (World.Partner p : world.partners) {
            List<World.Shop> shops = world.shopsOfPartner(p.partnerId);
            if (!p.name.contains(key) || shops.isEmpty()) continue;
            Map<String, Object> item = Views.followedListItem(world, p, shops, 0, 0, c.user);
            int followed = 0;
            for (World.Shop s : shops) if (c.user != null && c.user.follows.contains(s.shopId)) followed++;
            item.put("followedCount", followed);
            found.add(item);
        }
        return Views.page(found, c.integer("page", 1), SEARCH_PAGE_SIZE);
    }
}
