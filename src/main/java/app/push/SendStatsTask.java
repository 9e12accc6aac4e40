/*
 * Posts a statistics map as JSON to the "/push/api/deviceStatistics" endpoint. After a success
 * with a non-empty body, or any failure, it merges the map with the stored statistics and passes
 * it back to StatsManager.sendStats. StatsManager.sending is cleared on each path that ends
 * without another send: no device ID, a null entity, a caught exception, or an empty success body.
 */
package app.push;

import android.content.Context;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import app.push.core.PayloadBuilder;
import app.push.connection.Config;
import app.push.connection.ConnectionManager;
import app.push.connection.ResponseHandler;
import app.push.connection.StringUtils;

import com.shared.text.helpers.StringHelpers;

import org.json.JSONException;

import sdk.messaging.core.util.LogUtils;
import sdk.messaging.core.util.PreferenceUtils;

/**
 * Runnable task that sends device statistics to the push API
 */
public final class SendStatsTask implements Runnable {
    /**
     * Held weakly. run casts get() to Context and may therefore work with null.
     */
    public final WeakReference contextRef;
    public final Map stats;

    public SendStatsTask(WeakReference weakReference, Map map) {
        this.contextRef = weakReference;
        this.stats = map;
    }

    @Override
    public void run() {
        ConnectionManager.getInstance();
        Context context = (Context) this.contextRef.get();
        ResponseHandler handler = new ResponseHandler(StatsManager.TAG, "Failed to send statistics: ") {
            @Override
            public void onSuccess(int i, Header[] headerArr, String str) {
                if (StringUtils.isNullOrEmpty(str)) {
                    StatsManager.sending = false;
                    return;
                }
                // TreeMap orders the keys. The loaded stats are put second, so on an equal key
                // they replace this task's value.
                TreeMap treeMap = new TreeMap();
                treeMap.putAll(SendStatsTask.this.stats);
                treeMap.putAll(StatsManager.loadStats(SendStatsTask.this.contextRef));
                StatsManager.sendStats(SendStatsTask.this.contextRef, treeMap, null, null, -1);
            }

            @Override
            public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
                TreeMap treeMap = new TreeMap();
                treeMap.putAll(SendStatsTask.this.stats);
                treeMap.putAll(StatsManager.loadStats(SendStatsTask.this.contextRef));
                StatsManager.sendStats(SendStatsTask.this.contextRef, treeMap, null, null, -1);
            }
        };
        // An empty device ID means no request is built or sent.
        if (PreferenceUtils.getDeviceId(context).isEmpty()) {
            StatsManager.sending = false;
        } else {
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/deviceStatistics");
            try {
                Config.configureClient(context);
                StringEntity entity = PayloadBuilder.buildStatsEntity(context, this.stats);
                // Going by the log text, a null entity means only zero-length sessions were
                // present, so nothing is posted.
                if (entity == null) {
                    LogUtils.debug(Config.TAG, "Sessions of 0-second-duration have been ignored");
                    StatsManager.sending = false;
                } else {
                    Config.httpClient.post(null, url, entity, "application/json", handler);
                    LogUtils.debug(Config.TAG, "Sent request to: " + url);
                }
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                StatsManager.sending = false;
                LogUtils.debug(Config.TAG, e.toString());
            }
        }
    }
}
