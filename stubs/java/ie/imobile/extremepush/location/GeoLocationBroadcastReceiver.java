package ie.imobile.extremepush.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.push.connection.ConnectionManager;

/**
 * Stand-in for the push SDK maker's location receiver: hands the location that a location_check or
 * location_update intent carries on to the project's location check.
 */
public class GeoLocationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) ConnectionManager.getInstance().checkLocation(context.getApplicationContext(), location);
    }
}
