/*
 * Handles the city list response. It builds the activity's CityAdapter from the returned names,
 * marks the activity's current city as selected, attaches the adapter to the city grid and makes
 * the activity the grid's click listener.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;

import com.selratra.vcard.R;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CommonResponse;

import java.util.List;

/**
 * /home/cityList：城市网格
 */
public class CityListTask extends VCardVolleyRequest<CommonResponse<List<String>>> {

    private final ChooseCityActivityNew activity;

    public CityListTask(Context context, ChooseCityActivityNew activity, String path, Object request, int dialogText) {
        super(context, path, request, dialogText);
        this.activity = activity;
    }

    @Override
    public void onResponse(CommonResponse<List<String>> response) {
        // CityAdapter is an inner class of the activity, hence the activity.new form; every
        // response replaces the previous adapter.
        activity.cityAdapter = activity.new CityAdapter(activity, R.layout.item_city_new, response.getData());
        activity.cityAdapter.setSelectedCity(activity.currentCity);
        activity.cityGrid.setAdapter(activity.cityAdapter);
        activity.cityGrid.setOnItemClickListener(activity);
    }
}
