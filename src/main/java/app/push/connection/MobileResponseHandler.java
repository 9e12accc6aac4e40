/*
 * Copies each top-level field of the mobile configuration reply into the preferences as a string.
 * Once an app key is known, it turns the connection manager on and lets the manager's waiting
 * requests go.
 */
package app.push.connection;

import android.content.Context;
import android.content.SharedPreferences;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.messaging.core.util.PreferenceUtils;

/**
 * Keeps the mobile configuration (app_key, device_id, ...) in the preferences and starts the
 * request queue that waited for it.
 */
public class MobileResponseHandler extends ResponseHandler {
    public final Context context;

    public MobileResponseHandler(Context context) {
        super(Config.TAG, "Mobile configuration failed: ");
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        try {
            JSONObject reply = new JSONObject(responseBody);
            SharedPreferences.Editor editor = PreferenceUtils.preferences(context).edit();
            for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // If any field can't be read as a string, the loop throws before apply, so no part
                // of the reply is stored.
                editor.putString(key, reply.getString(key));
            }
            editor.apply();
        } catch (JSONException e) {
            super.onFailure(statusCode, headers, responseBody, e);
            return;
        }
        // An empty app key leaves the manager off and its queue waiting, even after a good reply.
        if (!PreferenceUtils.getAppKey(context).isEmpty()) {
            ConnectionManager.getInstance().enabled = true;
            ConnectionManager.getInstance().processPendingRequests();
        }
    }
}
