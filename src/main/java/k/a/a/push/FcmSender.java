/*
 * Sends an upstream FCM message by building the send broadcast directly, on an AsyncTask
 * background thread. The message goes to "<senderId>@fcm.googleapis.com" with a unique id, a
 * 600-second TTL and a copy of the given data. It is sent as an ordered broadcast to the
 * com.google.android.gms package. The only shared state is the static counter and the contextRef
 * field.
 */
package k.a.a.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;

import ie.imobile.extremepush.google.XPFirebaseMessagingService;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.messaging.core.util.LogUtils;
import sdk.messaging.core.util.PreferenceUtils;

/**
 * Sends upstream messages through FCM.
 */
public class FcmSender {

    public static final String TAG = XPFirebaseMessagingService.class.getSimpleName();
    public static AtomicInteger messageCounter = new AtomicInteger(); // to make sure that message ids are unique
    public WeakReference<Context> contextRef; // reference to get context with no memory leak

    public void sendFcmMessage(final Context context, final Map<String, String> data) {
        // Replaced on every call. It holds the application context, which outlives every task, so
        // each task reads the same live context.
        contextRef = new WeakReference<>(context.getApplicationContext());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                LogUtils.debug(TAG, data.toString());
                // Ids take the form deviceId-millis-n; the counter keeps two sends in the same
                // millisecond apart, for example dev-1000-1 and dev-1000-2.
                String msgId = PreferenceUtils.getDeviceId(contextRef.get()) + "-" + System.currentTimeMillis() + "-" + messageCounter.incrementAndGet();

                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                String to = PreferenceUtils.getSenderId(contextRef.get()) + "@fcm.googleapis.com";
                // The TTL is in seconds and is sent as the string "600" under google.ttl.
                int timeToLive = 600;

                Bundle bundle = new Bundle();
                androidx.collection.ArrayMap<String, String> dataMap = new androidx.collection.ArrayMap<>();
                if (TextUtils.isEmpty(to)) {
                    String valueOf = String.valueOf(to);
                    throw new IllegalArgumentException(valueOf.length() != 0 ? "Invalid to: ".concat(valueOf) : new String("Invalid to: "));
                }
                bundle.putString("google.to", to);
                bundle.putString("google.message_id", msgId);

                dataMap.clear();
                dataMap.putAll(data);
                bundle.putString("google.ttl", String.valueOf(timeToLive));
                Bundle bundle2 = new Bundle();
                // Data entries go into bundle2 first and bundle is applied over them afterwards.
                // So google.to, google.message_id and google.ttl override any data keys with the
                // same names.
                for (Map.Entry entry : dataMap.entrySet()) {
                    bundle2.putString((String) entry.getKey(), (String) entry.getValue());
                }
                bundle2.putAll(bundle);
                bundle.remove("from");

                Objects.requireNonNull(firebaseMessaging);
                if (TextUtils.isEmpty(bundle2.getString("google.to"))) {
                    throw new IllegalArgumentException("Missing 'to'");
                }
                Intent intent = new Intent("com.google.android.gcm.intent.SEND");
                Intent intent2 = new Intent();
                intent2.setPackage("com.google.example.invalidpackage");
                // The app extra is a broadcast PendingIntent; FLAG_IMMUTABLE is passed only on
                // Android M and later, with 0 used below that.
                intent.putExtra("app", PendingIntent.getBroadcast(contextRef.get().getApplicationContext(), 0, intent2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
                intent.setPackage("com.google.android.gms");
                intent.putExtras(bundle2);
                // Only receivers holding the GTALK_SERVICE permission get this broadcast. The
                // result is not awaited, so "Sent message" only means the broadcast was issued.
                contextRef.get().getApplicationContext().sendOrderedBroadcast(intent, "com.google.android.gtalkservice.permission.GTALK_SERVICE");
                return "Sent message";
            }

            @Override
            protected void onPostExecute(String msg) {
                LogUtils.debug(TAG, msg);
            }
        }.execute(null, null, null);
    }
}
