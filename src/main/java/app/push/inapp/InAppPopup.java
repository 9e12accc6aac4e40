package app.push.inapp;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import ie.imobile.extremepush.api.model.Message;

import java.lang.ref.WeakReference;

/**
 * An in-app message popup. InAppManager keeps the showing popup's state in the static fields.
 */
public class InAppPopup {
    public static final String TAG = "InAppPopup";

    public static boolean shown;
    public static boolean dismissible;
    public static WeakReference<Activity> activityRef;
    public static Message message;
    public static WeakReference<View> parentRef;
    public static WebView webView;
    /** The content view's system UI visibility from before the popup, restored on dismiss. */
    public static int savedSystemUiVisibility;

    public final BannerWindow window;

    public InAppPopup(BannerWindow window) {
        this.window = window;
    }

    /**
     * The window the message's page shows in.
     */
    public static class BannerWindow extends PopupWindow {
        public BannerWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }
    }
}
