// Stand-in for the AMap location SDK's listener, which no registry serves in the shape the code
// needs. It serves both API generations the code uses: the old one, where the listener is an
// android LocationListener (BaseActivity and ui/MapActivity override its methods), and the 2.x
// one, where only onLocationChanged(AMapLocation) is written (ui/map/MapActivity); so the
// LocationListener methods have defaults here.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    /** A plain android fix is passed on as an AMap fix. */
    @Override
    default void onLocationChanged(Location location) {
        if (location == null || location instanceof AMapLocation) {
            onLocationChanged((AMapLocation) location);
        } else {
            onLocationChanged(new AMapLocation(location));
        }
    }

    @Override
    default void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    default void onProviderEnabled(String provider) {
    }

    @Override
    default void onProviderDisabled(String provider) {
    }
}
