// Stand-in for the AMap search SDK's DrivePath, which no registry serves in the pre-ride-route shape.
package com.amap.api.services.route;

public class DrivePath extends Path {

    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
