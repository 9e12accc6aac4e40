package i.b.a.b.i;

import android.app.PendingIntent;

import i.b.a.b.h.f.z;

/**
 * Stand-in for Play services' add-geofences call (renamed): running it registers the request's
 * geofences.
 */
public class h_2 implements Runnable {
    private final f_2 request;

    public h_2(f_2 request, PendingIntent intent) {
        this.request = request;
    }

    @Override
    public void run() {
        for (z geofence : request.a) d.registered.put(geofence.u(), geofence);
    }
}
