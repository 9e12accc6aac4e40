/*
 * Holds the two shared HTTP clients and the requests that several callers send. Each request
 * builds its JSON body with PayloadBuilder, then goes through post, which makes sure the clients
 * exist, posts to the push API URL and leaves the reply to the given executor. The tags set kept
 * here goes out with every mobile configuration request. Requests are asynchronous, so these
 * methods return before any reply comes.
 */
package app.push.connection;

import android.content.Context;
import android.location.Location;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.core.PayloadBuilder;
import app.push.core.beacon.Beacon;
import app.push.core.util.Logger;
import com.shared.text.helpers.StringHelpers;

/**
 * The push API's HTTP clients and the requests that are sent from more than one place.
 */
public class Config {
    public static final String TAG = "Config";
    /** Posts to the push API. */
    public static AsyncHttpClient httpClient;
    /** Posts to the delivery URL. */
    public static AsyncHttpClient deliveryClient;
    /** The tags the app was started with; the mobile configuration request carries them. */
    public static Set<String> tags = new HashSet<>();

    public static void configureClient(Context context) {
        // Both clients are made together on the first call and kept afterwards, so later calls
        // change nothing.
        if (httpClient == null) {
            httpClient = newClient();
            deliveryClient = newClient();
        }
    }

    /**
     * Each request gets a context of its own over the client's one: parallel requests that share
     * one context read each other's connection from it, and fail.
     */
    private static AsyncHttpClient newClient() {
        // The per-request BasicHttpContext takes the client's context as its parent, so shared
        // settings still reach each request.
        return new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest request,
                                                           String contentType, ResponseHandlerInterface handler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), request, contentType, handler, context);
            }
        };
    }

    public static void setTags(Set<String> tags) {
        // A null set is stored as an empty one, so a null passed here never reaches the mobile
        // request body. Any other set is kept by reference, not copied.
        Config.tags = tags == null ? new HashSet<String>() : tags;
    }

    public static void requestMobile(Context context, RequestExecutor executor) {
        try {
            // A body that fails to build is only logged, and no request is sent.
            post(context, "/push/api/mobile", PayloadBuilder.buildMobile(context, tags), executor);
        } catch (JSONException | UnsupportedEncodingException e) {
            Logger.d(TAG, e.toString());
        }
    }

    public static void profileUpdate(Context context, RequestExecutor executor, Map<String, String> params) {
        try {
            // The update fields are sent with the device identity added. The caller's map is not
            // changed, because identity works on a copy.
            post(context, "/push/api/profileUpdate", PayloadBuilder.entity(new JSONObject(PayloadBuilder.identity(context, params))), executor);
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, e.toString());
        }
    }

    /**
     * Unlike the requests above, the location and beacon senders pass encoding errors on to their
     * caller.
     */
    public static void sendLocationHit(Context context, NamedRequestExecutor handler, String action, Location location) throws UnsupportedEncodingException {
        post(context, "/push/api/locationHit", PayloadBuilder.entity(new JSONObject(PayloadBuilder.buildLocationHit(context, action, location))), handler);
    }

    public static void sendLocationExit(Context context, NamedRequestExecutor handler, String action, Location location) throws UnsupportedEncodingException {
        post(context, "/push/api/locationExit", PayloadBuilder.entity(new JSONObject(PayloadBuilder.buildLocationExit(context, action, location))), handler);
    }

    public static void sendBeaconHit(Context context, NamedRequestExecutor handler, Beacon beacon, long timestamp) throws UnsupportedEncodingException {
        Map<String, String> body = PayloadBuilder.buildBeaconHit(context, beacon);
        // The timestamp goes out as decimal text, like every other field of the body: 1234 becomes
        // "1234".
        body.put("timestamp", String.valueOf(timestamp));
        post(context, "/push/api/iBeaconHit", PayloadBuilder.entity(new JSONObject(body)), handler);
    }

    public static void sendBeaconExit(Context context, NamedRequestExecutor handler, Beacon beacon, long timestamp) throws UnsupportedEncodingException {
        Map<String, String> body = PayloadBuilder.buildBeaconExit(context, beacon);
        body.put("timestamp", String.valueOf(timestamp));
        post(context, "/push/api/iBeaconExit", PayloadBuilder.entity(new JSONObject(body)), handler);
    }

    private static void post(Context context, String path, StringEntity entity, RequestExecutor executor) {
        // The URL is built from the path on each call, and configureClient then guarantees
        // httpClient exists before it is used.
        String url = StringHelpers.buildUrl(context, new StringBuilder(), path);
        configureClient(context);
        httpClient.post(null, url, entity, "application/json", executor);
        // Logged once the client has taken the request, not when it is answered.
        Logger.d(TAG, "Sent request to: " + url);
    }
}
