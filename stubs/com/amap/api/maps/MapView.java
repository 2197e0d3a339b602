// Stand-in for the AMap 3D map SDK's MapView, which no registry serves with the old overlays: a
// plain FrameLayout holding an AMap (markers, camera), with the lifecycle calls the activities
// make; the camera survives onSaveInstanceState/onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Draws no map, unlike AMap's MapView, which renders one: onResume and onPause only flip a flag,
 * and onDestroy clears the markers and turns off my-location, deactivating an active location
 * source.
 */
public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        double[] camera = savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null && camera.length == 3) {
            map.moveCamera(new CameraUpdate(new CameraPosition(
                    new LatLng(camera[0], camera[1]), (float) camera[2])));
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[] {
                position.target.latitude, position.target.longitude, position.zoom});
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
        map.setMyLocationEnabled(false);
    }
}
