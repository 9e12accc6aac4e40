package sdk.messaging.core;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The application context the location code works with; LocationMonitor sets it.
 */
public class AppContextHolder {
    public static WeakReference<Context> contextRef = new WeakReference<>(null);
}
