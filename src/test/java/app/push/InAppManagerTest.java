/*
 * Tests that the in-app message manager shows queued messages one at a time in a popup over the
 * resumed activity, and drops a message when no activity is resumed. Each test reads what is shown
 * through the static web view of InAppPopup and its last loaded URL. The first test finishes the
 * page load by hand, dismisses the popup window, and uses an Otto subscription on the event bus to
 * check that one close event is posted and the next queued URL is then loaded.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.premierbet.App;
import com.squareup.otto.Subscribe;

import ie.imobile.extremepush.api.model.Message;
import ie.imobile.extremepush.api.model.events.CloseInAppEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.inapp.InAppPopup;
import app.push.core.PayloadBuilder;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {
    /**
     * The manager comes from the running application object, so its queue and popup state are the
     * ones the app itself uses.
     */
    private final InAppManager manager = ((App) RuntimeEnvironment.getApplication()).inAppManager;
    /**
     * Filled by onClose only while this test object is registered on the event bus.
     */
    private final List<CloseInAppEvent> closed = new ArrayList<>();

    @Subscribe
    public void onClose(CloseInAppEvent event) {
        closed.add(event);
    }

    private static Message message(String url) {
        Message message = new Message();
        message.inapp = url;
        return message;
    }

    private static String shownUrl() {
        return shadowOf(InAppPopup.webView).getLastLoadedUrl();
    }

    @Test
    public void showsQueuedMessagesOneAtATimeOverTheResumedActivity() {
        Robolectric.buildActivity(Activity.class).setup();
        manager.enqueue(message("https://inapp.example/first"));
        manager.enqueue(message("https://inapp.example/second"));
        assertEquals("https://inapp.example/first", shownUrl());

        WebView webView = InAppPopup.webView;
        // Robolectric does not load pages, so the client's onPageFinished is called by hand; the
        // test expects the popup window to be showing only after this.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shownUrl());
        PopupWindow window = manager.popups.get(0).second.window;
        assertTrue(window.isShowing());

        // Registering only around the dismiss call limits the recorded close events to the one
        // that dismissal posts.
        PayloadBuilder.getEventBus().register(this);
        window.dismiss();
        PayloadBuilder.getEventBus().unregister(this);
        assertEquals(1, closed.size());
        assertEquals("https://inapp.example/second", shownUrl());
    }

    @Test
    public void dropsAMessageWhenNoActivityIsResumedAndShowsTheNextOne() {
        // No activity has been built yet in this test, so the message finds none resumed; the
        // assertions expect no active popup and no pending task, so it is dropped, not held.
        manager.enqueue(message("https://inapp.example/dropped"));
        assertFalse(manager.popupActive);
        assertTrue(manager.pendingTasks.isEmpty());

        Robolectric.buildActivity(Activity.class).setup();
        manager.enqueue(message("https://inapp.example/shown"));
        assertEquals("https://inapp.example/shown", shownUrl());
    }
}
