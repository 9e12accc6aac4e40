/*
 * Holds the log tag shared by the hit queues and senders.
 */
package app.push.connection;

public class HitSenderConfig {
    public static final String TAG = "HitSender";
}
