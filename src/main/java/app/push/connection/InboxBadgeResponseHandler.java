/*
 * Stores the inbox badge count from a successful reply as the int preference "inbox_badge". A
 * reply that can't be read is logged as a failure and leaves the stored count unchanged.
 */
package app.push.connection;

import android.app.Activity;
import android.content.Context;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.messaging.core.util.PreferenceUtils;

/** Keeps the inbox badge count of the reply. */
public class InboxBadgeResponseHandler extends ResponseHandler {
    public final Context context;
    public final WeakReference<Activity> activityRef;

    public InboxBadgeResponseHandler(Context context, WeakReference<Activity> activityRef) {
        super(Config.TAG, "Inbox badge failed: ");
        this.context = context;
        this.activityRef = activityRef;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        try {
            // getInt throws when "badge" is missing or not a number, so the old count is only
            // replaced by a readable one.
            int badge = new JSONObject(responseBody).getInt("badge");
            PreferenceUtils.preferences(context).edit().putInt("inbox_badge", badge).apply();
        } catch (JSONException e) {
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
