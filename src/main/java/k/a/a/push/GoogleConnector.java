/*
 * Builds and owns one Google API client for the API g_2.a, with this object registered as both its
 * connection callback and its failure listener. The client is exposed through a singleton that
 * must be created once before get is used. It also listens to activity lifecycle events through
 * LifecycleMonitor and calls d() on resume when neither i() nor j() holds. On connection, l posts
 * GoogleApiClientConnectedEvent and, on Android O and later, starts
 * GeofenceManager.beginLocationMonitoring. On failure h posts GoogleApiClientFailedEvent, and on
 * suspension f calls d() again.
 */
package k.a.a.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import i.b.a.b.e.e;
import i.b.a.b.e.k.c;
import i.b.a.b.e.k.h.g0;
import i.b.a.b.e.k.h.x1;
import i.b.a.b.i.g_2;
import i.b.a.b.k.d;

import ie.imobile.extremepush.api.model.events.GoogleApiClientConnectedEvent;
import ie.imobile.extremepush.api.model.events.GoogleApiClientFailedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import app.push.core.PayloadBuilder;
import k.a.a.location.GeofenceManager;
import sdk.messaging.core.util.LifecycleMonitor;
import sdk.messaging.core.util.LogUtils;

/**
 * Holds GoogleApiClient connection.
 */
public class GoogleConnector implements c.a, c.b, LifecycleMonitor.ActivityListener {
    public static final String TAG = "GoogleConnector";

    public static GoogleConnector instance;
    /**
     * A second call throws IllegalStateException, so callers check isCreated first, as
     * GeofenceManager.startLocation does.
     */
    public static GoogleConnector create(Context context) {
        if (instance == null) {
            instance = new GoogleConnector(context);
        } else {
            throw new IllegalStateException("GoogleConnector already created.");
        }
        return instance;
    }

