// Stand-in for the AMap location SDK's client options, which no registry serves in the shape
// the code needs: setters keep their values.
package com.amap.api.location;

public class AMapLocationClientOption {

    private long interval = 2000;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
