package i.b.a.b.h.f;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;

import i.b.a.b.e.k.c;

/**
 * Stand-in for Play services' FusedLocationProviderApi (renamed), handing on to Android's own
 * LocationManager: a = getLastLocation (the newest of the providers' last locations), b =
 * requestLocationUpdates for a PendingIntent.
 */
public class s0 {
    public Location a(c client) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
        }
        return last;
    }

    public void b(c client, LocationRequest request, PendingIntent intent) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        String provider = request.priority == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager.requestLocationUpdates(provider, request.interval, request.s, intent);
    }
}
