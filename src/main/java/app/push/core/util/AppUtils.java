package app.push.core.util;

/**
 * Another name of sdk.messaging.core.util.PreferenceUtils.
 */
public class AppUtils extends sdk.messaging.core.util.PreferenceUtils {}
