/*
 * Driving route overlay on the AMap map that swaps the start and end markers for views inflated
 * from this app's layouts. The activity is kept only for its LayoutInflater.
 */
package com.selratra.vcard.ui.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.selratra.vcard.R;

/**
 * 地图上的路线，起点与终点用本应用的图标
 */
public class DrivingRouteMapOverlay extends DrivingRouteOverlay {

    private final MapActivity activity;

    public DrivingRouteMapOverlay(Context context, MapActivity activity, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target) {
        super(context, map, path, start, target);
        this.activity = activity;
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        // Each call inflates a new view with no parent, and fromView renders it into a bitmap for
        // the start marker.
        return BitmapDescriptorFactory.fromView(activity.getLayoutInflater().inflate(R.layout.map_route_start_icon, null));
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        // Same as the start marker, using map_route_end_icon.
        return BitmapDescriptorFactory.fromView(activity.getLayoutInflater().inflate(R.layout.map_route_end_icon, null));
    }
}
