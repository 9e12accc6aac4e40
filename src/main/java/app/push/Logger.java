package app.push;

/**
 * Another name of sdk.messaging.core.util.LogUtils.
 */
public class Logger extends sdk.messaging.core.util.LogUtils {}
