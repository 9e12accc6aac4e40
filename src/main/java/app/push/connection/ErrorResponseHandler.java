package app.push.connection;

import android.content.Context;

/** Logs failed hits under the given message. */
public class ErrorResponseHandler extends ResponseHandler {
    public ErrorResponseHandler(Context context, String tag, String message) {
        super(tag, message);
    }
}
