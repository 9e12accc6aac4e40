/*
 * Gives the last known location from GoogleConnector's client and registers up to two periodic
 * location requests that deliver to a PendingIntent. The first is a "location_check" request every
 * intervalMinutes. The second is a "location_update" request every intervalSeconds, skipped when
 * low-power geo is set or intervalSeconds is not positive. Both only log when the connector is
 * missing or not connected. On Android O and later the PendingIntents target
 * GeoLocationBroadcastReceiver, below O they target GeoLocationService. Without location
 * permission, setLocationUpdates re-schedules itself up to three times, counting with the static
 * retryCount.
 */
package k.a.a.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.location.LocationRequest;

import i.b.a.b.h.f.s0;
import i.b.a.b.i.g_2;

import ie.imobile.extremepush.location.GeoLocationBroadcastReceiver;
import ie.imobile.extremepush.location.GeoLocationService;

import java.lang.ref.WeakReference;

import sdk.messaging.core.AppContextHolder;
import k.a.a.push.GoogleConnector;
import sdk.messaging.core.util.LogUtils;
import sdk.messaging.core.util.PermissionUtils;
import sdk.messaging.core.util.PreferenceUtils;

/**
 * Monitor location changes, provide last known location.
 */
public class LocationMonitor {
    public static LocationMonitor instance;
    public final static String TAG = "LocationMonitor";
    /**
     * Shared across calls; set back to 0 when permission is found or after the third retry.
     */
    public static int retryCount = 0;

    public static LocationMonitor getInstance() {
        if (instance == null) {
            instance = new LocationMonitor();
        }
        return instance;
    }

    /**
     * Return last known location if exists.
     */
    public Location getLastKnownLocation() {
        Location location = null;
        try {
            // Returns null when no connector exists, when i() is false (logged as not connected),
            // or when the lookup throws; the exception is logged.
            if (!GoogleConnector.isCreated()) {
                return null;
            }
            if (!GoogleConnector.get().googleApiClient.i()) {
                LogUtils.debug(TAG, "Google API NOT Connected - getLastKnownLocation");
                return null;
            }
            LogUtils.debug(TAG, "Google API Connected - getLastKnownLocation");
            return ((s0) g_2.b).a(GoogleConnector.get().googleApiClient);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtils.debug(TAG, "Location runtime permission revoked?");
            }
            LogUtils.error(TAG, e.getMessage());
        }
        return location;
    }


    public void setLocationUpdates(final Context baseContext, final long intervalMinutes, final float distance, final long intervalSeconds) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (baseContext != null) {
            // Only the application context is kept, in a weak reference; GeofenceManager reads it
            // back through AppContextHolder.contextRef.
            AppContextHolder.contextRef = new WeakReference<Context>(baseContext.getApplicationContext());
        }
        if (!PermissionUtils.hasLocationPermission(baseContext)) {
            // Below Android M there is no retry and the method just returns.
            if(currentapiVersion >= Build.VERSION_CODES.M)
            {
                // Each delayed run increments retryCount and calls again; a run that finds
                // retryCount at 3 resets it to 0 and stops the chain. The delay is intervalMinutes
                // × 1000 ms, so 15 gives 15000 ms. new Handler() needs a Looper on the calling
                // thread.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        if(retryCount < 3)
                        {
                            retryCount ++;
                            LogUtils.debug(TAG, "Retrying location check");
                            setLocationUpdates(baseContext, intervalMinutes, distance, intervalSeconds);
                        }
                        else
                        {
                            retryCount = 0;
                        }
                    }
                }, intervalMinutes * 1000);
            }
            return;
        }
        // Permission is present, so any earlier retry chain's count starts again from 0.
        retryCount = 0;
        try {

            LocationRequest mLocationRequest = LocationRequest.z();
            mLocationRequest.B(104);
            // The interval is intervalMinutes × 60000 ms, and C and o get half of that. For
            // example, 10 minutes gives 600000 ms and 300000 ms.
            mLocationRequest.A(intervalMinutes * 60 * 1000);
            mLocationRequest.C(intervalMinutes * 60 * 1000 / 2);
            mLocationRequest.p = true;
            mLocationRequest.o = intervalMinutes * 60 * 1000 / 2;
            // A negative distance throws into the catch below, so no check request is registered,
            // but the update request further down is still attempted.
            if (distance < 0F) {
                throw new IllegalArgumentException("invalid displacement: " + distance);
            }
            mLocationRequest.s = distance;

            PendingIntent pendingIntent;

            //pendingIntent and notification receiver actions - checking
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                Intent backgroundIntent = new Intent(baseContext, GeoLocationBroadcastReceiver.class);
                backgroundIntent.setAction("location_check");
                pendingIntent = PendingIntent.getBroadcast(baseContext, 0, backgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                Intent backgroundIntent = new Intent(baseContext, GeoLocationService.class);
                backgroundIntent.setAction("location_check");
                pendingIntent = PendingIntent.getService(baseContext, 0, backgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // When not connected the request is only logged and skipped; nothing retries it later.
            if (!GoogleConnector.get().googleApiClient.i()) {
                LogUtils.debug(TAG, "Google API NOT Connected - setLocationCheckUpdates");
            } else {
                LogUtils.debug(TAG, "Google API Connected - setLocationCheckUpdates");
                ((s0) g_2.b).b(GoogleConnector.get().googleApiClient, mLocationRequest, pendingIntent);
            }
        } catch (Exception e) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                LogUtils.debug(TAG, "Location runtime permission revoked?");
            }
            LogUtils.error(TAG, e.getMessage());
        }

        // Stops before the second request when preferences exist and "low_power_geo" is true in
        // "gcmlib_pref", or when intervalSeconds ≤ 0.
        if ((PreferenceUtils.hasPreferences(baseContext) && baseContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE).getBoolean("low_power_geo", false)) || (intervalSeconds <= 0)) {
            return;
        }

        try {
            LocationRequest mLocationRequest = LocationRequest.z();
            mLocationRequest.B(102);
            // The interval is intervalSeconds × 1000 ms, so 30 gives 30000 ms.
            mLocationRequest.A(intervalSeconds * 1000);

            PendingIntent pendingIntent;

            //pendingIntent and notification receiver actions - update
            if (currentapiVersion >= Build.VERSION_CODES.O) {
                Intent backgroundIntent = new Intent(baseContext, GeoLocationBroadcastReceiver.class);
                backgroundIntent.setAction("location_update");
                pendingIntent = PendingIntent.getBroadcast(baseContext, 0, backgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                Intent backgroundIntent = new Intent(baseContext, GeoLocationService.class);
                backgroundIntent.setAction("location_update");
                pendingIntent = PendingIntent.getService(baseContext, 0, backgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            if (!GoogleConnector.get().googleApiClient.i()) {
                LogUtils.debug(TAG, "Google API NOT Connected - setLocationCheckRate");
                return;
            }
            LogUtils.debug(TAG, "Google API Connected - setLocationCheckRate");
            ((s0) g_2.b).b(GoogleConnector.get().googleApiClient, mLocationRequest, pendingIntent);
        } catch (Exception e) {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                LogUtils.debug(TAG, "Location runtime permission revoked?");
            }
            LogUtils.error(TAG, e.getMessage());
        }
    }


}
