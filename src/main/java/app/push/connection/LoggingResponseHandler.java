/*
 * Adds nothing to ResponseHandler; replies and failures are logged exactly as there.
 */
package app.push.connection;

/** Another name of ResponseHandler. */
public class LoggingResponseHandler extends ResponseHandler {
    public LoggingResponseHandler(String tag, String message) {
        super(tag, message);
    }
}
