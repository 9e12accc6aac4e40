/*
 * Forwards replies like RequestExecutor, but first logs a warning naming what failed. The
 * constructor builds that name once from the request name and its location, action or beacon.
 */
package app.push.connection;

import android.content.Context;
import android.location.Location;

import cz.msebera.android.httpclient.Header;

import app.push.core.beacon.Beacon;
import app.push.core.util.Logger;

/** A RequestExecutor for location and beacon requests that names the request in its failure log. */
public class NamedRequestExecutor extends RequestExecutor {
    public final String request;

    public NamedRequestExecutor(Context context, ResponseHandler handler, String name, Location location) {
        super(context, handler);
        request = name + " at " + location;
    }

    public NamedRequestExecutor(Context context, ResponseHandler handler, Location location, String action, String name) {
        super(context, handler);
        // For example, name "locationHit" and action "enter" give "locationHit enter at " followed
        // by the location's text.
        request = name + " " + action + " at " + location;
    }

    public NamedRequestExecutor(Context context, ResponseHandler handler, Beacon beacon, String name) {
        super(context, handler);
        request = name + " " + beacon.uuid + " " + beacon.major + " " + beacon.minor;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        // The warning is logged before the handler's own failure handling runs.
        Logger.w(Config.TAG, "Failed: " + request);
        super.onFailure(statusCode, headers, responseBody, error);
    }
}
