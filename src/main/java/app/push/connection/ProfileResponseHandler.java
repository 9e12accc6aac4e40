/*
 * Ends one profile update. On success it records each sent field so later profile diffs skip it.
 * On success or failure it clears the manager's updating flag and starts the next queued update.
 */
package app.push.connection;

import android.content.Context;
import android.content.SharedPreferences;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import sdk.messaging.core.util.PreferenceUtils;

/**
 * Marks the sent profile fields as taken (the "profile." keys that profileMap compares with), then
 * lets the next queued profile update go.
 */
public class ProfileResponseHandler extends ResponseHandler {
    public final Context context;
    public final Map<String, String> params;

    public ProfileResponseHandler(Context context, Map<String, String> params) {
        super(Config.TAG, "Profile update failed: ");
        this.context = context;
        this.params = params;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        SharedPreferences.Editor editor = PreferenceUtils.preferences(context).edit();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // For example, a sent language "en" is stored as "profile.language" = "en", so
            // profileMap drops language while the locale stays the same.
            editor.putString("profile." + entry.getKey(), entry.getValue());
        }
        editor.apply();
        next();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        // Failed fields are not recorded, so the next profileMap still includes them.
        super.onFailure(statusCode, headers, responseBody, error);
        next();
    }

    private void next() {
        ConnectionManager.getInstance().updating = false;
        ConnectionManager.getInstance().processUpdateQueue();
    }
}
