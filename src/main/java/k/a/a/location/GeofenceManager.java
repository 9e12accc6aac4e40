/*
 * Keeps one circular geofence with the request id "XP_Location_GEO" around the device's last known
 * location. It registers that geofence with the fused location client so that its events arrive as
 * a "location_check" broadcast to GeoLocationBroadcastReceiver. beginLocationMonitoring first
 * replays any stored locations response, then adds the geofence only when the static geofences
 * list is empty and a last location exists. replaceGeofences asks for removal of the first tracked
 * geofence and adds a fresh one at the current position. startLocation creates GoogleConnector on
 * demand; if the client is not ready it calls d(), and on Android O and later GoogleConnector.l
 * later calls back into beginLocationMonitoring. Every public method here catches Exception and
 * only logs it.
 */
package k.a.a.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import i.b.a.b.e.k.h.p_2;
import i.b.a.b.h.f.z;
import i.b.a.b.i.b0;
import i.b.a.b.i.d;
import i.b.a.b.i.f_2;
import i.b.a.b.m.d0;
import i.b.a.b.m.i_2;

import ie.imobile.extremepush.beacons.BeaconLocationReceiver;
import ie.imobile.extremepush.location.GeoLocationBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import sdk.messaging.core.AppContextHolder;
import app.push.connection.ConnectionManager;
import app.push.connection.LocationResponseHandler;
import app.push.connection.StringUtils;
import k.a.a.push.GoogleConnector;
import sdk.messaging.core.util.LogUtils;
import sdk.messaging.core.util.PermissionUtils;
import sdk.messaging.core.util.PreferenceUtils;

public class GeofenceManager {
    private final static String TAG = "LocationsCheckGeofence";
    /**
     * Static and shared by every caller; it is null until first set, and each addGeofences call
     * replaces it with a one-element list.
     */
    public static ArrayList<i.b.a.b.i.b> geofences;
    public static GeofenceManager instance;
    /**
     * Only set to true, by beginLocationMonitoring when location permission is missing; nothing in
     * this class resets it.
     */
    public static boolean locationCheckEnabled = false;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static GeofenceManager getInstance(){
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }
    // Re-registers the location check geofence around the last known location.
    public void beginLocationMonitoring() {

        try {
            // A non-empty stored locations response is fed to LocationResponseHandler as if a 200
            // reply had just arrived, so that saved data is handled before any geofence work.
            if (PreferenceUtils.getLocationsResponse(AppContextHolder.contextRef.get()) != null && !PreferenceUtils.getLocationsResponse(AppContextHolder.contextRef.get()).equals("")) {
                new LocationResponseHandler(AppContextHolder.contextRef.get()).onSuccess(200, null, PreferenceUtils.getLocationsResponse(AppContextHolder.contextRef.get()));
            }

            int geoSize = 0;
            GeofenceManager geofenceManager= GeofenceManager.getInstance();
            Context context;
            context=AppContextHolder.contextRef.get();
            // geoSize picks the path below: 0 means add a geofence here, 1 means startLocation was
            // asked to do it instead. When the client is connected, an empty list is created so
            // geoSize stays 0.
            if (geofences == null) {
                if(GoogleConnector.isCreated()&& GoogleConnector.get().isConnected()) {
                    geofences = new ArrayList<>();
                    geoSize=0;
                }else{
                    geofenceManager.startLocation(context);
                    geoSize=1;
                }

            } else {
                // A non-empty list means a geofence is already tracked, so nothing is added again.
                geoSize = geofences.size();
            }


            // Needs a last known location; the same location is added as a geofence and also sent
            // to ConnectionManager.checkLocation.
            if (geoSize == 0 && LocationMonitor.getInstance().getLastKnownLocation()!= null) {
                addGeofences(LocationMonitor.getInstance().getLastKnownLocation());
                ConnectionManager.getInstance().checkLocation(AppContextHolder.contextRef.get().getApplicationContext(), LocationMonitor.getInstance().getLastKnownLocation());
            }

            if (!PermissionUtils.hasLocationPermission(AppContextHolder.contextRef.get())) {
                locationCheckEnabled = true;
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "Failed to begin location monitioring");
        }
    }

