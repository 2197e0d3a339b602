/*
 * Base screen that sets up a custom action-bar title, reports pause and resume to MobclickAgent,
 * and can run a single AMap location request. setEnableLocation starts both the request and a
 * 60-second timer. Whichever finishes first, a fix or the timer, stops the other and sends a local
 * DID_GET_LOCATION_BROADCAST. The last fix and the validity flag are static, so every screen
 * shares them through getCurrentLocation, getCurrentCity and isLocationValid.
 */
package com.selratra.vcard;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.selratra.vcard.adapter.NormalTitleClickListener;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.utils.HttpUtils;
import com.selratra.vcard.view.NormalTitleView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends ActionBarActivity implements AMapLocationListener {
    public static final String DID_GET_LOCATION_BROADCAST = "didGetLocation";
    /**
     * Shared by all activities and replaced on each successful fix. It is set back to null on a
     * failed one, so the next getCurrentLocation call rebuilds the placeholder.
     */
    private static AMapLocation mCurrentLocation = null;
    /**
     * Set true by the first successful fix, and nothing in this class sets it back to false.
     * Listeners of the broadcast can check it to tell a real fix from a timeout.
     */
    private static boolean mIsLocationAvaible = false;
    /**
     * Static and reloaded from VCardAppcation in every onCreate, so it holds the value seen by the
     * most recently created screen.
     */
    public static LoginEntity mLoginEntity;
    private CountDownTimer timer;
    protected HttpUtils mHttpUtils = new HttpUtils(this);
    private boolean mEnableLocation = false;
    private LocationManagerProxy mLocationManager;
    private boolean isCancelNetworkRequest = true;

    public abstract View setupTitleBar();

    public static AMapLocation getCurrentLocation() {
        if (mCurrentLocation == null) {
            // Placeholder location used until a real fix is available
            mCurrentLocation = new AMapLocation("lbs");
            // These coordinates, together with mIsLocationAvaible staying false, mark the location
            // as not yet real.
            mCurrentLocation.setLatitude(-190.0d);
            mCurrentLocation.setLongitude(-190.0d);
            mCurrentLocation.setCity("广州");
        }
        return mCurrentLocation;
    }

    public static String getCurrentCity() {
        getCurrentLocation();
        // Calling getCurrentLocation first means getCity is never read from a null location. Every
        // occurrence of 市 is removed, so "X市" becomes "X".
        return mCurrentLocation.getCity().replace("市", "");
    }

    public void setIsCancelNetworkRequest(boolean isCancelNetworkRequest) {
        this.isCancelNetworkRequest = isCancelNetworkRequest;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginEntity = VCardAppcation.getLoginEntity();
        // setupTitleBar runs here, inside super.onCreate of subclasses, so it runs before any line
        // that follows super.onCreate in a subclass, including setContentView.
        initActionBar();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        // Pending requests are cancelled and location work stopped before mHttpUtils is nulled.
        // After this point any late call to mHttpUtils in a subclass would fail.
        this.mHttpUtils.cancelAllRequests();
        destroyCountDonwTimer();
        destroyLocation();
        this.mHttpUtils = null;
        super.onDestroy();
    }

    public void onLocationChanged(AMapLocation amapLocation) {
        // A failed fix does not cancel the timer, so listeners still get the broadcast when the 60
        // seconds run out.
        if (amapLocation == null || amapLocation.getAMapException().getErrorCode() != 0) {
            mCurrentLocation = null;
            return;
        }
        mCurrentLocation = amapLocation;
        sendBroadCast();
        // One fix is enough: updates and the timeout are stopped so the broadcast is sent only
        // once per request.
        destroyLocation();
        destroyCountDonwTimer();
        mIsLocationAvaible = true;
    }

    private void sendBroadCast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(new Intent(DID_GET_LOCATION_BROADCAST));
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onLocationChanged(Location location) {
    }

    public void setEnableLocation(boolean enableLocation) {
        // Only true starts a request, and every such call replaces any earlier one with a new one.
        // False stops any request in progress.
        this.mEnableLocation = enableLocation;
        initLocation();
    }

    private void initLocation() {
        // Clearing any earlier request and timer first keeps at most one of each alive.
        destroyLocation();
        destroyCountDonwTimer();
        if (this.mEnableLocation) {
            this.mLocationManager = LocationManagerProxy.getInstance(this);
            this.mLocationManager.setGpsEnable(false);
            // Network-based provider only, since GPS is switched off just above, with an interval
            // of 60000 and a distance of 15.0 as passed to AMap.
            this.mLocationManager.requestLocationData("lbs", 60000, 15.0f, this);
            startLocationManagerTimer();
        }
    }

    private void destroyLocation() {
        if (this.mLocationManager != null) {
            this.mLocationManager.removeUpdates(this);
            this.mLocationManager.destroy();
            this.mLocationManager = null;
        }
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        View view = setupTitleBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ab.setElevation(0.0f);
        ab.setCustomView(view, params);
    }

    // Gives up on locating after one minute and notifies listeners anyway
    private void startLocationManagerTimer() {
        // The interval equals the total, so the timer does no real ticking and acts as a one-shot
        // 60-second timeout.
        this.timer = new CountDownTimer(60000, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                BaseActivity.this.destroyLocation();
                BaseActivity.this.sendBroadCast();
            }
        };
        this.timer.start();
    }

    private void destroyCountDonwTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public NormalTitleView initNormalTitleView(int titleId, int backResource) {
        NormalTitleView titleView = (NormalTitleView) getLayoutInflater().inflate(R.layout.view_normal_title, null);
        titleView.setBackRes(backResource);
        titleView.setTitleText(titleId);
        // 8 is the value of View.GONE, so the menu button is hidden.
        titleView.setMenuVisible(8);
        titleView.setTitleClickListener(new NormalTitleClickListener(this));
        return titleView;
    }

    public static boolean isLocationValid() {
        return mIsLocationAvaible;
    }

    public boolean isLocationServiceEnable() {
        LocationManagerProxy proxy = LocationManagerProxy.getInstance(this);
        // Asks the location library whether the same "lbs" provider used by initLocation is on; it
        // does not start a request.
        return proxy.isProviderEnabled("lbs");
    }
}
