package sdk.messaging.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.premierbet.R;

/**
 * Device and preference helpers of the push client: what it stores in "gcmlib_pref" and the push
 * settings resource. app.push.core.util.AppUtils is its other name.
 */
public class PreferenceUtils {
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
    }

    /** The FCM token stored by RegistrationCallback, "" when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    public static boolean checkPlayServices(Context context) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** A token can be asked for only with Play services and a sender id. */
    public static boolean canRegister(Context context) {
        return checkPlayServices(context) && !getSenderId(context).isEmpty();
    }

    /** The app key of the mobile configuration once the push API sent one, else the push settings' one. */
    public static String getAppKey(Context context) {
        return preferences(context).getString("app_key", context.getString(R.string.push_app_key));
    }

    public static String getSenderId(Context context) {
        return context.getString(R.string.gcm_defaultSenderId);
    }

    /** The push API's address: system property push.server.url, else the push settings' one. */
    public static String getServerUrl(Context context) {
        return System.getProperty("push.server.url", context.getString(R.string.push_server_url));
    }

    public static String getDeliveryUrl(Context context) {
        return preferences(context).getString("delivery_url", getServerUrl(context) + "/push/api/actionDelivered");
    }

    public static boolean useFcmForLocation(Context context) {
        return context.getResources().getBoolean(R.bool.push_fcm_for_location);
    }

    public static boolean isFcmEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.push_fcm_enabled);
    }

    /** The device id the push API gave in the mobile configuration, "" before that. */
    public static String getDeviceId(Context context) {
        return preferences(context).getString("device_id", "");
    }

    public static String getLocationsResponse(Context context) {
        return preferences(context).getString("locations_response", "");
    }

    public static void setLocationsResponse(Context context, String response) {
        preferences(context).edit().putString("locations_response", response).apply();
    }

    public static String getStoredLocationData(Context context) {
        return preferences(context).getString("location_data", "");
    }

    public static void setStoredLocationData(Context context, String data) {
        preferences(context).edit().putString("location_data", data).apply();
    }

    public static boolean allowsDots(Context context) {
        return context.getResources().getBoolean(R.bool.push_allow_dots);
    }

    /** Whether a channel name stored as SHARED_NOTIFICATION_CHANNEL_NAME names the channels. */
    public static boolean hasChannelNameOverride(Context context) {
        return context.getResources().getBoolean(R.bool.push_channel_name_override);
    }

    public static boolean isLocationEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.push_location_enabled);
    }

    public static boolean isBeaconsDisabled(Context context) {
        return context.getResources().getBoolean(R.bool.push_beacons_disabled);
    }

    /** In metres. */
    public static float getGeofenceRadius(Context context) {
        return context.getResources().getInteger(R.integer.push_geofence_radius);
    }

    public static void setLastLocation(Location location, Context context) {
        preferences(context).edit().putString("last_location", location.getLatitude() + "," + location.getLongitude()).apply();
    }

    public static boolean hasPreferences(Context context) {
        return !preferences(context).getAll().isEmpty();
    }
}
