/*
 * Shows a destination on an AMap map, follows the user's position and compares bus, drive and walk
 * routes to the destination. launch passes the name and coordinates as extras, and onCreate reads
 * them and builds the map with a destination marker. The first successful location fix starts all
 * three route searches at once. Their async callbacks fill in the duration labels, and only the
 * bus result draws a route. After that, a tap on a mode searches that mode alone and redraws it.
 * routeSearchPending blocks taps while a search is out, and the firstPending bitmask tells late
 * first-fix results apart from the result of a tap.
 */
package com.selratra.vcard.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.selratra.vcard.R;
import com.selratra.vcard.view.SelectMapDialog;

/**
 * 地图主类
 */
public class MapActivity extends Activity implements View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
    LocationSource, RouteSearch.OnRouteSearchListener {

    /**
     * Duration labels for each mode; the search callbacks write into them, and onClick recolours
     * them to mark the chosen mode.
     */
    private TextView busText, walkText, driveText;
    private ImageView busButton, walkButton, driveButton;


    /**
     * Taken from mapView in initMap; every marker, overlay and camera move goes through it.
     */
    private AMap aMap;
    private UiSettings uiSettings; //地图控制设置
    private MapView mapView;
    /**
     * Given by the map in activate and cleared in deactivate; while it is null, onLocationClick
     * does nothing and the first-fix route search is not started.
     */
    private OnLocationChangedListener locationChangedListener; //定位回调
    /**
     * Stays null until the first successful fix. onLocationChanged uses that null to start the
     * route searches only once, and onClick takes later search origins from it.
     */
    private AMapLocation lastLocation; //最后一次定位信息
    private AMapLocationClient locationClient;

    private String shopName;//目的地名称
    private double shopLatitude, shopLongitude; //目的地经纬度

    private RouteSearch routeSearch; //路径规划接口

    /**
     * Starts true so mode taps are refused until a first route result comes back; each non-stale
     * callback sets it false, and onClick sets it true again.
     */
    private boolean routeSearchPending = true; //路线规划是否正在搜索
    /**
     * True until the first mode tap. While it is true, only the bus result draws an overlay, and
     * no result can be stale.
     */
    private boolean firstRouteSearch = true;
    /**
     * Modes (bits as in travelMode) whose first-fix search result has not arrived yet.
     */
    private int firstPending = 0;
    /**
     * Holds the same bit values as firstPending; it stays -1 until a fix or tap picks a mode, and
     * otherMap passes it on as it is.
     */
    private int travelMode = -1; //1 公交, 2 驾车, 4 步行

    private Marker locationMarker; //我的位置的标示物

    /**
     * The extra keys written here must match the ones onCreate and buildShopMarkerOptions read
     * back.
     */
    public static void launch(Context context, String shopName, double latitude, double longitude) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopLatitude", latitude);
        intent.putExtra("shopLongitude", longitude);
        context.startActivity(intent);

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        shopName = getIntent().getStringExtra("shopName");
        // These fallback coordinates are used only when the starting intent has no coordinate
        // extras.
        shopLatitude = getIntent().getDoubleExtra("shopLatitude", 23.148568);
        shopLongitude = getIntent().getDoubleExtra("shopLongitude", 113.257370);

        busButton = (ImageView) findViewById(R.id.map_bus_btn);
        walkButton = (ImageView) findViewById(R.id.map_walk_btn);
        driveButton = (ImageView) findViewById(R.id.map_drive_btn);

        busText = (TextView) findViewById(R.id.tv_bus);
        walkText = (TextView) findViewById(R.id.tv_walk);
        driveText = (TextView) findViewById(R.id.tv_drive);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        // All three mode rows share onClick, which tells them apart by view id.
        findViewById(R.id.lly_bus).setOnClickListener(this);
        findViewById(R.id.lly_walk).setOnClickListener(this);
        findViewById(R.id.lly_drive).setOnClickListener(this);
        initMap();
        initRouteSearch();
    }

    /**
     * 其他导航
     */
    public void otherMap(View v) {
        // Shows a toast and stops unless at least one of the two map apps is found.
        if (!(isAppInstalled("com.autonavi.minimap") || isAppInstalled("com.baidu.BaiduMap"))) {
            Toast.makeText(this, "没有检测到其他地图", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is told which of the two apps are installed, along with the destination and
        // the current travelMode.
        new SelectMapDialog(this,
            isAppInstalled("com.autonavi.minimap"),
            isAppInstalled("com.baidu.BaiduMap"),
            shopName,
            shopLatitude,
            shopLongitude,
            travelMode)
            .show();
    }

    //根据包名判断应用是否安装，安装了返回true，否则返回false

    public boolean isAppInstalled(String packagename) {
        // An app counts as installed when the package manager knows its package.
        try {
            // Flags 0 asks only for basic package info; the call is made only to see whether it
            // throws.
            getPackageManager().getPackageInfo(packagename, 0);//如果存在就代表安装了

            return true;
        } catch (PackageManager.NameNotFoundException e) {

            // An unknown package throws NameNotFoundException, so it reads as not installed.
            return false;
        }
    }

    /**
     * 初始化地图定位
     */
    private void initMap() {

        // Takes the map and its UI settings only once, so a second call reuses the same map
        // object.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        // 设置定位监听
        aMap.setLocationSource(this);
        // 启用定位图层
        aMap.setMyLocationEnabled(true);
        aMap.setInfoWindowAdapter(this);

        // Starts at zoom 15 centred on the destination, before any location fix arrives.
        aMap.moveCamera(buildCameraUpdate());

        // The destination marker opens with its info window showing, drawn by getInfoWindow from
        // the marker title.
        aMap.addMarker(buildShopMarkerOptions()).showInfoWindow();
        // The map's own button and zoom controls are hidden, and onLocationClick re-centres on the
        // user instead.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
        aMap.setOnMarkerClickListener(this);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);

    }

    /**
     * 初始化路线
     */
    private void initRouteSearch() {
        // One RouteSearch serves all three modes, and its results come back through the
        // on...RouteSearched callbacks below.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * 搜索路线
     */
    private void searchRoutes(AMapLocation location) {

        // Origin is the given fix, and destination is the shop coordinates from the intent.
        LatLonPoint from = new LatLonPoint(location.getLatitude(), location.getLongitude());
        LatLonPoint to = new LatLonPoint(shopLatitude, shopLongitude);

        // The first search picks bus as the shown mode, which is why only the bus callback draws
        // an overlay while firstRouteSearch is true.
        if (firstRouteSearch) {

            busButton.setImageResource(R.drawable.map_bus_selected);
            busText.setTextColor(getResources().getColor(R.color.text_golden));
            travelMode = 1;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        // 驾车路线
        searchDriveRoute(fromAndTo);

        // 公交路线
        searchBusRoute(location, fromAndTo);

        //步行路线
        searchWalkRoute(fromAndTo);

        // 7 sets bits 1, 2 and 4, one per mode, and each callback clears its own bit when its
        // result arrives.
        routeSearchPending = true;
        firstPending = 7;

    }

    /**
     * 搜索驾车路线
     */
    private void searchDriveRoute(RouteSearch.FromAndTo fromAndTo) {

        // Driving query with the default strategy and empty or null values for the other options.
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
            null, "");
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        // The label shows a searching text until onDriveRouteSearched replaces it.
        driveText.setText(R.string.map_route_seraching);
    }

    /**
     * 搜索步行路线
     */
    private void searchWalkRoute(RouteSearch.FromAndTo fromAndTo) {
        RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
        routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
        walkText.setText(R.string.map_route_seraching);
    }

    /**
     * 搜索公交路线
     *
     * @param location 用户当前位置信息
     */
    private void searchBusRoute(AMapLocation location, RouteSearch.FromAndTo fromAndTo) {
        // Bus queries need a city, taken here from the location fix; the last argument is 1.
        RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, location.getCity(), 1);
        routeSearch.calculateBusRouteAsyn(busRouteQuery);
        busText.setText(R.string.map_route_seraching);
    }

    /**
     * 初始化地图视角
     */
    private CameraUpdate buildCameraUpdate() {

        LatLng latLng = new LatLng(shopLatitude, shopLongitude);
        return CameraUpdateFactory.newLatLngZoom(latLng, 15f);
    }

    /**
     * 商家Marker
     */
    private MarkerOptions buildShopMarkerOptions() {
        // The marker title is the shop name, which getInfoWindow shows as the info window heading.
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(shopLatitude, shopLongitude));
        shopName = getIntent().getStringExtra("shopName");
        options.title(shopName);
        // The marker icon is built from an inflated layout, not from an image resource.
        options.icon(BitmapDescriptorFactory.fromView(inflateView(R.layout.map_shop_location)));
        return options;
    }

    /**
     * 加载界面
     */
    private View inflateView(int resource) {
        // Inflated with a null parent, so the view is not attached anywhere and is used only to
        // build icons or info windows.
        return getLayoutInflater().inflate(resource, null);
    }

    /**
     * 根据定位信息构建我的定位MarkerOptions
     */
    private MarkerOptions buildMyLocationMarkerOptions(AMapLocation location) {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromView(inflateView(R.layout.map_my_location)));
        options.position(new LatLng(location.getLatitude(), location.getLongitude()));
        return options;
    }

    /**
     * 点击定位按钮回调
     */
    public void onLocationClick(View view) {
        //去掉原来的Marker,在重新添加
        if(lastLocation != null && locationChangedListener != null) {
            // Removes the old marker before adding the new one so only one marker for the user
            // stays on the map.
            locationMarker.remove();
            locationMarker = aMap.addMarker(buildMyLocationMarkerOptions(lastLocation));
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            // Moves to the last fix but keeps the zoom level the user has now.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
        }
    }

    /**
     * 返回
     */
    public void onReturnClick(View view) {
        finish();
    }

    @Override public void onClick(View v) {
        // Taps while any search is still out only show a wait message, so no new query starts on
        // top of it.
        if (routeSearchPending) {
            Toast.makeText(this, R.string.map_wait_info, Toast.LENGTH_SHORT).show();
        } else {
            // Taps take their origin from lastLocation, not from a new fix.
            LatLonPoint from = new LatLonPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
            LatLonPoint to = new LatLonPoint(shopLatitude, shopLongitude);

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
            switch (v.getId()) {

                case R.id.lly_walk:
                    walkText.setTextColor(getResources().getColor(R.color.text_golden));
                    busText.setTextColor(getResources().getColor(R.color.content_line));
                    driveText.setTextColor(getResources().getColor(R.color.content_line));

                    walkButton.setImageResource(R.drawable.map_walk_selected);
                    busButton.setImageResource(R.drawable.map_bus_unselected);
                    driveButton.setImageResource(R.drawable.map_drive_unselected);

                    RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
                    routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
                    travelMode = 4;
                    break;
                case R.id.lly_bus:
                    walkText.setTextColor(getResources().getColor(R.color.content_line));
                    busText.setTextColor(getResources().getColor(R.color.text_golden));
                    driveText.setTextColor(getResources().getColor(R.color.content_line));

                    busButton.setImageResource(R.drawable.map_bus_selected);
                    walkButton.setImageResource(R.drawable.map_walk_unselected);
                    driveButton.setImageResource(R.drawable.map_drive_unselected);

                    RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, lastLocation.getCity(),
                        1);
                    routeSearch.calculateBusRouteAsyn(busRouteQuery);
                    travelMode = 1;
                    break;
                case R.id.lly_drive:
                    walkText.setTextColor(getResources().getColor(R.color.content_line));
                    busText.setTextColor(getResources().getColor(R.color.content_line));
                    driveText.setTextColor(getResources().getColor(R.color.text_golden));

                    walkButton.setImageResource(R.drawable.map_walk_unselected);
                    busButton.setImageResource(R.drawable.map_bus_unselected);
                    driveButton.setImageResource(R.drawable.map_drive_selected);

                    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
                        null, "");
                    routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
                    travelMode = 2;
                    break;
            }
            // Clearing firstRouteSearch here makes any first-fix result still missing from
            // firstPending count as stale when it arrives.
            routeSearchPending = true;
            firstRouteSearch = false;
        }
    }

    /**
     * The MapView must get the activity lifecycle calls so the map can run, pause and save its
     * state.
     */
    @Override protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and frees the location client even when the map did not call deactivate.
        deactivate();
    }

    @Override public View getInfoContents(Marker marker) {
        // Returns null here because getInfoWindow supplies the whole window.
        return null;
    }

    @Override public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.map_info_content, null);

        TextView title = (TextView) infoWindow.findViewById(R.id.title);
        TextView snippet = (TextView) infoWindow.findViewById(R.id.snippet);

        String titleUi = marker.getTitle();
        String snippetUi = marker.getSnippet();

        // An empty or null title or snippet hides its TextView instead of leaving a blank line.
        if (titleUi != null && !titleUi.equals("")) {
            title.setText(marker.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        if (snippetUi != null && !snippetUi.equals("")) {
            snippet.setText(marker.getSnippet());
        } else {
            snippet.setVisibility(View.GONE);
        }

        return infoWindow;
    }

    //定位信息变化回调
    @Override public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is a successful fix; other fixes are ignored and keep the last marker
            // and lastLocation.
            if (amapLocation.getErrorCode() == 0) {
                // Only the first good fix, once the map has given a listener, starts the route
                // searches and is passed to the map's location layer; later fixes only move the
                // user's marker.
                if (locationChangedListener != null && lastLocation == null) {
                    searchRoutes(amapLocation);
                    locationChangedListener.onLocationChanged(amapLocation);
                } else {
                    locationMarker.remove();
                }
                // A new marker is added on every good fix, and lastLocation is replaced so taps
                // and re-centring use the newest position.
                locationMarker = aMap.addMarker(buildMyLocationMarkerOptions(amapLocation));
                lastLocation = amapLocation;
            }
        }
    }

    @Override public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The client is built only once, so another activate call just swaps the listener.
        if (locationClient == null) {
            AMapLocationClientOption clientOption = new AMapLocationClientOption();
            // Asks for a fix every 1500 ms with the location cache turned off.
            clientOption.setInterval(1500);
            clientOption.setLocationCacheEnable(false);
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    @Override public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            // Stops updates before destroying the client, then nulls it so a later activate builds
            // a new one.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        // A result is stale when a tap has happened and this mode's first-fix bit is still set.
        // Example: first fix, bus returns, the user taps walk, and then the first bus result would
        // be stale, but bus already cleared its bit.
        boolean stale = !firstRouteSearch && (firstPending & 1) != 0;
        // The bit is cleared whether or not the result is stale, so a later tapped search for this
        // mode is handled normally.
        firstPending &= ~1;
        //返回1000代表成功，其他代表失败
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (busRouteResult != null && busRouteResult.getPaths() != null && busRouteResult.getPaths().size() > 0) {
                BusPath busPath = busRouteResult.getPaths().get(0);

                // The cast applies to the duration before the division, giving whole minutes; 1500
                // s gives 25 minutes.
                int minute = (int) busPath.getDuration() / 60;

                // Durations of 180 minutes or more, such as 11000 s giving 183, show a fixed text
                // instead of a minute count.
                if (minute < 180) {
                    busText.setText(String.format(getString(R.string.map_appro_minute), minute));
                } else {
                    busText.setText(getString(R.string.map_route_time));
                }
                // Stale results update the label only, so they don't wipe the overlay of the mode
                // just tapped.
                if (!stale) {
                    // The map is cleared first so the new route is not drawn on top of an earlier
                    // route.
                    aMap.clear();
                    BusRouteOverlay busRouteOverlay = new BusRouteMapOverlay(this, this, aMap, busPath, busRouteResult.getStartPos(),
                        busRouteResult.getTargetPos());

                    busRouteOverlay.addToMap();
                    busRouteOverlay.zoomToSpan();
                }
            } else {
                // A success code with no paths shows a no-result text; a failure code leaves the
                // searching text in place.
                busText.setText(R.string.map_no_result);
            }
        }
        // This is reset whatever rCode is, unless the result is a stale first-fix one, so a failed
        // search still unlocks the mode buttons.
        if (!stale) {
            routeSearchPending = false;
        }
    }

    @Override public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Same stale test as the bus callback, using bit 2.
        boolean stale = !firstRouteSearch && (firstPending & 2) != 0;
        firstPending &= ~2;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                int minute = (int) drivePath.getDuration() / 60;

                if (minute < 180) {
                    driveText.setText(String.format(getString(R.string.map_appro_minute), minute));
                } else {
                    driveText.setText(getString(R.string.map_route_time));
                }
                // Driving routes are drawn only after a tap, because the first search shows bus.
                if (!firstRouteSearch && !stale) {
                    aMap.clear();
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteMapOverlay(this, this, aMap, drivePath, driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos());
                    // The step icons along the route are hidden; only the route line is added.
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                }
            } else {
                driveText.setText(R.string.map_no_result);
            }
        }
        if (!stale) {
            routeSearchPending = false;
        }
    }

    @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
        // Same stale test as the bus callback, using bit 4.
        boolean stale = !firstRouteSearch && (firstPending & 4) != 0;
        firstPending &= ~4;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0) {
                WalkPath walkPath = walkRouteResult.getPaths().get(0);
                int minute = (int) walkPath.getDuration() / 60;
                if (minute < 180) {
                    walkText.setText(String.format(getString(R.string.map_appro_minute), minute));
                } else {
                    walkText.setText(getString(R.string.map_route_time));
                }
                // Like driving, a walk route is drawn only after a tap and only when the result is
                // not stale.
                if (!firstRouteSearch && !stale) {
                    aMap.clear();
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteMapOverlay(this, this, aMap, walkPath, walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                }
            } else {
                walkText.setText(R.string.map_no_result);
            }
        }
        // Any non-stale result unlocks taps, even a failed one.
        if (!stale) {
            routeSearchPending = false;
        }
    }

    @Override public boolean onMarkerClick(Marker marker) {
        // Each tap on a marker toggles its info window.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else
            marker.showInfoWindow();
        // Returning true marks the click as handled, so the map does not run its own marker-click
        // handling on top of the toggle.
        return true;
    }


}
