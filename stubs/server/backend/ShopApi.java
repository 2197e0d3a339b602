/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * ShopApi: the home / shop tab: cities, business zones, categories with banners, city
 * promotions, the recommended shop list and the shop search (api.md 3.3).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShopApi {

    static final int PAGE_SIZE = 10;

    private final World world;

    ShopApi(World world) {
        this.world = world;
    }

    /** /cityList -> {allCities, hotCities} */
    Object cityList(Call c) {
        List<String> all = new ArrayList<String>();
        List<String> hot = new ArrayList<String>();
        for (World.City city : world.cities) {
            all.add(city.name);
            if (city.hot) hot.add(city.name);
        }
        return Views.obj("allCities", all, "hotCities", hot);
    }

    /** /businessZones {city} -> {businessAreaList:[{city, area, name, selected}]} */
    Object businessZones(Call c) {
        World.City city = world.city(c.str("city"));
        List<Object> list = new ArrayList<Object>();
        if (city != null) {
            for (World.Zone z : city.zones) {
                list.add(Views.obj("city", city.name, "area", z.area, "name", z.name, "selected", false));
            }
        }
        return Views.obj("businessAreaList", list);
    }

    /** Shops of a city (all shops when the city is unknown or not given). */
    private List<World.Shop> shopsIn(World.City city) {
        List<World.Shop> r = new ArrayList<World.Shop>();
        for (World.Shop s : world.shops) {
            if (city == null || city.name.equals(s.city)) r.add(s);
        }
        return r;
    }

    private static Map<String, Object> shareInfo(String title, String description, String imageUrl, String url) {
        return Views.obj("share", true, "isShare", true, "name", title, "title", title,
                "description", description, "imageUrl", imageUrl, "shareUrl", url);
    }

    /**
     * /getCategory {city} -> {categoryList:[{iconName, iconURL, layer:"main,0", iconStatus}], BannerList}.
     * Only main categories that have shops in the city are listed.
     */
    Object getCategory(Call c) {
        World.City city = world.city(c.str("city"));
        Set<Integer> present = new LinkedHashSet<Integer>();
        for (World.Shop s : shopsIn(city)) present.add(s.category);
        List<Object> cats = new ArrayList<Object>();
        for (World.Category cat : world.categories) {
            if (!present.contains(cat.id)) continue;
            cats.add(Views.obj("iconName", cat.name, "iconURL", cat.icon, "layer", cat.id + ",0",
                    "iconStatus", cat.status == 0 ? 1 : cat.status));
        }
        List<Object> banners = new ArrayList<Object>();
        if (city != null) {
            for (World.Banner b : city.banners) {
                banners.add(Views.obj("imageUrl", b.imageUrl, "pageUrl", b.pageUrl,
                        "needLogin", b.needLogin, "isNeedLogin", b.needLogin,
                        "shareInfo", shareInfo(b.title, b.title, b.imageUrl, b.pageUrl)));
            }
        }
        return Views.obj("categoryList", cats, "BannerList", banners);
    }

    /**
     * /getAtvInfo {city} -> CitySalesEntity {shareInfo, isNeedLogin, isAtvValite, atvImageList,
     * atvPageAdrList}. Always a data object with both lists (the app calls size() on them).
     */
    Object getAtvInfo(Call c) {
        World.City city = world.city(c.str("city"));
        World.Promotion p = city == null ? null : city.promotion;
        List<Object> images = new ArrayList<Object>();
        List<Object> pages = new ArrayList<Object>();
        boolean valid = p != null && Views.notPast(p.endDate);
        if (valid) {
            for (String img : p.images) images.add(Views.obj("imageAdr", img));
            pages.add(Views.obj("pageAdr", p.pageUrl));
        }
        return Views.obj(
                "shareInfo", valid ? shareInfo(p.title, p.description, p.images.isEmpty() ? null : p.images.get(0), p.pageUrl) : null,
                "isNeedLogin", valid && p.needLogin,
                "isAtvValite", valid ? 1 : 0,
                "atvImageList", images,
                "atvPageAdrList", pages);
    }

    /**
     * /getRecommendShops {latitude, longitude, city, page, pageSize?} -> {curPage, hasNext,
     * list:[ShopListItem]}: the city's shops, nearest first when a location came, else the most
     * enjoyed first; PAGE_SIZE a page unless pageSize is given.
     */
    Object getRecommendShops(Call c) {
        final double lat = c.number("latitude", 0);
        final double lng = c.number("longitude", 0);
        World.City city = world.city(c.str("city"));
        if (c.str("city") != null && city == null) {
            return Views.page(new ArrayList<Object>(), c.integer("page", 1), PAGE_SIZE);
        }
        List<World.Shop> shops = shopsIn(city);
        return sortedPage(c, shops, lat, lng);
    }

    /** Nearest first when a location came, else the most enjoyed first; one page of rows. */
    private Object sortedPage(Call c, List<World.Shop> shops, final double lat, final double lng) {
        Collections.sort(shops, new Comparator<World.Shop>() {
            @Override
            public int compare(World.Shop a, World.Shop b) {
                float da = Views.distance(lat, lng, a.latitude, a.longitude);
                float db = Views.distance(lat, lng, b.latitude, b.longitude);
                if (da >= 0 && db >= 0 && da != db) return Float.compare(da, db);
                return b.enjoyNum - a.enjoyNum;
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (World.Shop s : shops) rows.add(Views.shopListItem(world, s, lat, lng, c.user));
        return Views.page(rows, c.integer("page", 1), c.integer("pageSize", PAGE_SIZE));
    }

    /**
     * /searchShops {latitude, longitude, city, page, pageSize?, category?, mainCategory?, area?,
     * businessZone?, content?, atvId?, onlyAlly?} -> {curPage, hasNext, list:[ShopListItem]}: the
     * city's shops narrowed by every filter given (0, empty or 全部 = no filter); category is a
     * sub category or a main one; atvId the shops of the city's running promotion of that id;
     * onlyAlly 1 the alliance shops; content a word of the name, category, area or zone.
     */
    Object searchShops(Call c) {
        World.City city = world.city(c.str("city"));
        int main = c.integer("mainCategory", 0);
        int cat = c.integer("category", 0);
        int atvId = c.integer("atvId", 0);
        boolean onlyAlly = c.integer("onlyAlly", 0) == 1;
        String area = c.str("area");
        String zone = "全部".equals(c.str("businessZone")) ? null : c.str("businessZone");
        String content = c.str("content");
        World.Promotion p = city == null ? null : city.promotion;
        boolean atvOn = p != null && p.atvId == atvId && Views.notPast(p.endDate);
        List<World.Shop> shops = new ArrayList<World.Shop>();
        List<World.Shop> all = c.str("city") != null && city == null ? shops : shopsIn(city);
        for (World.Shop s : all) {
            World.Category sub = world.category(s.subCategory);
            World.Category top = world.category(s.category);
            if (main > 0 && s.category != main) continue;
            if (cat > 0 && s.subCategory != cat && s.category != cat) continue;
            if (area != null && !area.equals(s.area)) continue;
            if (zone != null && !zone.equals(s.zone)) continue;
            if (atvId > 0 && !(atvOn && p.shopIds.contains(s.shopId))) continue;
            if (onlyAlly && !s.ally) continue;
            if (content != null && !(s.name.contains(content) || s.area.contains(content) || s.zone.contains(content)
                    || (sub != null && sub.name.contains(content)) || (top != null && top.name.contains(content)))) continue;
            shops.add(s);
        }
        return sortedPage(c, shops, c.number("latitude", 0), c.number("longitude", 0));
    }
}
