/*
 * Shows an in-app popup only once its WebView page has finished loading: the client holds the
 * activity weakly, then applies the given system UI flags to the activity's content view and
 * centres the window over it.
 */
package app.push.inapp;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import ie.imobile.extremepush.api.model.Message;

import java.lang.ref.WeakReference;

/**
 * Shows the popup window over the activity's content once the message's page has loaded, with the
 * given system UI flags.
 */
public class PopupWebClient extends WebViewClient {
    private final WeakReference<Activity> activityRef;
    private final PopupWindow window;
    private final int flags;

    public PopupWebClient(Activity activity, PopupWindow window, int flags, Message message) {
        this.activityRef = new WeakReference<>(activity);
        this.window = window;
        this.flags = flags;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Activity activity = activityRef.get();
        // A finishing or collected activity can't host the window, and a page that reports
        // finishing again must not show the window a second time.
        if (activity == null || activity.isFinishing() || window.isShowing()) return;
        View parent = activity.findViewById(android.R.id.content);
        parent.setSystemUiVisibility(flags);
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
