/*
 * Lets the user pick a city and announces the choice with a local broadcast before the screen
 * closes. The screen combines a lettered list of all cities, a header with the located city,
 * recently visited cities and hot cities, and a search result list shown while the search field
 * has text. onCreate builds the views and then requests the city list; the response fills the
 * hot-city grid and the allCities list behind the lettered list. The lettered list, search list
 * and both grids send clicks to one onItemClick, which reads the clicked string from that view's
 * own adapter.
 */
package com.selratra.vcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcard.BaseNormalTitleActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.adapter.AllCitiesListAdapter;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.CitiesListEntity;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.VisitedCityEntity;
import com.selratra.vcard.utils.DialogUtils;
import com.selratra.vcard.view.LetterListView;
import com.selratra.vcard.view.NormalTitleView;

import java.util.ArrayList;

/**
 * This activity is used to display a list of cities
 * 
 */
public class ChooseCityActivity extends BaseNormalTitleActivity implements
		AdapterView.OnItemClickListener, TextWatcher {

	private GridView hotCitiesView;
	private TextView locationCity;
	private GridView visitedCitiesView;
	private EditText searchField;
	private LetterListView citiesView;
	private View headerView;
	private ListView searchedListView;

	private AllCitiesListAdapter mAllCitiesListAdapter;

	/**
	 * Backing list shared with AllCitiesListAdapter; it is filled in place after the response so
	 * that the adapter sees the new items.
	 */
	private ArrayList<String> allCities = new ArrayList<String>();

	private ArrayAdapter<String> mSearchListAdapter;
	
	private CitiesListEntity cities;
	
	private static final String TAG = "ChooseCityActivity";
	/**
	 * Broadcast action and extra key that receivers use to get the chosen city.
	 */
	public static final String NOTIFICATION_DATA="selectedCity";
	public static final String CURRENT_CITY_CHANGED_NOTIFICATION="currentCityDidChanged";
	
	/** The city name passed in from the intent by other activities */
	public static final String EXTRA_TOP_BAR_CITY = "topbarCity";

	@Override
	public void setTitleView(NormalTitleView normalTitleView) {
		String cityString = getIntent().getStringExtra(EXTRA_TOP_BAR_CITY);
		// The city from the intent is formatted into the current_city title string.
		normalTitleView.setTitleText(String.format(getResources().getString(R.string.current_city), cityString));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initComponents();
		// The views are built first because the response handler writes into the grid and the
		// lettered list.
		getCities();
	}
	
	/**
	 * Find the view and set adapters if necessary.
	 */
	private void initComponents() {
		searchField = (EditText) findViewById(R.id.city_edit_field);
		citiesView = (LetterListView) findViewById(R.id.city_list);
		searchedListView = (ListView) findViewById(R.id.searched_result);
		
		mSearchListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		searchedListView.setAdapter(mSearchListAdapter);

		headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.choose_city_header_view, null);
		// The header is attached to the lettered list, and initHeaderComponents then looks up its
		// child views.
		citiesView.setHeadView(headerView);
		mAllCitiesListAdapter = new AllCitiesListAdapter(allCities, this);
		citiesView.setAdapter(mAllCitiesListAdapter);
		citiesView.setOnItemClickListener(this);
		searchField.addTextChangedListener(this);
		searchedListView.setOnItemClickListener(this);
		initHeaderComponents();
	}

	private void initHeaderComponents() {
		visitedCitiesView = (GridView) headerView .findViewById(R.id.recently_visit_city);
		locationCity = (TextView) headerView.findViewById(R.id.city);
		hotCitiesView = (GridView) headerView.findViewById(R.id.hot_cities);
		
		setLocation();
		setVisitedCity();
	}

	/**
	 * There are three states: with location service off the label asks to turn it on, with a valid
	 * fix it shows the city, otherwise it shows a locating message.
	 */
	private void setLocation() {
		if (!isLocationServiceEnable()){
			locationCity.setText("开启定位");
		}else if (isLocationValid()){
			locationCity.setText(getCurrentCity());
			Log.d(TAG, "当前城市位置:"+getCurrentCity().toString());
		}else {
			locationCity.setText("定位中...");
			Log.d(TAG, "当前城市位置--定位中");
		}
	}


	private void setVisitedCity() {
		// Recent cities are read through VisitedCityEntity with this context and shown in a grid
		// using the business_area item layout.
		VisitedCityEntity visitedCityEntity = new VisitedCityEntity();
		visitedCitiesView
				.setAdapter(new ArrayAdapter<String>(ChooseCityActivity.this, R.layout.business_area, visitedCityEntity.getCities(this)));
		visitedCitiesView.setOnItemClickListener(this);
	}

	/**
	 * Needs cities to be set, so it is called only from the city-list response.
	 */
	private void setHotCity() {
		ArrayAdapter<String> hotCityAdapter = new ArrayAdapter<String>(this, R.layout.business_area, cities.getHotCities());
		hotCitiesView.setAdapter(hotCityAdapter);
		hotCitiesView.setOnItemClickListener(this);
	}

	/**
	 * 获取城市列表
	 */
	private void getCities() {
		// The request has a null body; the R.string.loading resource is handed to the request as
		// well.
		mHttpUtils.performRequest(new VCardVolleyRequest<CommonResponse<CitiesListEntity>>(this, "/cityList",
				null, R.string.loading) {
			@Override
			public void onResponse(CommonResponse<CitiesListEntity> response) {
				cities=response.getData();
				setHotCity();
				// The cities are appended to the list the adapter already holds, not swapped for a
				// new list, and then the lettered list redraws.
				ChooseCityActivity.this.allCities.addAll(cities.getAllCities());
				citiesView.refreshViews();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent decides which adapter is read, so position always indexes the view that was
		// clicked; empty strings are ignored.
		String selectedCity = (String) parent.getAdapter().getItem(position);
		if(!TextUtils.isEmpty(selectedCity)){
			sendCitySelectedNotification(selectedCity);
        }
		
	}
	
	private void sendCitySelectedNotification(String selectedCity) {
		Intent intent = new Intent(CURRENT_CITY_CHANGED_NOTIFICATION);
		intent.putExtra(NOTIFICATION_DATA, selectedCity);
		// The broadcast stays within the app and only receivers of
		// CURRENT_CITY_CHANGED_NOTIFICATION get the city; the screen then closes.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
	}
	
	/**
	 * A tap reports the located city only when the service is on and the fix is valid; while
	 * locating, the tap does nothing.
	 */
	public void onLocationClick(View v){
		if(!isLocationServiceEnable()){
			openLocationServiceHint();
		}else if (isLocationValid()){
			sendCitySelectedNotification(getCurrentCity());
		}
	}
	
	private void openLocationServiceHint() {
        DialogUtils.showErrorDialog(this,
        		getResources().getString(R.string.location_service_not_available));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field hides the search results and leaves the lettered list visible.
		if(s.length() == 0){
			searchedListView.setVisibility(View.GONE);
		}else{
			searchedListView.setVisibility(View.VISIBLE);
			// Matches for the typed text come from the full-city adapter and replace the previous
			// results.
			ArrayList<String> temps = mAllCitiesListAdapter.getCitiesByKeyString(s.toString());
			mSearchListAdapter.clear();
			mSearchListAdapter.addAll(temps);
			mSearchListAdapter.notifyDataSetChanged();
		}
	}
}
