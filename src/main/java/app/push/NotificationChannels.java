/*
 * Registers two Android notification channels: a default one at default importance and a priority
 * one at high importance. The IDs, names, descriptions and badge setting all depend on
 * PreferenceUtils.allowsDots. The channel name comes from a stored override, else the app label,
 * else a fixed fallback. channelExists asks the NotificationManager whether a channel ID is known.
 */
package app.push;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;

import sdk.messaging.core.util.PreferenceUtils;

/**
 * Support for notification channels introduced in Android Oreo
 */
@TargetApi(26)
@SuppressWarnings({"above26", "WeakerAccess"})
public class NotificationChannels {

    // Returns false for a null context. Otherwise it is true only when the manager has a channel
    // with that ID.
    public static boolean channelExists(Context context, String channelId) {
        if (context == null) return false;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return (notificationManager.getNotificationChannel(channelId) != null);
    }

    public static void createChannels(Context context) {

        if (context == null) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String defaultId;
        String priorityId;
        // allowsDots is read again for names, descriptions and badges, so the four choices agree
        // only if the preference holds steady during the call.
        if (PreferenceUtils.allowsDots(context)) {
            //Channel IDs used when dots are allowed
            defaultId = "xp_default_channel";
            priorityId = "xp_priority_channel";
        } else {
            //Use the 'no dots' channel IDs
            defaultId = "xp_nd_channel";
            priorityId = "xp_nd_priority_channel";
        }

        String defaultName;
        String priorityName;
        String defaultDescription;
        String priorityDescription;

        String channelName = null;
        // The override comes from the private "gcmlib_pref" preferences. A missing key gives the
        // empty string, which falls through to the label lookup below.
        if (PreferenceUtils.hasChannelNameOverride(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
            channelName = sharedPreferences.getString("SHARED_NOTIFICATION_CHANNEL_NAME", "");
        }

        // Order: the label resource when labelRes is nonzero, else the non-localized label. If
        // that throws, for example on a null nonLocalizedLabel, the name stays "default_channel".
        if (channelName == null || channelName.equals("")) {
            channelName = "default_channel";
            try {
                ApplicationInfo appInfo = context.getApplicationInfo();
                int stringId = appInfo.labelRes;
                channelName = stringId == 0 ? appInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            } catch (Exception e) { }
        }

        defaultName = channelName;
        // Example with the name "Shop" and dots off: the default channel is named "Shop_nd" and
        // the priority one "priority_Shop_nd".
        priorityName = "priority_" + channelName;

        //If dots are not allowed, the channel names get '_nd' (no dots) appended
        if (!PreferenceUtils.allowsDots(context)) {
            defaultName += "_nd";
            priorityName += "_nd";
        }

        if (PreferenceUtils.allowsDots(context)) {
            defaultDescription = "The default notification channel used by this app";
            priorityDescription = "The priority notification channel used by this app";
        } else {
            defaultDescription = "The default notification channel used by this app, no dots";
            priorityDescription = "The priority notification channel used by this app, no dots";
        }

        //Construct the default and priority channels
        NotificationChannel defaultChannel = null;
        NotificationChannel priorityChannel = null;

        defaultChannel = new NotificationChannel(defaultId, defaultName, NotificationManager.IMPORTANCE_DEFAULT);
        priorityChannel = new NotificationChannel(priorityId, priorityName, NotificationManager.IMPORTANCE_HIGH);

        defaultChannel.setDescription(defaultDescription);
        priorityChannel.setDescription(priorityDescription);
        defaultChannel.enableLights(true);
        priorityChannel.enableLights(true);
        defaultChannel.setLightColor(Color.RED);
        priorityChannel.setLightColor(Color.RED);
        defaultChannel.enableVibration(true);
        priorityChannel.enableVibration(true);
        // Android vibration pattern in milliseconds: wait 0, vibrate 250, pause 250, vibrate 250.
        defaultChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
        priorityChannel.setVibrationPattern(new long[]{0, 250, 250, 250});

        // With dots off, both channels are built with badges disabled, which is what the "_nd" IDs
        // and names mark.
        if (!PreferenceUtils.allowsDots(context)) {
            defaultChannel.setShowBadge(false);
            priorityChannel.setShowBadge(false);
        }

        // The two ID sets are distinct, so switching the dots preference registers a separate pair
        // of channels rather than changing the old pair.
        notificationManager.createNotificationChannel(defaultChannel);
        notificationManager.createNotificationChannel(priorityChannel);
    }
}
