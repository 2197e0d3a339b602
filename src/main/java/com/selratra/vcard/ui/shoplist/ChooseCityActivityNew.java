/*
 * Lets the user pick a city from a grid filled from the server, and reports the choice through a
 * local "cityChange" broadcast before closing. onCreate reads the current-city extra, finds the
 * views, sets the location text from the state of the location service, and sends the city list
 * request. A tap marks the city as selected in CityAdapter, broadcasts it in the "selectCity"
 * extra, and finishes the screen. ShopListActivityNew listens for this action.
 */
package com.selratra.vcard.ui.shoplist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.view.NormalTitleView;

import java.util.List;

public class ChooseCityActivityNew extends BaseNormalTitleActivity implements AdapterView.OnItemClickListener {

    private TextView cityText;
    GridView cityGrid;
    CityAdapter cityAdapter;
    String currentCity;

    public static void start(Context context, String currentCity) {
        Intent intent = new Intent(context, ChooseCityActivityNew.class);
        intent.putExtra("currentCity", currentCity);
        context.startActivity(intent);
    }

    @Override
    public void setTitleView(NormalTitleView mTitleView) {
        mTitleView.setTitleText(R.string.choose_city);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city_new);
        currentCity = getIntent().getStringExtra("currentCity");
        initViews();
        loadCity();
    }

    private void initViews() {
        cityText = (TextView) findViewById(R.id.tv_location_city);
        cityGrid = (GridView)findViewById(R.id.gv_city_list);
    }

    private void loadCity() {
        updateLocationText();
        requestCityList();
    }

    /**
     * Three cases are checked in order. If the location service is off, a fixed prompt is shown.
     * If the location is valid, the current city is shown. Otherwise an in-progress text is shown.
     */
    private void updateLocationText() {
        if (!isLocationServiceEnable()) {
            cityText.setText("请开启定位");
        } else if (isLocationValid()) {
            cityText.setText(getCurrentCity());
        } else {
            cityText.setText("定位中...");
        }
    }

    private void requestCityList() {
        mHttpUtils.execute(new CityListTask(this, this, "/home/cityList", null, R.string.loading));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This relies on cityAdapter having been assigned before the grid reports any click.
        String city = cityAdapter.getItem(position);
        cityAdapter.setSelectedCity(city);
        notifyCityChanged(city);
    }

    /**
     * The broadcast is sent before finish, so the listening screen updates its city while this one
     * closes.
     */
    private void notifyCityChanged(String city) {
        Intent intent = new Intent("cityChange");
        intent.putExtra("selectCity", city);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Highlights the one item equal to selectedCity. getView reuses the text view built by
     * ArrayAdapter, so both branches must set the colour and the background; otherwise a recycled
     * row would keep its earlier styling.
     */
    class CityAdapter extends ArrayAdapter<String> {

        private String selectedCity;

        public CityAdapter(Context context,  int resource, List<String> objects) {
            super(context, resource, objects);
        }

        public void setSelectedCity(String city) {
            selectedCity = city;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView textView = (TextView) view;
            // While selectedCity is still null, no non-null item matches it, so every row starts
            // in the gray style.
            if (TextUtils.equals(selectedCity, getItem(position))) {
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setBackgroundResource(R.drawable.bg_city_choosed);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray));
                textView.setBackgroundResource(R.drawable.bg_corners_2dp);
            }
            return view;
        }
    }
}
