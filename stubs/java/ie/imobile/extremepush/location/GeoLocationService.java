package ie.imobile.extremepush.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK maker's location service (below API 26): does what
 * GeoLocationBroadcastReceiver does with the intents it is started with.
 */
public class GeoLocationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new GeoLocationBroadcastReceiver().onReceive(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
