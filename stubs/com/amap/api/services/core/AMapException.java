// Stand-in for the AMap search SDK's error type, which no registry serves in the pre-ride-route
// shape. Success is 0: ui/MapActivity compares the result code with 0 and ui/map/MapActivity
// with CODE_AMAP_SUCCESS, so both read a success the same way.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 0;

    public AMapException(String message) {
        super(message);
    }
}
