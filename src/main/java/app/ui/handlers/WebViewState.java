package app.ui.handlers;

/**
 * The states the main screen can be in, from access denial to visible web content.
 */
public enum WebViewState {
    ACCESS_DENIED,
    NO_INTERNET_LAUNCH,
    NO_INTERNET,
    CLEAR,
    WEB_VISIBLE
}
