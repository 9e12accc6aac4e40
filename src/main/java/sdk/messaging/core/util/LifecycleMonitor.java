/*
 * Relays Application activity lifecycle callbacks to a list of listeners. App registers the single
 * instance with the application and adds listeners to it. Each created, resumed, paused or
 * destroyed callback calls the matching method on every listener in list order, while started,
 * stopped and save-state callbacks go nowhere.
 */
package sdk.messaging.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the application's activity lifecycle callbacks on to the push client's listeners.
 */
public class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    public static LifecycleMonitor instance;

    /**
     * With a copy-on-write list, a listener can be added or removed during a callback; the running
     * loop keeps iterating the snapshot it started with.
     */
    public final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new LifecycleMonitor();
        }
        return instance;
    }

    /**
     * Empty default methods let a listener override only the callbacks it needs, as App does with
     * onActivityResumed.
     */
    public interface ActivityListener {
        default void onActivityCreated(Activity activity) { }

        default void onActivityResumed(Activity activity) { }

        default void onActivityPaused(Activity activity) { }

        default void onActivityDestroyed(Activity activity) { }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityListener listener : listeners) listener.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityListener listener : listeners) listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener listener : listeners) listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityListener listener : listeners) listener.onActivityDestroyed(activity);
    }
}
