package app.push;

/**
 * Another name of sdk.messaging.core.util.PreferenceUtils.
 */
public class Utils extends sdk.messaging.core.util.PreferenceUtils {}
