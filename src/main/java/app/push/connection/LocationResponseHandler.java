/*
 * Stores a locations reply twice: first the raw body, then its "locations" array wrapped as
 * {"locations": [...]}. It also logs how many locations there were.
 */
package app.push.connection;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

import app.push.core.util.Logger;
import sdk.messaging.core.util.PreferenceUtils;

/** Keeps the locations reply and the locations in it. */
public class LocationResponseHandler extends ResponseHandler {
    public final Context context;

    public LocationResponseHandler(Context context) {
        super(Config.TAG, "Locations check failed: ");
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        // The raw body is saved before parsing, so even an unreadable reply replaces the stored
        // one.
        PreferenceUtils.setLocationsResponse(context, responseBody);
        // parse never returns null: a bad reply yields an empty array, which is stored as
        // {"locations":[]} and logged as 0.
        processLocations(StringUtils.parse(responseBody, context));
    }

    public void processLocations(JSONArray locations) {
        PreferenceUtils.setStoredLocationData(context, "{\"locations\":" + locations + "}");
        Logger.d(Config.TAG, locations.length() + " locations near");
    }
}
