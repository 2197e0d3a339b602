/*
 * Backend stand-in for the app (stubs/server), not the real backend.
 * HomeApi: the newer home screens' endpoints under /home/ (city list, tag tabs, filter menus and
 * the shop list with its banners), computed from the cities, categories and shops of the World.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeApi {

    private final World world;

    HomeApi(World world) {
        this.world = world;
    }

    /** /home/cityList -> [city name] */
    Object cityList(Call c) {
        List<String> names = new ArrayList<String>();
        for (World.City city : world.cities) names.add(city.name);
        return names;
    }

    private List<World.Shop> shopsIn(World.City city) {
        List<World.Shop> r = new ArrayList<World.Shop>();
        for (World.Shop s : world.shops) {
            if (city != null && city.name.equals(s.city)) r.add(s);
        }
        return r;
    }

    /** /home/tagList {city} -> [{tagId, name}]: 全部 (0), then each main category with shops in the city. */
    Object tagList(Call c) {
        World.City city = world.city(c.str("city"));
        if (city == null) throw new Call.Fail(4000, "暂未开通该城市");
        List<Object> tags = new ArrayList<Object>();
        tags.add(Views.obj("tagId", 0, "name", "全部"));
        for (World.Category cat : world.categories) {
            for (World.Shop s : shopsIn(city)) {
                if (s.category == cat.id) {
                    tags.add(Views.obj("tagId", cat.id, "name", cat.name));
                    break;
                }
            }
        }
        return tags;
    }

    /** /home/filterConfig {city} -> {category:[{categoryId, name, subCategory}], businessZone:[{areaName, zoneList}]} */
    Object filterConfig(Call c) {
        World.City city = world.city(c.str("city"));
        if (city == null) throw new Call.Fail(4000, "暂未开通该城市");
        List<Object> categories = new ArrayList<Object>();
        for (World.Category cat : world.categories) {
            List<Object> subs = new ArrayList<Object>();
            for (World.Category sub : cat.sub) subs.add(Views.obj("subCategoryId", sub.id, "name", sub.name));
            categories.add(Views.obj("categoryId", cat.id, "name", cat.name, "subCategory", subs));
        }
        List<Object> zones = new ArrayList<Object>();
        List<String> areas = new ArrayList<String>();
        for (World.Zone z : city.zones) {
            if (!areas.contains(z.area)) areas.add(z.area);
        }
        for (String area : areas) {
            List<String> names = new ArrayList<String>();
            for (World.Zone z : city.zones) {
                if (z.area.equals(area)) names.add(z.name);
            }
            zones.add(Views.obj("areaName", area, "zoneList", names));
        }
        return Views.obj("category", categories, "businessZone", zones);
    }

    /**
     * /home/shopList {city, tagId, keyword, areaName, zoneName, categoryId, subCategoryId, sortType,
     * latitude, longitude, page, pageSize} -> {loopBannerList, fixedBannerList, insertBannerList,
     * shopList, hasNext}. sortType 1 = 人气 (enjoyNum), 0 = 距离; banners come with the first page.
     */
    Object shopList(Call c) {
        World.City city = world.city(c.str("city"));
        if (city == null) throw new Call.Fail(4000, "暂未开通该城市");
        int tag = c.integer("tagId", 0);
        int category = c.integer("categoryId", 0);
        int subCategory = c.integer("subCategoryId", 0);
        String keyword = c.str("keyword");
        String area = c.str("areaName");
        String zone = c.str("zoneName");
        final double lat = c.number("latitude", 0), lng = c.number("longitude", 0);
        List<World.Shop> shops = new ArrayList<World.Shop>();
        for (World.Shop s : shopsIn(city)) {
            if (tag != 0 && s.category != tag) continue;
            if (category != 0 && s.category != category) continue;
            if (subCategory != 0 && s.subCategory != subCategory) continue;
            if (area != null && !area.equals(s.area)) continue;
            if (zone != null && !zone.equals(s.zone)) continue;
            if (keyword != null && !s.name.contains(keyword) && !String.valueOf(s.description).contains(keyword)) continue;
            shops.add(s);
        }
        if (c.integer("sortType", 1) == 1) {
            Collections.sort(shops, new Comparator<World.Shop>() {
                public int compare(World.Shop a, World.Shop b) { return b.enjoyNum - a.enjoyNum; }
            });
        } else {
            Collections.sort(shops, Views.byDistance(lat, lng));
        }
        List<Object> rows = new ArrayList<Object>();
        for (World.Shop s : shops) rows.add(Views.shopListItem(world, s, lat, lng, c.user));
        int page = c.integer("page", 1);
        Map<String, Object> p = Views.page(rows, page, c.integer("pageSize", ShopApi.PAGE_SIZE));
        List<Object> banners = new ArrayList<Object>();
        if (page <= 1 && keyword == null) {
            for (int i = 0; i < city.banners.size(); i++) {
                World.Banner b = city.banners.get(i);
                banners.add(Views.obj("needLogin", b.needLogin, "hasShare", false, "imageUrl", b.imageUrl,
                        "h5Url", b.pageUrl, "position", i));
            }
        }
        return Views.obj("loopBannerList", banners, "fixedBannerList", new ArrayList<Object>(),
                "insertBannerList", new ArrayList<Object>(), "shopList", p.get("list"), "hasNext", p.get("hasNext"));
    }
}
