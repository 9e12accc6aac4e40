package app.push.connection;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.push.core.util.Logger;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The "locations" of a locations reply; empty when the reply can't be read. */
    public static JSONArray parse(String reply, Context context) {
        try {
            return new JSONObject(reply).getJSONArray("locations");
        } catch (JSONException e) {
            Logger.w(Config.TAG, "Unreadable locations: " + e);
            return new JSONArray();
        }
    }
}
