// Stand-in for the AMap search SDK's WalkPath, which no registry serves in the pre-ride-route shape.
package com.amap.api.services.route;

public class WalkPath extends Path {

    WalkPath(float distance, long duration) {
        super(distance, duration);
    }
}
