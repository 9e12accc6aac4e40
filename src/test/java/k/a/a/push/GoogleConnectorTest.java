/*
 * Checks that GoogleConnector finishes connecting only when the main looper runs, and that it then
 * posts exactly one GoogleApiClientConnectedEvent. The test object itself subscribes on the event
 * bus to count these events.
 */
package k.a.a.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import ie.imobile.extremepush.api.model.events.GoogleApiClientConnectedEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.core.PayloadBuilder;

@RunWith(RobolectricTestRunner.class)
public class GoogleConnectorTest {
    private final List<GoogleApiClientConnectedEvent> connected = new ArrayList<>();

    @Subscribe
    public void onConnected(GoogleApiClientConnectedEvent event) {
        connected.add(event);
    }

    @Test
    public void connectsOnTheMainLooperAndPostsTheConnectedEvent() {
        // Idling before the connector is reset clears out posts left over from the application's
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleConnector.instance = null;
        GoogleConnector connector = GoogleConnector.create(RuntimeEnvironment.getApplication());
        // Registration happens before the connect call, so an event posted during the idle is not
        // missed.
        PayloadBuilder.getEventBus().register(this);
        connector.googleApiClient.d();
        // The connect call only posts the callbacks, so the connector is not yet connected at this
        // point.
        assertFalse(connector.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering before the assertions keeps the bus from holding this test object
        // afterwards.
        PayloadBuilder.getEventBus().unregister(this);
        assertTrue(connector.isConnected());
        assertEquals(1, connected.size());
    }
}
