package app.push.connection;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.push.core.util.Logger;

/**
 * A push API reply handler that logs: the reply on success, the message on failure. Built on a
 * looper thread (the reply comes back there).
 */
public class ResponseHandler extends TextHttpResponseHandler {
    public final String tag;
    public final String message;

    public ResponseHandler(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        Logger.d(tag, "Reply " + statusCode + ": " + responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        Logger.error(tag, message + statusCode + " " + responseBody, error);
    }
}
