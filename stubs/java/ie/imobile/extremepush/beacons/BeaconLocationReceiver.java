package ie.imobile.extremepush.beacons;

import android.content.Context;

/**
 * Stand-in for the push SDK maker's beacon scanner. Beacons are Bluetooth devices that this host
 * has none of: start scans nothing.
 */
public class BeaconLocationReceiver {
    private static BeaconLocationReceiver instance;

    public static BeaconLocationReceiver getInstance() {
        if (instance == null) instance = new BeaconLocationReceiver();
        return instance;
    }

    public void start(Context context) {}
}
