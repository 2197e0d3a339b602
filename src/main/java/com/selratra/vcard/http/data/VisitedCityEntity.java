/*
 * Keeps recently visited city names, newest first, with a cap of six. The list is cached in the
 * cities field and saved to preferences as JSON under VISITED_CITIES_KEY. getCities loads the list
 * lazily, and addCity and getMostRecentlyVisitedCity call it first so cities is loaded before they
 * use it. Every "市" character is removed from a name before it is added.
 */
package com.selratra.vcard.http.data;

import android.content.Context;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.utils.JsonUtils;
import com.selratra.vcard.utils.PrefsUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Description: 最近访问城市实体类
 */
public class VisitedCityEntity {

    /**
     * 最近访问城市最大值限定
     */
    private static final int maxVisitedHisotry = 6;
    public static final String VISITED_CITIES_KEY = "visitedCity";

    private ArrayList<String> cities;

    public ArrayList<String> getCities(Context context) {
        // Loaded only once per instance; later calls return the cached list, which addCity changes
        // in place.
        if(cities == null) {
            String visitedCities = PrefsUtils.getString(context, VISITED_CITIES_KEY, "");

            TypeToken<ArrayList<String>> type = new TypeToken<ArrayList<String>>() {
            };

            cities = JsonUtils.fromJson(visitedCities, type);
            // When the stored JSON gives null, the list starts with the current location's city,
            // stripped of "市".
            if (cities == null) {
                cities = new ArrayList<String>(maxVisitedHisotry);
                cities.add(BaseActivity.getCurrentLocation().getCity().replace("市", ""));
            }
        }
        return cities;
    }

    public void addCity(String city, Context context) {
        getCities(context);

        // Stripping makes "X市" and "X" match the same entry.
        city = city.replace("市", "");

        boolean contains = cities.contains(city);
        if(!contains) {
            // Example: with [A,B,C,D,E,F], adding G removes F at index 5 and then inserts G at the
            // front, giving [G,A,B,C,D,E].
            if(cities.size() == maxVisitedHisotry) {
                cities.remove(maxVisitedHisotry - 1);
                cities.add(0, city);
            } else {
                cities.add(0, city);
            }

            PrefsUtils.putString(context, VISITED_CITIES_KEY, JsonUtils.toJson(cities));
        } else {
            int index = cities.indexOf(city);
            // A city already at index 0 needs no move and no write. Example: adding C to [A,B,C]
            // gives [C,A,B], which is then saved.
            if(index > 0) {
                cities.remove(city);
                cities.add(0, city);
                PrefsUtils.putString(context, VISITED_CITIES_KEY, JsonUtils.toJson(cities));
            }
        }
    }

    public String getMostRecentlyVisitedCity(Context context) {
        getCities(context);
        // Index 0 holds the newest entry.
        return cities.get(0);
    }
}
