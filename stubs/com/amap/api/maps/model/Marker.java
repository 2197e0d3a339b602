// Stand-in for the AMap map SDK's marker, which no registry serves with the old overlays: a
// marker kept by its AMap; its info window is the adapter's view shown inside the MapView.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** The code sets no snippet, so there is none. */
    public String getSnippet() {
        return null;
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        infoWindowShown = map.showInfoWindowOf(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            map.hideInfoWindowOf(this);
        }
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Called by AMap when another marker's window replaces this one's. */
    public void infoWindowClosed() {
        infoWindowShown = false;
    }

    public void remove() {
        hideInfoWindow();
        map.removeMarker(this);
    }
}
