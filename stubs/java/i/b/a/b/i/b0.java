package i.b.a.b.i;

import android.app.PendingIntent;

import java.util.List;

/**
 * Stand-in for Play services' RemoveGeofencingRequest (renamed): running it removes the geofences
 * with its ids.
 */
public class b0 implements Runnable {
    private final List<String> ids;

    public b0(List<String> ids, PendingIntent intent, String tag) {
        this.ids = ids;
    }

    @Override
    public void run() {
        d.registered.keySet().removeAll(ids);
    }
}
