package app.push;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.connection.ConnectionManager;

import sdk.messaging.core.util.LogUtils;
import sdk.messaging.core.util.PreferenceUtils;

/**
 * Sends device statistics, one SendStatsTask at a time on the push API thread. Statistics that come
 * while one is out wait in the preferences ("stats") until loadStats takes them.
 */
public class StatsManager {
    public static final String TAG = "StatsManager";
    public static boolean sending;

    /** Takes the waiting statistics out of the preferences. */
    public static Map loadStats(WeakReference contextRef) {
        Map<String, String> stats = new TreeMap<>();
        Context context = (Context) contextRef.get();
        if (context == null) return stats;
        try {
            JSONObject stored = new JSONObject(PreferenceUtils.preferences(context).getString("stats", "{}"));
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                stats.put(key, stored.getString(key));
            }
        } catch (JSONException e) {
            LogUtils.debug(TAG, e.toString());
        }
        PreferenceUtils.preferences(context).edit().remove("stats").apply();
        return stats;
    }

    /**
     * Sends stats, with key=value added when a key is given, after delayMs (none when negative). A
     * new statistic that comes while a send is out waits for loadStats.
     */
    public static void sendStats(WeakReference contextRef, Map stats, String key, String value, long delayMs) {
        Context context = (Context) contextRef.get();
        if (context == null) {
            sending = false;
            return;
        }
        if (key != null) {
            stats.put(key, value);
            if (sending) {
                Map waiting = loadStats(contextRef);
                waiting.putAll(stats);
                PreferenceUtils.preferences(context).edit().putString("stats", new JSONObject(waiting).toString()).apply();
                return;
            }
        }
        sending = true;
        new Handler(ConnectionManager.getInstance().apiThread.getLooper())
                .postDelayed(new SendStatsTask(contextRef, stats), Math.max(delayMs, 0));
    }
}
