// Stand-in for the old AMap location SDK's location error (from AMapLocation.getAMapException),
// which no registry serves: an error code, 0 = success.
package com.amap.api.location;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
