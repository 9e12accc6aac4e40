/*
 * Checks that FcmSender broadcasts an upstream message to the Play services package. The device
 * id, read from preferences, is used as the prefix of the message id.
 */
package k.a.a.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import sdk.messaging.core.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class FcmSenderTest {
    @Test
    public void broadcastsTheUpstreamMessageToPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.preferences(app).edit().putString("device_id", "device-7").commit();
        // Running AsyncTask work inline on the calling thread, and then idling the main looper,
        // lets the whole send finish before the broadcasts are inspected.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new FcmSender().sendFcmMessage(app, Map.of("action", "hit"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.google.android.gcm.intent.SEND".equals(intent.getAction())).findFirst().get();
        assertEquals("com.google.android.gms", sent.getPackage());
        // The recipient is the sender id with @fcm.googleapis.com appended, and the time-to-live
        // is sent as the string "600".
        assertEquals(PreferenceUtils.getSenderId(app) + "@fcm.googleapis.com", sent.getStringExtra("google.to"));
        assertTrue(sent.getStringExtra("google.message_id").startsWith("device-7-"));
        assertEquals("600", sent.getStringExtra("google.ttl"));
        // The entries of the payload map are copied onto the intent as string extras.
        assertEquals("hit", sent.getStringExtra("action"));
    }
}
