/*
 * Keeps a first-in, first-out queue of in-app messages and shows at most one popup at a time,
 * gated by popupActive. enqueue adds a ShowPopupTask and calls showNext. showNext runs the head
 * task only when no popup is active. The task shows the message on the activity held in the
 * currentActivity field and then sets the flag. handleCloseInApp, an Otto bus subscriber, clears
 * the flag and moves the queue on. showPopup builds a web-view popup from the message's in-app
 * URL, writes the shared static fields of InAppPopup, and records the popup so findPopup can look
 * it up by activity.
 */
package app.push;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.premierbet.R;

import ie.imobile.extremepush.api.model.Message;
import ie.imobile.extremepush.api.model.events.CloseInAppEvent;

import app.push.inapp.InAppPopup;
import app.push.inapp.PopupDismissListener;
import app.push.inapp.PopupWebClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

import sdk.messaging.core.util.LogUtils;

/**
 * Queues in-app messages and shows them as popups
 */
public class InAppManager {

    /**
     * True from a ShowPopupTask run until the next CloseInAppEvent; while it is set, showNext
     * leaves the queue untouched.
     */
    public boolean popupActive;

    public static boolean dialogVisible = false;
    public static boolean dialogPaused = false;

    public Message currentMessage;
    public String inAppUrl;
    /**
     * Read by ShowPopupTask to choose where to show. It starts with an empty reference, so a task
     * that runs before it is set finds no activity.
     */
    public WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public InAppPopup currentPopup;

    /**
     * Replaced with a new list on each showPopup call, so it holds only the entry from the latest
     * call.
     */
    public ArrayList<Pair<WeakReference<Activity>, InAppPopup>> popups = new ArrayList<>();

    /**
     * Inner, not static, so subclasses can reach the manager's fields and showPopup directly.
     */
    public abstract class QueuedTask {
        public void execute() { }
    }

    public LinkedList<QueuedTask> pendingTasks;

    public InAppManager() {
        pendingTasks = new LinkedList<>();
    }

    /**
     * If a popup is already active, the message waits in the queue until a close event calls
     * showNext.
     */
    public void enqueue(Message message) {
        QueuedTask task = new ShowPopupTask(message);
        pendingTasks.offer(task);
        showNext();
    }

    public final void showNext() {
        if (popupActive) return;
        // poll removes the task before execute runs, so a task that returns early is dropped, not
        // retried.
        QueuedTask task = pendingTasks.poll();
        if (task == null) return;
        task.execute();
    }

    /**
     * startInMenu becomes InAppPopup.dismissible. activity must be non-null because findViewById
     * is called on it directly.
     */
    public final void showPopup(final Activity activity, final Message message, final boolean startInMenu) {
        final WeakReference<Activity> currentActivity = new WeakReference<>(activity);
        popups = new ArrayList<>();

        Activity activity2 = currentActivity.get();

        LogUtils.debug(InAppPopup.TAG, "PopupDialog ShowInApp");

        // These are static fields of InAppPopup, shared by all popups, so each call overwrites the
        // values set by the previous one.
        InAppPopup.shown = true;
        InAppPopup.dismissible = startInMenu;
        InAppPopup.activityRef = new WeakReference<>(activity2);
        InAppPopup.message = message;

        InAppPopup.parentRef = new WeakReference<>(activity2.findViewById(android.R.id.content));

        LayoutInflater inflater = activity2.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.xpush_big_banner, null);
        InAppPopup.webView = (WebView) layout.findViewById(R.id.banner_webview);
        InAppPopup.webView.getSettings().setJavaScriptEnabled(true);
        InAppPopup.webView.loadUrl(message.inapp);
        InAppPopup.webView.setBackgroundColor(Color.TRANSPARENT);
        InAppPopup.webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        InAppPopup.BannerWindow pw = new InAppPopup.BannerWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOnDismissListener(new PopupDismissListener());

        // When the content view is missing, flags stay 0 and the saved visibility is 0. Otherwise
        // the current visibility is saved and the immersive full-screen flags are passed on.
        int flags = 0;
        if (InAppPopup.parentRef.get() != null) {
            InAppPopup.savedSystemUiVisibility = InAppPopup.parentRef.get().getSystemUiVisibility();
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            InAppPopup.savedSystemUiVisibility = 0;
        }
        // pw is not shown here. It goes to PopupWebClient with the flags and the message.
        PopupWebClient webClient = new PopupWebClient(activity2, pw, flags, message);
        InAppPopup.webView.setWebViewClient(webClient);

        InAppPopup popup = new InAppPopup(pw);
        Pair<WeakReference<Activity>, InAppPopup> entry =
                new Pair<>(new WeakReference<>(activity), popup);
        popups.add(entry);
    }

    /**
     * Linear scan comparing activity.equals against each entry's referenced activity. It returns
     * the first match, or null. activity must not be null.
     */
    public final InAppPopup findPopup(Activity activity) {
        Pair<WeakReference<Activity>, InAppPopup> info = null;
        for (Pair<WeakReference<Activity>, InAppPopup> entry : popups) {
            Activity activity2 = entry.first.get();
            if (activity.equals(activity2)) {
                info = entry;
                break;
            }
        }

        if (info == null) return null;

        return info.second;
    }

    @com.squareup.otto.Subscribe
    public void handleCloseInApp(CloseInAppEvent ce) {
        // Clearing the flag first lets showNext run the next queued task.
        popupActive = false;
        showNext();
    }

    public class ShowPopupTask extends QueuedTask {

        public ShowPopupTask(Message message) {
            this.message = message;
        }

        public Message message;


        @Override
        public void execute() {
            // Uses the manager's field, not an activity passed in. If it is unset or cleared,
            // nothing shows and popupActive stays false.
            Activity activity = currentActivity.get();
            if (activity == null) return;
            showPopup(activity, message, false);
            // Set only after showPopup returns, so an exception there leaves the flag false.
            popupActive = true;
        }
    }
}
