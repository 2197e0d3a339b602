// Stand-in for the route overlay base of the old AMap 3D map SDK's bundled overlays, which no
// registry serves: adds start and end markers for a route to an AMap and fits the camera to
// them. Subclasses may override the start and end icons.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {

    private final Context mContext;
    private final AMap mAMap;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<Marker> markers = new ArrayList<Marker>();
    private boolean nodeIconVisible = true;

    protected RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint target) {
        this.mContext = context;
        this.mAMap = map;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Icon of the start marker; null = the map's default. */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    /** Icon of the end marker; null = the map's default. */
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    /** Kept; a straight route has no intermediate nodes to show. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        removeFromMap();
        if (startPoint != null) {
            markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint)
                    .title("起点").icon(getStartBitmapDescriptor())));
        }
        if (endPoint != null) {
            markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint)
                    .title("终点").icon(getEndBitmapDescriptor())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Centres the camera between start and end, zoomed so both fit. */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null) {
            return;
        }
        double span = Math.max(Math.abs(startPoint.latitude - endPoint.latitude),
                Math.abs(startPoint.longitude - endPoint.longitude));
        float zoom = 17f;
        if (span > 0) {
            // At zoom z the screen shows roughly 360 / 2^z degrees; leave one level of margin.
            zoom = (float) (Math.log(360.0 / span) / Math.log(2) - 1);
            zoom = Math.max(3f, Math.min(19f, zoom));
        }
        LatLng centre = new LatLng((startPoint.latitude + endPoint.latitude) / 2,
                (startPoint.longitude + endPoint.longitude) / 2);
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom));
    }
}
