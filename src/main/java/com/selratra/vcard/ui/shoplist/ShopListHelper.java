/*
 * Keeps the home city in preferences under the "selectedCity" key. saveCity overwrites it, and
 * getCity falls back to BaseActivity's located city only while nothing is stored. ShopPageLoader
 * calls getCity on each page load, so a saved change applies to the next request.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.utils.PrefsUtils;

/**
 * 首页选中的城市：未选过时为定位到的城市
 */
public class ShopListHelper {

    private static final String SELECTED_CITY = "selectedCity";

    public static String getCity(Context context) {
        return PrefsUtils.getString(context, SELECTED_CITY, BaseActivity.getCurrentCity());
    }

    public static void saveCity(Context context, String city) {
        PrefsUtils.putString(context, SELECTED_CITY, city);
    }
}
