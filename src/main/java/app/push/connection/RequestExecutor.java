/*
 * Sits between the HTTP client and a ResponseHandler. Each success and failure is passed straight
 * to the wrapped handler and not logged here, so the wrapped handler alone decides what is logged
 * and stored.
 */
package app.push.connection;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

/** Takes a push API reply and hands it to the request's handler. */
public class RequestExecutor extends ResponseHandler {
    public final ResponseHandler handler;

    public RequestExecutor(Context context, ResponseHandler handler) {
        super(Config.TAG, "Request failed: ");
        this.handler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        handler.onSuccess(statusCode, headers, responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        handler.onFailure(statusCode, headers, responseBody, error);
    }
}
