/*
 * Builds the JSON bodies of the push API requests. Most bodies start as flat name/value string
 * maps made by fields, which drops null values and adds the device's appKey and deviceId through
 * identity. entity then turns a JSONObject into a UTF-8 string entity. Tag, impression and stats
 * bodies instead add a nested JSON value to the identity object. profileMap compares current
 * device settings with the "profile." preferences that ProfileResponseHandler writes, so only
 * changed fields are sent.
 */
package app.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import cz.msebera.android.httpclient.entity.StringEntity;

import ie.imobile.extremepush.api.model.ImpressionItem;
import ie.imobile.extremepush.api.model.TagItem;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.push.core.beacon.Beacon;
import sdk.messaging.core.util.PreferenceUtils;

/**
 * Builds the push API's JSON bodies and holds the push client's event bus.
 */
public class PayloadBuilder {
    /**
     * ThreadEnforcer.ANY lets events be posted from any thread, so a subscriber runs on whatever
     * thread posted the event.
     */
    private static final Bus eventBus = new Bus(ThreadEnforcer.ANY);

    public static Bus getEventBus() {
        return eventBus;
    }

    /** The device's identity (app key, device id) plus the given fields: every call carries it. */
    public static Map<String, String> identity(Context context, Map<String, String> fields) {
        // The fields are copied first, so the caller's map is left as it was. appKey and deviceId
        // are put last and replace any field of the same name.
        Map<String, String> body = new HashMap<>(fields);
        body.put("appKey", PreferenceUtils.getAppKey(context));
        body.put("deviceId", PreferenceUtils.getDeviceId(context));
        return body;
    }