    /**
     * Throws before create; callers here either check isCreated first or call it inside a try that
     * catches Exception.
     */
    public static GoogleConnector get() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("GoogleConnector wasn't created.");
        }
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public final c googleApiClient;

    /**
     * Assembles the client step by step: register the API and both listeners, build client
     * settings, create one client per API, check the sign-in rules, then construct g0 and add it
     * to the shared set c.a_4.
     */
    public GoogleConnector(Context context) {
        c.a connectionCallbacks = this;
        c.b connectionFailedListener = this;

        Set impliedScopes = new HashSet<>();
        Set scopes = new HashSet<>();
        androidx.collection.ArrayMap optionalApiSettings = new androidx.collection.ArrayMap<>();
        Map<i.b.a.b.e.k.a, Object> clientOptions = new androidx.collection.ArrayMap<>();
        e googleApiAvailability = e.d;
        i.b.a.b.e.k.a.a_2<i.b.a.b.k.b.a, i.b.a.b.k.a> clock = d.c;
        ArrayList<c.a> connectedCallbacks = new ArrayList<>();
        ArrayList<c.b> failedConnections = new ArrayList<>();

        // The main looper is handed to both the per-API client and g0.
        Looper looper = context.getMainLooper();
        String packageName = context.getPackageName();

        String clientClassName = context.getClass().getName();
        i.b.a.b.e.k.a api = g_2.a;
        i.b.a.b.c.a.m(api, "Api must not be null");
        clientOptions.put(api, null);
        i.b.a.b.c.a.m(api.a_4, "Base client builder must not be null");
        // Both scope sets stay empty, so the scope equality check further down always passes.
        List list = Collections.emptyList();
        scopes.addAll(list);
        impliedScopes.addAll(list);
        i.b.a.b.c.a.m(connectionCallbacks, "Listener must not be null");
        connectedCallbacks.add(connectionCallbacks);
        i.b.a.b.c.a.m(connectionFailedListener, "Listener must not be null");
        failedConnections.add(connectionFailedListener);
        i.b.a.b.c.a.e(!clientOptions.isEmpty(), "must call addApi() to add at least one API");


        // clientOptions holds only g_2.a, so the sign-in options stay at the default b unless that
        // key is d.e.
        i.b.a.b.k.a signInOptions = i.b.a.b.k.a.b;
        i.b.a.b.e.k.a<i.b.a.b.k.a> signInApi = d.e;
        if (clientOptions.containsKey(signInApi)) {
            signInOptions = (i.b.a.b.k.a) clientOptions.get(signInApi);
        }
        i.b.a.b.e.l.d clientSettings = new i.b.a.b.e.l.d(null, impliedScopes, optionalApiSettings, 0, null, packageName, clientClassName, signInOptions);

        Map map = clientSettings.d;
        androidx.collection.ArrayMap isOptionalByApi = new androidx.collection.ArrayMap<>();
        androidx.collection.ArrayMap clientsByKey = new androidx.collection.ArrayMap<>();
        ArrayList<x1> callbacks = new ArrayList<>();
        i.b.a.b.e.k.a signInRequiredApi = null;
        for (i.b.a.b.e.k.a currentApi : clientOptions.keySet()) {
            Object options = clientOptions.get(currentApi);
            // isOptional is true only when the client settings map d has an entry for the API.
            boolean isOptional = map.get(currentApi) != null;
            isOptionalByApi.put(currentApi, isOptional);
            x1 callback = new x1(currentApi, isOptional);
            callbacks.add(callback);
            i.b.a.b.e.k.a.a_2 abstractClientBuilder = currentApi.a_4;
            Objects.requireNonNull(abstractClientBuilder, "null reference");
            i.b.a.b.e.k.a.f_2 client = abstractClientBuilder.a(context, looper, clientSettings, options, callback, callback);
            clientsByKey.put(currentApi.b, client);
            // At most one API may report e(); a second one throws "X cannot be used with Y". The
            // builder capacity is exact, since " cannot be used with " is 21 characters.
            if (client.e()) {
                if (signInRequiredApi != null) {
                    String valueOf = String.valueOf(currentApi.c);
                    String valueOf2 = String.valueOf(signInRequiredApi.c);
                    throw new IllegalStateException(new StringBuilder(String.valueOf(valueOf).length() + 21 + String.valueOf(valueOf2).length()).append(valueOf).append(" cannot be used with ").append(valueOf2).toString());
                }
                signInRequiredApi = currentApi;
            }
        }
        if (signInRequiredApi != null) {
            boolean equals = impliedScopes.equals(scopes);
            Object[] objArr = {signInRequiredApi.c};
            if (!equals) {
                throw new IllegalStateException(String.format("Must not set scopes in GoogleApiClient.Builder when using %s. Set account in GoogleSignInOptions.Builder instead.", objArr));
            }
        }
        int m = g0.m(clientsByKey.values(), true);
        ReentrantLock reentrantLock = new ReentrantLock();
        g0 apiClient = new g0(context, reentrantLock, looper, clientSettings, googleApiAvailability, clock, isOptionalByApi, connectedCallbacks, failedConnections, clientsByKey, -1, m, callbacks);
        // The new client is added to the static set c.a_4 while holding that set's lock.
        Set<c> set = c.a_4;
        synchronized (set) {
            set.add(apiClient);
        }
        this.googleApiClient = apiClient;

        // add lifecycle events to google api connector
        LifecycleMonitor.getInstance().listeners.add(this);
    }

    public boolean isConnected() {
        return googleApiClient.i();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (googleApiClient != null) {
            // Calls d() only when neither i() nor j() is true, so resuming an already connected
            // client does nothing.
            if (!googleApiClient.i() && !googleApiClient.j()) {
                googleApiClient.d();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    @Override
    public void f(int cause) {
        // The cause value is ignored; every suspension simply calls d() again.
        LogUtils.debug(TAG, "Connection to GoogleApi suspended");
        googleApiClient.d();
    }

    @Override
    public void h(i.b.a.b.e.b result) {
        LogUtils.debug(TAG, "Connection to GoogleApi failed");
        PayloadBuilder.getEventBus().post(new GoogleApiClientFailedEvent(result));
    }

    @Override
    public void l(Bundle connectionHint) {
        PayloadBuilder.getEventBus().post(new GoogleApiClientConnectedEvent());
        // The geofence path starts only on Android O and later; below O, LocationServiceStarter
        // starts GeoLocationService instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GeofenceManager.getInstance().beginLocationMonitoring();
        }
        LogUtils.debug(TAG, "Connection to GoogleApi succeeded");
    }
}
