// Stand-in for the AMap search SDK's route search (before ride routes), which no registry
// serves in that shape. Each calculate*RouteAsyn posts to the main looper a result with one
// straight path between the two points: distance by the haversine formula (metres), duration
// from a speed per mode (walk 1.2 m/s, bus 8 m/s, drive 11 m/s), code CODE_AMAP_SUCCESS.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the AMap SDK, which asks its servers for road routes, this stub computes its answer
 * locally from the two end points alone: the query's mode, city, night flag, waypoints, avoid
 * areas and avoid road are stored but never read.
 */
public class RouteSearch {

    public static final int BusDefault = 0;
    public static final int DrivingDefault = 0;

    /** Result code when the query lacks a start or an end point. */
    private static final int CODE_INVALID_PARAMETER = 1;

    private static final double EARTH_RADIUS_M = 6371000.0;
    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 8.0;
    private static final double DRIVE_SPEED = 11.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public String getCity() {
            return city;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        handler.post(new Reply(query == null ? null : query.getFromAndTo(), BUS_SPEED) {
            @Override
            void deliver(FromAndTo ft, float metres, long seconds, int code) {
                listener.onBusRouteSearched(ft == null ? null : new BusRouteResult(ft.getFrom(), ft.getTo(),
                        Collections.singletonList(new BusPath(metres, seconds))), code);
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        handler.post(new Reply(query == null ? null : query.getFromAndTo(), DRIVE_SPEED) {
            @Override
            void deliver(FromAndTo ft, float metres, long seconds, int code) {
                listener.onDriveRouteSearched(ft == null ? null : new DriveRouteResult(ft.getFrom(), ft.getTo(),
                        Collections.singletonList(new DrivePath(metres, seconds))), code);
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        handler.post(new Reply(query == null ? null : query.getFromAndTo(), WALK_SPEED) {
            @Override
            void deliver(FromAndTo ft, float metres, long seconds, int code) {
                listener.onWalkRouteSearched(ft == null ? null : new WalkRouteResult(ft.getFrom(), ft.getTo(),
                        Collections.singletonList(new WalkPath(metres, seconds))), code);
            }
        });
    }

    /**
     * Hands the listener one straight path at the mode's speed, or no result and
     * CODE_INVALID_PARAMETER when the query lacks a start or an end point.
     */
    private abstract class Reply implements Runnable {
        private final FromAndTo ft;
        private final double speed;

        Reply(FromAndTo ft, double speed) {
            this.ft = ft;
            this.speed = speed;
        }

        abstract void deliver(FromAndTo ft, float metres, long seconds, int code);

        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (!valid(ft)) {
                deliver(null, 0, 0, CODE_INVALID_PARAMETER);
                return;
            }
            double d = distance(ft);
            // The SDK returns routes along roads, but here the path is the great-circle line. For
            // 1000 m, a walk therefore reports 833 s (1000 / 1.2, rounded) and a drive 91 s (1000
            // / 11, rounded).
            deliver(ft, (float) d, duration(d, speed), AMapException.CODE_AMAP_SUCCESS);
        }
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.getFrom() != null && ft.getTo() != null;
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(FromAndTo ft) {
        double lat1 = Math.toRadians(ft.getFrom().getLatitude());
        double lat2 = Math.toRadians(ft.getTo().getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(ft.getTo().getLongitude() - ft.getFrom().getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Seconds at the given speed in m/s. */
    private static long duration(double metres, double speed) {
        return Math.round(metres / speed);
    }
}
