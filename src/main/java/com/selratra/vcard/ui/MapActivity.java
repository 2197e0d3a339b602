/*
 * Shows a shop's position on an AMap map and plans bus, driving and walking routes to it from the
 * user's location. onCreate reads the shop coordinates from the intent, builds the map with a shop
 * marker, and registers this activity as both the map's location source and the route-search
 * listener. The first location fix starts all three searches at once, and later fixes only move
 * the user's marker. onClick and the three route callbacks share routeCalculating,
 * isFirstCalculating and the firstPending bit mask. Together these lock the mode buttons while a
 * search runs and keep late first-fix results from replacing the route the user picked.
 */
package com.selratra.vcard.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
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
 * 高德地图功能类
 *
 */
public class MapActivity extends Activity implements AMap.InfoWindowAdapter,
		LocationSource, AMapLocationListener, RouteSearch.OnRouteSearchListener,
		View.OnClickListener, AMap.OnMarkerClickListener {
	public static final String EXTRA_SHOP_LATITUDE="shopLatitude";
	public static final String EXTRA_SHOP_LONGITUDE="shopLongitude";
	public static final String EXTRA_SHOP_NAME = "shopName";
	
	private AMap mAMap;
	private MapView mMapView;
	private UiSettings mUiSettings;

	private Marker mMarker;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy aMapManager;
	private AMapLocation aLocation;

	private double mLatitude;
	private double mLongitude;

	private LinearLayout lly_walk;
	private LinearLayout lly_bus;
	private LinearLayout lly_drive;
	private ImageView mWalkBtn;
	private ImageView mBusBtn;
	private ImageView mDriveBtn;
	private TextView tv_drive;
	private TextView tv_walk;
	private TextView tv_bus;
	private TextView tv_other_map;
	private RouteSearch routeSearch;
	/**
	 * True while a route search is in flight, and onClick refuses mode switches until a route
	 * callback clears it. It starts true, so the buttons stay locked until the first fix has
	 * produced a result.
	 */
	private boolean routeCalculating = true;
	/**
	 * Stays true until the user first picks a mode in onClick. While it is true, drive and walk
	 * results only update their labels, and only the bus result is drawn on the map.
	 */
	private boolean isFirstCalculating = true;
	/**
	 * Modes (bits as in SelectWay) whose first-fix search result has not arrived yet.
	 */
	private int firstPending = 0;
	/**
	 * Holds the chosen mode as a bit (1 bus, 2 drive, 4 walk), or -1 before any mode is chosen.
	 * otherMap passes it to SelectMapDialog.
	 */
	private int SelectWay = -1;
	
	String AppName_GaoDe = "com.autonavi.minimap";
	String AppName_BaiDu = "com.baidu.BaiduMap";

	/**
	 * 页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		mWalkBtn = (ImageView) findViewById(R.id.map_walk_btn);
		mBusBtn = (ImageView) findViewById(R.id.map_bus_btn);
		mDriveBtn = (ImageView) findViewById(R.id.map_drive_btn);
		lly_walk = (LinearLayout) findViewById(R.id.lly_walk);
		lly_bus = (LinearLayout) findViewById(R.id.lly_bus);
		lly_drive = (LinearLayout) findViewById(R.id.lly_drive);

		tv_drive = (TextView) findViewById(R.id.tv_drive);
		tv_bus = (TextView) findViewById(R.id.tv_bus);
		tv_walk = (TextView) findViewById(R.id.tv_walk);
		tv_other_map = (TextView) findViewById(R.id.tv_other_map);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		
		// These coordinates are the destination of every route query and the centre of the initial
		// camera.
		mLatitude= getIntent().getDoubleExtra(EXTRA_SHOP_LATITUDE, 23.148568);// 添加默认地址
		mLongitude= getIntent().getDoubleExtra(EXTRA_SHOP_LONGITUDE, 113.25737);

		lly_drive.setOnClickListener(this);
		lly_bus.setOnClickListener(this);
		lly_walk.setOnClickListener(this);

		// initMap must run after the coordinates are read, because the camera and the shop marker
		// are built from them.
		initMap();
		initRouteSearch();
	}

	String shopName;

	/**  
	 * 点击打开第三方地图，返回用户是否安装了其他地图
	 * @param view  
	 */
	public void otherMap(View view) {
			
		// isInstalled is queried again for each flag, so the dialog learns which of the two apps
		// are present. shopName was set by getShopMarker during onCreate.
		if(isInstalled(AppName_GaoDe) || isInstalled(AppName_BaiDu)){
			SelectMapDialog dialog = new SelectMapDialog(this,isInstalled(AppName_GaoDe),isInstalled(AppName_BaiDu),shopName,mLatitude, mLongitude,SelectWay);
			dialog.show();
		}
		else
		{
			Toast.makeText(this, "没有检测到其他地图", Toast.LENGTH_SHORT).show();
		}
	}
	/**  
	 * 通过包管理器查询是否安装了指定应用
	 * @param AppName
	 * @return  
	 */
	public boolean isInstalled(String AppName)
	{
		// An app counts as installed when the package manager knows its package.
		try {
			getPackageManager().getPackageInfo(AppName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 地图初始化
	 */
	private void initMap() {
		/**
		 * 初始化amap对象
		 */
		if (mAMap == null) {
			// The null check keeps a repeated call from fetching the map and its UI settings a
			// second time.
			mAMap = mMapView.getMap();
			mUiSettings = mAMap.getUiSettings();// 获取地图控件对象
		}

		mAMap.setLocationSource(this);// 设置定位监听
		mAMap.setInfoWindowAdapter(this);// 添加自定义的infoWindow视图
		mAMap.moveCamera(getCamera());// 改变地图的中心点和级别
		mAMap.addMarker(getShopMarker()).showInfoWindow();// 添加门店Marker,并显示InfoWindow电子名片
		// Enabling the my-location layer makes the map call activate on this LocationSource, which
		// starts the location updates.
		mAMap.setMyLocationEnabled(true);// 设置自己的位置
		mAMap.setMyLocationType(2);// 设置定位模式

		mAMap.setOnMarkerClickListener(this);// 添加marker的监听
		mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mUiSettings.setZoomControlsEnabled(false);// 设置默认放大缩小按钮是否显示
		mUiSettings.setScaleControlsEnabled(true);// 设置是否显示比例尺
	}

	/**
	 * 线路搜索服务初始化
	 */
	private void initRouteSearch() {
		/**
		 * 初始化设置路线监听
		 */
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}

	/**
	 * 地图创建时，计算路线
	 * 
	 * @param aLocation
	 */
	private void firstRouteSearch(AMapLocation aLocation) {
		// Called once, from the first location fix: the start point is that fix and the end point
		// is the shop.
		Log.d("", "---------firstRouteSearch-------");
		/**
		 * 起点
		 */
		LatLonPoint fromLLP = new LatLonPoint(aLocation.getLatitude(),
				aLocation.getLongitude());
		/**
		 * 终点
		 */
		LatLonPoint toLLP = new LatLonPoint(mLatitude, mLongitude);
		/**
		 * 设置公交图标为选中状态
		 */
		if (isFirstCalculating) {
			mBusBtn.setImageResource(R.drawable.map_bus_selected);
			SelectWay = 1;
		}
		RouteSearch.FromAndTo fAndT = new RouteSearch.FromAndTo(fromLLP, toLLP);
		/**
		 * 进行驾车路线搜索
		 */
		setDriveRoute(fAndT);
		/**
		 * 进行公交路线搜索
		 */
		setBusRoute(aLocation, fAndT);
		/**
		 * 进行步行搜索
		 */
		setWalkRoute(fAndT);
		/**
		 * 路线计算中
		 */
		routeCalculating = true;
		// Setting all three bits (1|2|4) marks every first-fix result as outstanding. Each
		// callback clears its own bit when it arrives, so a result that lands after the user has
		// picked a mode is recognised as stale.
		firstPending = 7;
	}

	/**
	 * 驾车线路规划
	 * 
	 * @param fAndT
	 */
	private void setDriveRoute(RouteSearch.FromAndTo fAndT) {
		/**
		 * 驾车查询 起点，终点，驾驶模式（策略），途经点，避让区域，避让道路
		 */
		RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(
				fAndT, 0, null, null, "");
		routeSearch.calculateDriveRouteAsyn(driveQuery);
		// This label keeps the searching text until onDriveRouteSearched writes the duration or
		// the no-result text.
		tv_drive.setText(R.string.map_route_seraching);
	}

	/**
	 * 步行路线规划
	 * 
	 * @param fAndT
	 */
	private void setWalkRoute(RouteSearch.FromAndTo fAndT) {
		/**
		 * 步行路线规划 起点，终点，模式
		 */
		RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(
				fAndT, 0);
		routeSearch.calculateWalkRouteAsyn(walkquery);
		tv_walk.setText(R.string.map_route_seraching);
	}

	/**
	 * 公交路线规划
	 * 
	 * @param aLocation
	 * @param fAndT
	 */
	private void setBusRoute(AMapLocation aLocation, RouteSearch.FromAndTo fAndT) {
		/**
		 * 公交线路规划 起点，终点，策略，城市，夜班车
		 */
		RouteSearch.BusRouteQuery busquery = new RouteSearch.BusRouteQuery(
				fAndT, 0, aLocation.getCity(), 1);
		// The bus query needs a city, which is taken from the location fix rather than from the
		// shop.
		routeSearch.calculateBusRouteAsyn(busquery);
		tv_bus.setText(R.string.map_route_seraching);
	}

	/**
	 * 获取地图的经纬度、缩放倍数和方向工厂
	 * 
	 * @return
	 */
	private CameraUpdate getCamera() {
		Log.d("", "---------getCamera-------");
		// The camera is centred on the shop at zoom level 15.
		CameraUpdate mCamera = CameraUpdateFactory.newLatLngZoom(new LatLng(
				mLatitude, mLongitude), 15);
		return mCamera;

	}

	/**
	 * 为Marker设置属性和图标
	 * 
	 * @return
	 */
	private MarkerOptions getShopMarker() {
		Log.d("", "---------getShopMarker-------");
		MarkerOptions mMarkerOpt = new MarkerOptions();
		LatLng shopLatLng = new LatLng(mLatitude, mLongitude);
		mMarkerOpt.position(shopLatLng);
		// Kept in a field so that otherMap can pass the name on to SelectMapDialog.
		shopName = getIntent().getStringExtra(EXTRA_SHOP_NAME);
		mMarkerOpt.title(shopName);
		/**
		 * 设置Marker的图标
		 */
		mMarkerOpt.icon(BitmapDescriptorFactory
				.fromView(getView(R.layout.map_shop_location)));
		return mMarkerOpt;
	}

	/**
	 * 获取自定义视图
	 * 
	 * @param id
	 * @return
	 */
	private View getView(int id) {
		return getLayoutInflater().inflate(id, null);
	}

	/**
	 * 为Marker设置属性和图标
	 * 
	 * @param aLocation
	 * @return
	 */
	private MarkerOptions getMyLocationMarker(AMapLocation aLocation) {
		MarkerOptions mMyLocation = new MarkerOptions();
		mMyLocation.icon(BitmapDescriptorFactory
				.fromView(getView(R.layout.map_my_location)));
		mMyLocation.position(new LatLng(aLocation.getLatitude(), aLocation
				.getLongitude()));
		return mMyLocation;
	}

	/**
	 * 我的定位点击事件
	 * 
	 * @param view
	 */
	public void onLocationClick(View view) {
		// This needs a fix and an active location source. mMarker was added together with that fix
		// in onLocationChanged, so it can be removed here. The camera keeps the current zoom
		// level.
		if (aLocation != null && mListener != null) {
			mMarker.remove();
			mMarker = mAMap.addMarker(getMyLocationMarker(aLocation));
			LatLng latLng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					latLng, mAMap.getCameraPosition().zoom);
			mAMap.animateCamera(cameraUpdate);
		}
	}

	/**
	 * 返回点击事件
	 */
	public void onReturnClick(View view) {
		finish();
	}

	/**
	 * 三种出行方式的点击监听
	 */
	@Override
	public void onClick(View v) {
		Log.d("", "-----------onClick-----------");

		if (routeCalculating) {
			Toast.makeText(this, R.string.map_wait_info, Toast.LENGTH_SHORT)
					.show();
		} else {
			// aLocation is set here: routeCalculating is only cleared by route callbacks, and
			// searches only start after a location fix.
			LatLonPoint fromLLP = new LatLonPoint(aLocation.getLatitude(),
					aLocation.getLongitude());
			LatLonPoint toLLP = new LatLonPoint(mLatitude, mLongitude);
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLLP,
					toLLP);
			// Each case repaints the three icons so that only the chosen one looks selected,
			// starts only that mode's search, and records its bit in SelectWay. Unlike the first
			// round, the duration label is not reset to the searching text.
			switch (v.getId()) {
			case R.id.lly_drive:
				mWalkBtn.setImageResource(R.drawable.map_walk_unselected);
				mBusBtn.setImageResource(R.drawable.map_bus_unselected);
				mDriveBtn.setImageResource(R.drawable.map_drive_selected);
				RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(
						fromAndTo, 0, null, null, "");
				routeSearch.calculateDriveRouteAsyn(driveQuery);
				SelectWay = 2;

				break;
			case R.id.lly_bus:
				mBusBtn.setImageResource(R.drawable.map_bus_selected);
				mWalkBtn.setImageResource(R.drawable.map_walk_unselected);
				mDriveBtn.setImageResource(R.drawable.map_drive_unselected);
				RouteSearch.BusRouteQuery busquery = new RouteSearch.BusRouteQuery(
						fromAndTo, 0, aLocation.getCity(),
						1);
				routeSearch.calculateBusRouteAsyn(busquery);
				SelectWay = 1;

				break;
			case R.id.lly_walk:
				mWalkBtn.setImageResource(R.drawable.map_walk_selected);
				mBusBtn.setImageResource(R.drawable.map_bus_unselected);
				mDriveBtn.setImageResource(R.drawable.map_drive_unselected);
				RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(
						fromAndTo, 0);
				routeSearch.calculateWalkRouteAsyn(walkquery);
				SelectWay = 4;

				break;
			default:
				break;
			}
			// The buttons lock again until this search returns. Clearing isFirstCalculating lets
			// later drive and walk results be drawn, and turns any first-fix result still
			// outstanding into a stale one.
			routeCalculating = true;
			isFirstCalculating = false;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// deactivate stops the updates and nulls the manager, so a later call does nothing.
		deactivate();
	}

	/**
	 * Marker的地图电子名片内容,此处不使用
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Marker的地图电子名片信息设置,自定义视图
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated each time the window is shown. The title and snippet rows are
		// hidden when the marker has no text for them.
		View shopInfo = getLayoutInflater().inflate(
				R.layout.map_info_content, null);
		TextView titleTV = (TextView) shopInfo.findViewById(R.id.title);
		TextView snippetTV = (TextView) shopInfo.findViewById(R.id.snippet);

		String titleStr = marker.getTitle();
		String snippetStr = marker.getSnippet();
		if (titleStr != null && !titleStr.equals("")) {
			titleTV.setText(marker.getTitle());
		} else {
			titleTV.setVisibility(View.GONE);
		}

		if (snippetStr != null && !snippetStr.equals("")) {
			snippetTV.setText(marker.getSnippet());
		} else {
			snippetTV.setVisibility(View.GONE);
		}
		return shopInfo;
	}

	/**
	 * 位置更改监听
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The first fix (no stored location and an active listener) starts the three searches and
		// feeds the blue dot. On that fix mMarker is still null, so there is nothing to remove.
		// Each later fix removes the previous user marker instead.
		if (mListener != null && this.aLocation == null) {
			firstRouteSearch(aLocation);
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		} else if (mMarker != null) {
			mMarker.remove();
		}
		// The location is stored only after the marker is added, so every later call takes the
		// else branch.
		mMarker = mAMap.addMarker(getMyLocationMarker(aLocation));
		this.aLocation = aLocation;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (aMapManager == null) {
			aMapManager = LocationManagerProxy.getInstance(this);
			// Updates come from the "lbs" provider at most every 1000 ms or after 0.3 m of
			// movement. The null check keeps a repeated activate from registering this listener
			// twice.
			aMapManager.requestLocationData("lbs",
					1000, (float) 0.3, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (aMapManager != null) {
			aMapManager.removeUpdates(this);
			aMapManager.destroy();
		}
		aMapManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * 公交路线搜索后的返回值
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// The result is stale when the user has already picked a mode and this is the first-fix
		// bus result still outstanding. Example: firstPending is 7 and the user taps drive before
		// the bus reply arrives; isFirstCalculating is false and bit 1 is set, so the reply is
		// stale, and the bit is cleared.
		boolean stale = !isFirstCalculating && (firstPending & 1) != 0;
		firstPending &= ~1;
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				BusPath busPath = result.getPaths().get(0);
				// The duration is in seconds and is truncated to whole minutes: 1500 s gives 25,
				// and 10800 s gives 180, which fails the test below and shows the generic time
				// text.
				int minute = (int) busPath.getDuration() / 60;
				if (minute < 180) {
					tv_bus.setText(String.format(
							getString(R.string.map_appro_minute), minute));
				} else {
					tv_bus.setText(getString(R.string.map_route_time));
				}
				if (!stale) {
					// clear removes every marker and overlay, including the shop marker and the
					// user marker, before the new route is drawn.
					mAMap.clear();
				}
				// The anonymous subclass swaps the overlay's start and end icons for custom
				// layouts.
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, mAMap,
						busPath, result.getStartPos(), result.getTargetPos()) {

					protected BitmapDescriptor getStartBitmapDescriptor() {
						return BitmapDescriptorFactory.fromView(getView(R.layout.map_route_start_icon));
					}

					protected BitmapDescriptor getEndBitmapDescriptor() {
						return BitmapDescriptorFactory.fromView(getView(R.layout.map_route_end_icon));
					}
					
				};
				
				if (!stale) {
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
				}
			} else {
				tv_bus.setText(R.string.map_no_result);
			}
		}
		// Cleared even on an error code, unless the result is a stale first-fix one, so the mode
		// buttons never stay locked.
		if (!stale) {
			// A stale reply leaves the flag set, because the search the user started is still
			// running.
			routeCalculating = false;
		}
	}

	/**
	 * 驾车线路规划后的返回值
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Same staleness test as the bus callback, using the drive bit 2.
		boolean stale = !isFirstCalculating && (firstPending & 2) != 0;
		firstPending &= ~2;
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				int minute = (int) drivePath.getDuration() / 60;
				if (minute < 180) {
					tv_drive.setText(String.format(
							getString(R.string.map_appro_minute), minute));
				} else {
					tv_drive.setText(getString(R.string.map_route_time));
				}
				// A first-fix drive result only fills in its label. The route is drawn only after
				// the user chose a mode, and only if this result is not stale.
				if (!isFirstCalculating && !stale) {
					mAMap.clear();
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							this, mAMap, drivePath, result.getStartPos(),
							result.getTargetPos()) {
						
						protected BitmapDescriptor getStartBitmapDescriptor() {
							return BitmapDescriptorFactory.fromView(getView(R.layout.map_route_start_icon));
						}

						protected BitmapDescriptor getEndBitmapDescriptor() {
							return BitmapDescriptorFactory.fromView(getView(R.layout.map_route_end_icon));
						}
						
					};
					// Per-step node icons are hidden, so only the line and the start and end icons
					// appear.
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				}
			} else {
				tv_drive.setText(R.string.map_no_result);
			}
		}
		if (!stale) {
			routeCalculating = false;
		}
	}

	/**
	 * 步行路线
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Same staleness test as the bus callback, using the walk bit 4.
		boolean stale = !isFirstCalculating && (firstPending & 4) != 0;
		firstPending &= ~4;
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				int minute = (int) walkPath.getDuration() / 60;
				if (minute < 180) {
					tv_walk.setText(String.format(
							getString(R.string.map_appro_minute), minute));
				} else {
					tv_walk.setText(getString(R.string.map_route_time));
				}
				// As with driving, the first-fix walk result only updates its label.
				if (!isFirstCalculating && !stale) {
					mAMap.clear();
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							this, mAMap, walkPath, result.getStartPos(),
							result.getTargetPos()){
						
						protected BitmapDescriptor getStartBitmapDescriptor() {
							return BitmapDescriptorFactory.fromView(getView(R.layout.map_route_start_icon));
						}

						protected BitmapDescriptor getEndBitmapDescriptor() {
							return BitmapDescriptorFactory.fromView(getView(R.layout.map_route_end_icon));
						}
						
					};
					walkRouteOverlay.setNodeIconVisibility(false);
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
				}
			} else {
				tv_walk.setText(R.string.map_no_result);
			}
		}
		if (!stale) {
			routeCalculating = false;
		}
	}

	/**
	 * 点击Marker的监听事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Each click toggles the info window. Returning true marks the click as handled.
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return true;
	}

}
