/*
 * Turns a successful redeem reply into a long toast of its "message" text. A reply that is not
 * JSON, or that lacks that field, is logged through the failure path instead.
 */
package app.push.connection;

import android.content.Context;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the message of a redeem reply. */
public class ActionResponseHandler extends ResponseHandler {
    public final Context context;

    public ActionResponseHandler(Context context) {
        super(Config.TAG, "Action redeem failed: ");
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        try {
            // Both the parse and getString can throw JSONException, so nothing is shown unless the
            // whole reply reads.
            Toast.makeText(context, new JSONObject(responseBody).getString("message"), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
