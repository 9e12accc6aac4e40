/*
 * Checks the notification channels the app creates. At start, the default and priority channels
 * are named after the app label. A name stored in preferences replaces the label. When the
 * push_allow_dots boolean resource is false, a separate "_nd" channel pair is created. Names are
 * read back through the system NotificationManager, which Robolectric keeps per test.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.premierbet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.messaging.core.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final String label = app.getString(R.string.app_name);

    private String name(String channelId) {
        return manager.getNotificationChannel(channelId).getName().toString();
    }

    @Test
    public void startCreatesTheChannelsNamedAfterTheApp() {
        // No test step calls createChannels here, so these channels are expected to exist from
        // application start.
        assertEquals(label, name("xp_default_channel"));
        assertEquals("priority_" + label, name("xp_priority_channel"));
    }

    @Test
    public void aStoredChannelNameOverridesTheLabel() {
        PreferenceUtils.preferences(app).edit().putString("SHARED_NOTIFICATION_CHANNEL_NAME", "Offers").commit();
        // Deleting the channel first makes createChannels create it anew, so its name comes from
        // the stored preference rather than the earlier label.
        manager.deleteNotificationChannel("xp_default_channel");
        NotificationChannels.createChannels(app);
        assertEquals("Offers", name("xp_default_channel"));
    }

    @Test
    public void withoutDotsTheChannelsAreTheNoDotsOnes() {
        Resources resources = app.getResources();
        // Resources subclass that reports push_allow_dots as false and delegates every other
        // boolean lookup to the real resources.
        Resources noDots = new Resources(app.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.push_allow_dots && super.getBoolean(id);
            }
        };
        // The wrapper hands createChannels the altered resources while keeping the rest of the
        // application context.
        NotificationChannels.createChannels(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return noDots;
            }
        });
        assertEquals(label + "_nd", name("xp_nd_channel"));
        assertEquals("priority_" + label + "_nd", name("xp_nd_priority_channel"));
        // The no-dots default channel is expected to have badges turned off.
        assertFalse(manager.getNotificationChannel("xp_nd_channel").canShowBadge());
    }
}
