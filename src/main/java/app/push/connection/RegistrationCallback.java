/*
 * Receives the result of an FCM token request. When the request succeeds, it stores the token as
 * "registration_id" together with the installed app's versionCode.
 */
package app.push.connection;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.push.core.util.Logger;
import sdk.messaging.core.util.PreferenceUtils;

/** Stores the FCM token as the registration id, with the app version it belongs to. */
public class RegistrationCallback implements OnCompleteListener<String> {
    public final ConnectionManager manager;
    public final Context context;

    public RegistrationCallback(ConnectionManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task is only logged, and any token stored earlier stays.
        if (!task.isSuccessful()) {
            Logger.w(Config.TAG, "No FCM token: " + task.getException());
            return;
        }
        try {
            // The version is read before anything is written, so if the package lookup fails,
            // neither the token nor the version is stored.
            int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            PreferenceUtils.preferences(context).edit().putString("registration_id", task.getResult())
                    .putInt("SHARED_PROPERTY_APP_VERSION", version).apply();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(Config.TAG, "Could not get package name", e);
        }
    }
}
