// Stand-in for the AMap 3D map SDK's map object, which no registry serves with the old
// overlays. It draws no map: it keeps the markers and the camera position, shows a marker's
// info window (from the InfoWindowAdapter) inside its MapView, and activates the LocationSource
// when my-location is enabled.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    /** My-location mode: the camera follows the user's position. */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f);
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_MAP_FOLLOW;
    private Location myLocation;
    private Marker infoWindowMarker;
    private View infoWindowView;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Removes every marker and the open info window. */
    public void clear() {
        hideInfoWindowOf(infoWindowMarker);
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Taps a marker: the listener decides; without one, or if it declines, the window opens. */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return true;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSource != source && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    if (location != null && myLocationType == LOCATION_TYPE_MAP_FOLLOW) {
                        cameraPosition = new CameraPosition(
                                new LatLng(location.getLatitude(), location.getLongitude()),
                                cameraPosition.zoom);
                    }
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** The last position the location source gave the map, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** Used by Marker.showInfoWindow: puts the adapter's view into the MapView. */
    public boolean showInfoWindowOf(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            // Default window: the marker's title.
            android.widget.TextView title = new android.widget.TextView(mapView.getContext());
            title.setText(marker.getTitle());
            view = title;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.infoWindowClosed();
        }
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowMarker = marker;
        infoWindowView = view;
        mapView.addView(view);
        return true;
    }

    /** Used by Marker.hideInfoWindow and remove. */
    public void hideInfoWindowOf(Marker marker) {
        if (marker == null || marker != infoWindowMarker) {
            return;
        }
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowMarker.infoWindowClosed();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /** Used by Marker.remove. */
    public void removeMarker(Marker marker) {
        hideInfoWindowOf(marker);
        markers.remove(marker);
    }
}
