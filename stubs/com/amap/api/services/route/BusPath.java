// Stand-in for the AMap search SDK's BusPath, which no registry serves in the pre-ride-route shape.
package com.amap.api.services.route;

public class BusPath extends Path {

    BusPath(float distance, long duration) {
        super(distance, duration);
    }
}