    /** Name/value pairs, null values left out, plus the identity. */
    private static Map<String, String> fields(Context context, Object... pairs) {
        Map<String, String> map = new HashMap<>();
        // Pairs alternate name then value, so the count must be even. For example, ("actionId",
        // "7", "extraId", null) gives just actionId = "7" plus the identity.
        for (int i = 0; i < pairs.length; i += 2) {
            // String.valueOf makes every kept value text: Integer 3 becomes "3", and a latitude of
            // 53.5 becomes "53.5".
            if (pairs[i + 1] != null) map.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return identity(context, map);
    }

    public static StringEntity entity(JSONObject json) throws UnsupportedEncodingException {
        return new StringEntity(json.toString(), "UTF-8");
    }

    private static StringEntity body(Context context, Object... pairs) throws UnsupportedEncodingException {
        return entity(new JSONObject(fields(context, pairs)));
    }

    private static Double lat(Location location) {
        // Returns a boxed Double so a missing location gives null, and fields then leaves lat and
        // lng out of the body.
        return location == null ? null : location.getLatitude();
    }

    private static Double lng(Location location) {
        return location == null ? null : location.getLongitude();
    }

    /**
     * extraId and extraCount are Integer, so passing null leaves them out.
     */
    public static StringEntity buildActionHit(Context context, String actionId, String actionType, Integer extraId, Integer extraCount) throws JSONException, UnsupportedEncodingException {
        return body(context, "actionId", actionId, "actionType", actionType, "extraId", extraId, "extraCount", extraCount);
    }

    public static StringEntity buildActionDelivered(Context context, String actionId) throws JSONException, UnsupportedEncodingException {
        return body(context, "actionId", actionId);
    }

    public static StringEntity buildActionDeliveredCustom(Context context, String actionId, String url) throws JSONException, UnsupportedEncodingException {
        return body(context, "actionId", actionId, "url", url);
    }

    public static StringEntity buildInboxBadge(Context context) throws JSONException, UnsupportedEncodingException {
        // The badge and inbox bodies carry the identity and nothing else.
        return body(context);
    }

    public static StringEntity buildInbox(Context context) throws JSONException, UnsupportedEncodingException {
        return body(context);
    }

    public static StringEntity buildActionRedeem(Context context, String actionId) throws JSONException, UnsupportedEncodingException {
        return body(context, "actionId", actionId);
    }

    public static StringEntity buildLocationsCheck(Context context, Location location) throws JSONException, UnsupportedEncodingException {
        return body(context, "lat", lat(location), "lng", lng(location));
    }

    public static StringEntity buildEventHit(Context context, String eventId, String title, String value) throws JSONException, UnsupportedEncodingException {
        return body(context, "eventId", eventId, "title", title, "value", value);
    }

    /** Upstream (FCM) messages and, as JSON, the HTTP bodies of location and beacon hits. */
    public static Map<String, String> buildLocationHit(Context context, String action, Location location) {
        // The "type" field tells the kinds apart once these maps are sent. Config.sendLocationHit
        // and the other senders wrap them in a JSONObject.
        return fields(context, "type", "locationHit", "action", action, "lat", lat(location), "lng", lng(location));
    }

    public static Map<String, String> buildLocationExit(Context context, String action, Location location) {
        return fields(context, "type", "locationExit", "action", action, "lat", lat(location), "lng", lng(location));
    }

    public static Map<String, String> buildBeaconHit(Context context, Beacon beacon) {
        // A null value among uuid, major and minor is dropped, like any other null value.
        return fields(context, "type", "iBeaconHit", "uuid", beacon.uuid, "major", beacon.major, "minor", beacon.minor);
    }

    public static Map<String, String> buildBeaconExit(Context context, Beacon beacon) {
        return fields(context, "type", "iBeaconExit", "uuid", beacon.uuid, "major", beacon.major, "minor", beacon.minor);
    }

    public static StringEntity buildTagsHit(Context context, List<TagItem> tags) throws JSONException, UnsupportedEncodingException {
        // Gson writes the list as JSON text, which JSONArray parses back, so "tags" is a real
        // nested array and not a quoted string.
        return entity(new JSONObject(identity(context, new HashMap<String, String>())).put("tags", new JSONArray(new Gson().toJson(tags))));
    }

    public static StringEntity buildImpressionsHit(Context context, List<ImpressionItem> impressions) throws JSONException, UnsupportedEncodingException {
        return entity(new JSONObject(identity(context, new HashMap<String, String>())).put("impressions", new JSONArray(new Gson().toJson(impressions))));
    }

    /** The mobile configuration request: what the push API needs to tell the app key and device id. */
    public static StringEntity buildMobile(Context context, Set<String> tags) throws JSONException, UnsupportedEncodingException {
        // A null registration id is dropped by fields. Tags are added afterwards and are sent even
        // when the set is empty.
        JSONObject json = new JSONObject(fields(context, "package", context.getPackageName(), "registrationId", PreferenceUtils.getRegistrationId(context)));
        return entity(json.put("tags", new JSONArray(tags)));
    }

    /** The device's profile fields that differ from the last ones the push API took ("profile." keys). */
    public static Map<String, String> profileMap(Context context) {
        SharedPreferences prefs = PreferenceUtils.preferences(context);
        Map<String, String> profile = new HashMap<>();
        profile.put("registrationId", PreferenceUtils.getRegistrationId(context));
        profile.put("osVersion", Build.VERSION.RELEASE);
        profile.put("language", Locale.getDefault().getLanguage());
        profile.put("timezone", TimeZone.getDefault().getID());
        // Removing through the iterator is what allows entries to be dropped while looping over
        // the map.
        for (Iterator<Map.Entry<String, String>> it = profile.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // For example, with "profile.language" stored as "en" and the locale language still
            // "en", language is removed, while a changed timezone stays in the map.
            if (entry.getValue().equals(prefs.getString("profile." + entry.getKey(), null))) it.remove();
        }
        return profile;
    }

    /** Device statistics without the 0-second sessions; null when none is left. */
    public static StringEntity buildStatsEntity(Context context, Map stats) throws JSONException, UnsupportedEncodingException {
        JSONObject json = new JSONObject();
        for (Object key : stats.keySet()) {
            // Values are compared as text, so both the number 0 and the string "0" are skipped:
            // {a=0, b=12} keeps only b.
            if (!"0".equals(String.valueOf(stats.get(key)))) json.put(String.valueOf(key), stats.get(key));
        }
        // A null result means there is nothing to send, and callers must handle it.
        if (json.length() == 0) return null;
        // The kept statistics go under "stats", beside appKey and deviceId.
        return entity(new JSONObject(identity(context, new HashMap<String, String>())).put("stats", json));
    }
}
