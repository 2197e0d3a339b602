/*
 * Carries the full and hot city name lists. It has getters only, and either list is null until
 * filled.
 */
package com.selratra.vcard.http.data;

import java.util.ArrayList;

/**
 * Description: 获取城市列表数据实体
 */
public class CitiesListEntity {

    private ArrayList<String> allCities;
    private ArrayList<String> hotCities;

    public ArrayList<String> getAllCities() {
        return allCities;
    }

    public ArrayList<String> getHotCities() {
        return hotCities;
    }
}