    /**
     * Does nothing unless the app context and location are both non-null. Any failure in building
     * or registering the request is only logged.
     */
    public void addGeofences(Location location) {
        try {
            if (AppContextHolder.contextRef.get() != null && location != null) {
                // Stored location data, when present, is parsed and processed before the new
                // location is saved as the last location.
                if (!TextUtils.isEmpty(PreferenceUtils.getStoredLocationData(AppContextHolder.contextRef.get()))) {
                    new LocationResponseHandler(AppContextHolder.contextRef.get()).processLocations(StringUtils.parse(PreferenceUtils.getStoredLocationData(AppContextHolder.contextRef.get()), AppContextHolder.contextRef.get()));
                }

                PreferenceUtils.setLastLocation(location, AppContextHolder.contextRef.get());

                // Replaced rather than appended to, so at most one geofence is tracked after this
                // call.
                geofences = new ArrayList<>();

                i.b.a.b.i.b.a geofenceBuilder = new i.b.a.b.i.b.a();
                i.b.a.b.c.a.m("XP_Location_GEO", "Request ID can't be set to null");
                // replaceGeofences later passes firstGeofence.u() of the geofence built here to
                // the removal call.
                geofenceBuilder.a_4 = "XP_Location_GEO";
                // The radius comes from preferences, so changing it only takes effect on the next
                // add.
                geofenceBuilder.b(location.getLatitude(),
                        location.getLongitude(),
                        PreferenceUtils.getGeofenceRadius(AppContextHolder.contextRef.get()));
                geofenceBuilder.c(-1L);
                geofenceBuilder.b = 2;
                i.b.a.b.i.b aGeo = geofenceBuilder.a();

                geofences.add(aGeo);

                ArrayList<z> arrayList = new ArrayList<>();
                // Each non-null geofence is cast to z to build the request list; the request below
                // is made from arrayList, not from geofences.
                if ((geofences != null) && !geofences.isEmpty()) {
                    for (i.b.a.b.i.b geo : geofences) {
                        if (geo != null) {
                            i.b.a.b.c.a.m(geo, "geofence can't be null.");
                            i.b.a.b.c.a.e(geo instanceof z, "Geofence must be created using Geofence.Builder.");
                            arrayList.add((z) geo);
                        }
                    }
                }
                i.b.a.b.c.a.e(!arrayList.isEmpty(), "No geofence has been added to this request.");
                Intent geoServiceCheck;
                geoServiceCheck = new Intent(AppContextHolder.contextRef.get(), GeoLocationBroadcastReceiver.class);
                geoServiceCheck.setAction("location_check");

                // Request code 0, the same component and the action "location_check" match the
                // PendingIntent that LocationMonitor builds on Android O and later.
                // FLAG_UPDATE_CURRENT therefore updates that shared PendingIntent instead of
                // creating a second one.
                PendingIntent geofencePendingIntent = PendingIntent.getBroadcast(AppContextHolder.contextRef.get(), 0, geoServiceCheck, PendingIntent.FLAG_UPDATE_CURRENT);

                final Context cx = AppContextHolder.contextRef.get();
                i.b.a.b.e.k.b fusedLocationProviderClient = new d(cx);
                String attributionTag = fusedLocationProviderClient.b_3;

                //add geofences
                f_2 geofencingRequestB = new f_2(arrayList, 2, "", attributionTag);
                p_2.a registrationBuilder = p_2.a();
                registrationBuilder.a_4 = new i.b.a.b.i.h_2(geofencingRequestB, geofencePendingIntent);
                registrationBuilder.d = 2424;
                i.b.a.b.m.g_2 task;
                task = fusedLocationProviderClient.b(1, registrationBuilder.a());
                // The listener only logs whether registration succeeded; a failure leaves
                // geofences holding an entry that was never registered, and no retry follows.
                i.b.a.b.m.c completeListener = new i.b.a.b.m.c<Void>() {
                    @Override
                    public final void a(i.b.a.b.m.g_2<Void> task) {

                        try {
                            if (task.m()) {
                                LogUtils.debug(TAG, "New LocationsCheck geo added");

                            } else {
                                LogUtils.debug(TAG, "New LocationsCheck geo not added");
                            }
                        } catch (Exception e) {
                            LogUtils.logException(TAG, e);
                        }
                    }
                };


                d0 taskImpl = (d0) task;
                Objects.requireNonNull(taskImpl);
                taskImpl.p(i_2.a, completeListener);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "failed to add geofences");
        }
    }

