/*
 * Robolectric tests for the location monitor and the geofence manager. They run against a Google
 * connector that is connected before each test, with Android's LocationManager shadowed. Each test
 * grants the location permission and plants a last known location, or leaves them out, and then
 * checks two things. It checks which update PendingIntents reach the LocationManager and which
 * geofences land in the static registry map d.registered. Static singletons and maps outlive a
 * test in the same JVM, so connect resets them and dropRequests empties the request queue.
 */
package k.a.a.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.push.connection.ConnectionManager;
import i.b.a.b.h.f.z;
import i.b.a.b.i.d;
import k.a.a.push.GoogleConnector;
import sdk.messaging.core.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A fresh, connected GoogleConnector; what the app's start left behind is run first. */
    @Before
    public void connect() {
        // The connection manager is switched off for the test, and dropRequests switches it back
        // on.
        ConnectionManager.getInstance().enabled = false;
        // Idling first runs whatever the application's start posted to the main looper, so none of
        // it fires in the middle of a test.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleConnector.instance = null;
        GeofenceManager.geofences = null;
        LocationMonitor.retryCount = 0;
        // The registry map is static, so geofences registered by an earlier test would otherwise
        // still be present.
        d.registered.clear();
        // The connect call only posts the connection callbacks to the client's looper, so the idle
        // that follows is what marks the client connected.
        GoogleConnector.create(app).googleApiClient.d();
        shadowOf(Looper.getMainLooper()).idle();
        AppContextHolder.contextRef = new WeakReference<>(app);
    }

    /** The location checks queued here are not sent. */
    @After
    public void dropRequests() {
        ConnectionManager.getInstance().requestQueue.clear();
        ConnectionManager.getInstance().enabled = true;
    }

    private void grantAndLocate(Location location) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * The actions are collected into a set, so two requests with the same action count once and
     * the order of requests is ignored.
     */
    private Set<String> requestedActions() {
        Set<String> actions = new HashSet<>();
        for (PendingIntent intent : shadowOf(locationManager).getLocationUpdatePendingIntents()) {
            actions.add(shadowOf(intent).getSavedIntent().getAction());
        }
        return actions;
    }

    @Test
    public void givesTheLastLocationAndRequestsTheCheckAndTheUpdates() {
        grantAndLocate(location(53.35, -6.26));
        assertEquals(53.35, LocationMonitor.getInstance().getLastKnownLocation().getLatitude(), 0);
        LocationMonitor.getInstance().setLocationUpdates(app, 15, 50f, 30);
        assertEquals(Set.of("location_check", "location_update"), requestedActions());
    }

    @Test
    public void lowPowerGeoRequestsTheCheckAlone() {
        grantAndLocate(location(53.35, -6.26));
        // With the low_power_geo preference set, the location_update request is expected to be
        // left out while the location_check request remains.
        app.getSharedPreferences("gcmlib_pref", 0).edit().putBoolean("low_power_geo", true).commit();
        LocationMonitor.getInstance().setLocationUpdates(app, 15, 50f, 30);
        assertEquals(Set.of("location_check"), requestedActions());
    }

    @Test
    public void withoutPermissionRetriesAtMostThreeTimes() {
        // No permission is granted and no last location is set here.
        LocationMonitor.getInstance().setLocationUpdates(app, 1, 50f, 30);
        // Ten seconds of main-looper time pass in one-second steps, so that retries posted with
        // delays inside that span run. Exactly three retry logs are expected, which relies on
        // connect having reset retryCount to 0.
        for (int second = 0; second < 10; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(3, ShadowLog.getLogsForTag(LocationMonitor.TAG).stream()
                .filter(log -> log.msg.equals("Retrying location check")).count());
        assertTrue(requestedActions().isEmpty());
    }

    @Test
    public void monitoringAddsOneGeofenceAroundTheLastLocationAndChecksIt() {
        grantAndLocate(location(53.35, -6.26));
        GeofenceManager.geofences = null;
        GeofenceManager.getInstance().beginLocationMonitoring();
        // One geofence is expected, centred on the last location at 53.35 with a 100 m radius.
        assertEquals(1, GeofenceManager.geofences.size());
        z geofence = d.registered.get("XP_Location_GEO");
        assertEquals(53.35, geofence.latitude, 0);
        assertEquals(100f, geofence.radius, 0);
        // The check stays queued for this assertion, and dropRequests clears the queue afterwards.
        assertTrue(ConnectionManager.getInstance().requestQueue.stream().anyMatch(task ->
                task instanceof ConnectionManager.LocationCheckTask
                        && ((ConnectionManager.LocationCheckTask) task).location.getLatitude() == 53.35));
    }

    @Test
    public void replacingRemovesTheOldGeofenceFirst() {
        grantAndLocate(location(53.35, -6.26));
        GeofenceManager.getInstance().addGeofences(location(53.35, -6.26));
        // Case 1: there is no last location. The old geofence is removed and nothing takes its
        // place, so both the registry and the manager's list end up empty.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        GeofenceManager.getInstance().replaceGeofences(new WeakReference<>(app));
        assertTrue(d.registered.isEmpty());
        assertTrue(GeofenceManager.geofences.isEmpty());

        GeofenceManager.getInstance().addGeofences(location(53.35, -6.26));
        // Case 2: the context reference is empty. The old geofence is still removed and none is
        // added.
        GeofenceManager.getInstance().replaceGeofences(new WeakReference<>(null));
        assertTrue(d.registered.isEmpty());

        // Case 3: the last location moves to 51.9. The geofence with the same id is registered
        // again, now at the new latitude.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(51.9, -8.47));
        GeofenceManager.getInstance().addGeofences(location(53.35, -6.26));
        GeofenceManager.getInstance().replaceGeofences(new WeakReference<>(app));
        assertEquals(51.9, d.registered.get("XP_Location_GEO").latitude, 0);
    }
}
