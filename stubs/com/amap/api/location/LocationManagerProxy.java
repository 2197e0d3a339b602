// Stand-in for the old (pre-2.0) AMap location SDK's LocationManagerProxy, which no registry
// serves. requestLocationData reports the device's last known location (see
// AMapLocation.fromDevice) once, posted to the main looper; without one it reports a fix with a
// non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

    /** AMap's own "lbs" provider (network based). */
    private static final String LBS_PROVIDER = "lbs";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Kept; the stand-in reads both GPS and network last known locations either way. */
    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removed or destroyed in the meantime: no report.
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(AMapLocation.fromDevice(context, provider));
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** "lbs" is on when the device's network or GPS provider is; other names ask Android. */
    public boolean isProviderEnabled(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (LBS_PROVIDER.equals(provider)) {
            return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return manager.isProviderEnabled(provider);
    }
}
