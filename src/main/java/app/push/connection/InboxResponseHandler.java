/*
 * Saves the "messages" array of a successful inbox reply as JSON text under the "inbox"
 * preference.
 */
package app.push.connection;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.messaging.core.util.PreferenceUtils;

/** Keeps the inbox messages of the reply. */
public class InboxResponseHandler extends ResponseHandler {
    public final Context context;

    public InboxResponseHandler(Context context) {
        super(Config.TAG, "Inbox failed: ");
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        try {
            // The array is written back out with toString, so the stored text is a JSON array. A
            // reply without such an array goes to onFailure and keeps the old inbox.
            String messages = new JSONObject(responseBody).getJSONArray("messages").toString();
            PreferenceUtils.preferences(context).edit().putString("inbox", messages).apply();
        } catch (JSONException e) {
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
