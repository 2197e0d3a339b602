// Stand-in for the AMap location SDK's location fix, which no registry serves in the old shape:
// an android.location.Location with a city and an error code (0 = a good fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class AMapLocation extends Location {

    /** Error code when the device has no last known location. */
    static final int ERROR_NO_LOCATION = 6;
    /** Error code when the app may not read the location. */
    static final int ERROR_NO_PERMISSION = 12;

    private String city;
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** Never null; its code is 0 for a good fix. */
    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode, errorInfo);
    }

    private void setError(int code, String info) {
        this.errorCode = code;
        this.errorInfo = info;
    }

    /**
     * The device's last known location (GPS or network, the newer of the two) with the city from
     * its extras key "city"; or, without one, a fix carrying a non-zero error code.
     */
    static AMapLocation fromDevice(Context context, String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            if (manager != null) {
                for (String name : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location known = manager.getLastKnownLocation(name);
                    if (known != null && (best == null || known.getTime() > best.getTime())) {
                        best = known;
                    }
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setError(ERROR_NO_PERMISSION, "no location permission");
            return failed;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation(provider);
            failed.setError(ERROR_NO_LOCATION, "no location available");
            return failed;
        }
        AMapLocation fix = new AMapLocation(best);
        Bundle extras = best.getExtras();
        if (extras != null) {
            fix.setCity(extras.getString("city"));
        }
        return fix;
    }
}
