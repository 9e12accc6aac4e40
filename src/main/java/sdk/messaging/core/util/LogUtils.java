/*
 * Thin wrappers over android.util.Log at debug, warning and error levels; d is another name for
 * debug.
 */
package sdk.messaging.core.util;

import android.util.Log;

/**
 * The push client's one log helper; app.push.core.util.Logger is its other name.
 */
public class LogUtils {
    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text null, so Log always gets a string.
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * The throwable's own string serves as the message, and its stack trace is logged with it.
     */
    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
