/*
 * Starts location tracking by Android version. On O and later it calls
 * GeofenceManager.startLocation directly, and below O it starts GeoLocationService. A
 * SecurityException is logged and swallowed, while other exceptions from startService propagate.
 */
package k.a.a.location;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ie.imobile.extremepush.location.GeoLocationService;

import sdk.messaging.core.util.LogUtils;

/**
 * Starts location tracking.
 */
public class LocationServiceStarter {

    public static String TAG = "LocationServiceStarter";

    public static void startLocationService(final Context context) {
        Intent locationService = new Intent(context, GeoLocationService.class);
        locationService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                GeofenceManager.getInstance().startLocation(context);
            }
            else{
                context.startService(locationService);
            }
        } catch (SecurityException e) {
            LogUtils.debug(TAG, "Problem starting service");
        }
    }

}