    /**
     * Removes the first tracked geofence by its u() id, then adds a new one at the last known
     * location.
     */
    public void replaceGeofences(final WeakReference<Context> context) {

        try {

            if (geofences != null && geofences.size() > 0) {
                ArrayList<String> arrayList;
                arrayList = new ArrayList<>();
                i.b.a.b.i.b firstGeofence = geofences.get(0);
                arrayList.add(firstGeofence.u());
                // With a live context the fused client's d() removes it. If the context was
                // cleared, the removal goes through GoogleConnector's client, whose get() throws
                // into the catch below when no connector exists.
                if(context.get()!=null) {
                    final Context cx = context.get() ;
                    d fusedLocationProviderClient = new d(cx);
                    i.b.a.b.m.g_2<Void> task = fusedLocationProviderClient.d(arrayList);
                    i.b.a.b.m.c completeListener = new i.b.a.b.m.c<Void>() {
                        @Override
                        public final void a(i.b.a.b.m.g_2<Void> task) {

                            try {
                                if (task.m()) {
                                    LogUtils.debug(TAG, "Old locationsCheck geo removed");

                                } else {
                                    LogUtils.debug(TAG, "Old locationsCheck geo not removed");
                                }
                            } catch (Exception e) {
                                LogUtils.logException(TAG, e);
                            }
                        }
                    };
                    d0<Void> taskImpl = (d0) task;
                    Objects.requireNonNull(taskImpl);
                    taskImpl.p(i_2.a, completeListener);
                }   else{
                    //removeGeofences
                    i.b.a.b.i.c geofencingApi = i.b.a.b.i.g_2.c;
                    i.b.a.b.e.k.c googleApiClient = GoogleConnector.get().googleApiClient;
                    Objects.requireNonNull((i.b.a.b.h.f.f_2) geofencingApi);
                    i.b.a.b.c.a.m(arrayList, "geofence can't be null.");
                    i.b.a.b.c.a.e(!arrayList.isEmpty(), "Geofences must contains at least one id.");
                    b0 removalRequest = new b0(arrayList, null, "");
                    googleApiClient.e(new i.b.a.b.h.f.d(googleApiClient, removalRequest));
                }



                // The entry is dropped from the list as soon as removal is requested, before its
                // result is known.
                geofences.remove(0);

            }

            // Runs even when the list was null or empty, so this also serves as a first
            // registration.
            if (LocationMonitor.getInstance().getLastKnownLocation() != null) {
                addGeofences(LocationMonitor.getInstance().getLastKnownLocation());
            }
        } catch(Exception e){
            LogUtils.debug(TAG, "Failed to begin replace geofences");
        }

    }

    /**
     * The location part runs only when location is enabled in preferences. The beacon part runs
     * independently, when beacons are not disabled and only on Android O and later.
     */
    public void startLocation(final Context context) {
        try {
            if (PreferenceUtils.isLocationEnabled(context)) {
                // GoogleConnector.create throws if called twice, so the isCreated check must come
                // first.
                if(!GoogleConnector.isCreated()) {
                    GoogleConnector.create(context);
                }
                // If j() or i() holds, the geofence is added now; addGeofences ignores a null last
                // location. Otherwise d() is called, and on O and later the connection callback l
                // reaches beginLocationMonitoring.
                if(GoogleConnector.get().googleApiClient.j() || GoogleConnector.get().googleApiClient.i()) {

                    //add LocationCheck geofences
                    GeofenceManager.getInstance().addGeofences(LocationMonitor.getInstance().getLastKnownLocation());

                }
                else{

                    GoogleConnector.get().googleApiClient.d();

                }
            }
            if (!PreferenceUtils.isBeaconsDisabled(context)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    BeaconLocationReceiver.getInstance().start(context);
                }
            }
        }catch(Exception e){
            LogUtils.debug(TAG, "failed to start location");
        }
    }

}
