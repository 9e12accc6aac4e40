/*
 * Named display states for the web screen: banned country, web view error, lost connection,
 * loading and hidden splash.
 */
package app.ui.handlers;

public enum WebViewState {
    COUNTRY_BANNED,
    WEB_VIEW_ERROR,
    INTERNET_LOST_SNACK,
    LOADING_WEB,
    HIDE_SPLASH
}
