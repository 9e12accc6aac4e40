/*
 * Runs the push client's network requests on one background HandlerThread. Callers wrap each
 * request as a ConnectionTask, offer it to requestQueue and post processRunnable, which drains
 * that queue on the thread while enabled is true. Profile updates go through updateQueue instead,
 * and the updating flag keeps more than one of them from being moved into requestQueue at a time.
 * initialize builds the file-backed senders in tagsQueue and impressionsQueue, which stay null
 * until then, and checks that the stored registration id still matches the installed app version,
 * possibly asking Firebase for a token. Each task holds its Context weakly, builds a JSON payload
 * and hands a response handler to the shared HTTP client, or sends some location and beacon events
 * through FCM.
 */
package app.push.connection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import ie.imobile.extremepush.api.model.ImpressionItem;
import ie.imobile.extremepush.api.model.TagItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

import app.push.core.PayloadBuilder;
import app.push.core.beacon.Beacon;
import k.a.a.push.FcmSender;
import k.a.a.location.LocationMonitor;
import app.push.core.util.AppUtils;
import app.push.core.util.Logger;
import com.shared.text.helpers.StringHelpers;

public class ConnectionManager {

    private static final String TAG = "ConnectionManager";
    /**
     * Shared instance created lazily by getInstance; processRunnable always drains this instance's
     * requestQueue, whichever object posted it.
     */
    public static ConnectionManager instance;

    /**
     * When false, processRunnable stops draining, so queued tasks wait in requestQueue until a
     * later post finds it true again; in this class only initialize sets it false, when no app key
     * is stored.
     */
    public boolean enabled = true;
    /**
     * True while a profile update has been moved into requestQueue and not yet finished; volatile
     * because ProfileUpdateTask writes it on apiThread while queueProfileUpdate reads it on the
     * caller's thread.
     */
    public volatile boolean updating = false;

    /**
     * Pending profile updates; ArrayDeque is not thread-safe, so it is only touched inside the
     * synchronized methods queueProfileUpdate and processUpdateQueue.
     */
    public ArrayDeque<ConnectionTask> updateQueue = new ArrayDeque<>();
    /**
     * Any thread may offer to this queue, while processRunnable takes from it on apiThread, so
     * tasks run one after another in the order they were offered.
     */
    public BlockingQueue<ConnectionTask> requestQueue = new LinkedBlockingQueue<>();
    /**
     * Started in the constructor; processRunnable and every task's run() execute on its Looper.
     */
    public final HandlerThread apiThread = new HandlerThread("apiHandlerThread");

    /**
     * Application context captured by initialize, null until initialize runs with a non-null
     * context.
     */
    public Context appContext;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public ConnectionManager() {
        // Starting the thread here lets processPendingRequests get a Looper:
        // HandlerThread.getLooper waits for the looper while the thread is alive and returns null
        // only once it is not.
        apiThread.start();
    }

    /**
     * Moves exactly one profile update, the oldest, into requestQueue, sets updating and posts a
     * drain; with an empty updateQueue it does nothing and leaves updating unchanged.
     */
    public synchronized void processUpdateQueue() {
        try {
            if (updateQueue.size() > 0) {
                if (requestQueue != null) {
                    updating = true;
                    requestQueue.offer(updateQueue.poll());
                }
                processPendingRequests();
            }
        } catch (NullPointerException npe) {
            Logger.d(TAG, "process update queue null");
            updating = false;
        }
    }

    /**
     * Builds a Handler on apiThread's Looper and posts processRunnable; repeated posts are
     * harmless, since they run one after another on the same thread and later runs find the queue
     * empty.
     */
    public void processPendingRequests(){
        if(apiThread.getLooper()!=null){
            Handler handler = new Handler(apiThread.getLooper());
            handler.post(processRunnable);
        } else {
            Logger.d(TAG, "processPendingRequests - Looper null");
        }
    }

    /**
     * Queues a location check; a null location is accepted here, but the task then returns without
     * sending.
     */
    public void checkLocation(Context context, Location location) {
        requestQueue.offer(new LocationCheckTask(context,location));
        processPendingRequests();
    }

    /**
     * Queues an action hit; imageIndex and lastIndex are carried into the payload as extraId and
     * extraCount.
     */
    public void hitAction(Context context, String actionId, String actionType, Integer imageIndex, Integer lastIndex) {
        requestQueue.offer(new ActionHitTask(context, actionId, actionType, imageIndex, lastIndex));
        processPendingRequests();
    }

    /**
     * Sets up the state that later tag, impression and registration work relies on; a null context
     * returns before anything is set, leaving appContext, tagsQueue and impressionsQueue null.
     */
    public void initialize(Context context, HitSender.Mode tagsMode, HitSender.Mode impressionsMode, Set<String> tags, int tagsMaxSize, int impressionsMaxSize){
        if (context == null) return;
        this.appContext = context.getApplicationContext();
        // Tags persist to tags_log.txt in the app's files directory, bounded by tagsMaxSize.
        BoundedFileQueue<TagItem> tagsFile = new BoundedFileQueue<>(
                new File(appContext.getFilesDir(), "tags_log.txt"),
                tagsMaxSize);
        TagsHitListener tagsListener = new TagsHitListener(this);
        // The sender is chosen by ordinal: 1 gives a BatchHitSender, 2 a TimedHitSender, and any
        // other ordinal, including 0, a DirectHitSender; impressions use the same mapping below,
        // with the last constructor argument true for tags and false for impressions.
        int tagsModeIndex = tagsMode.ordinal();
        this.tagsQueue = tagsModeIndex == 1 ? new BatchHitSender<>(tagsFile, tagsListener, true)
                : tagsModeIndex == 2 ? new TimedHitSender<>(tagsFile, tagsListener, true)
                : new DirectHitSender<>(tagsFile, tagsListener, true);
        // Impressions persist to imps_log.txt in the same directory, bounded by
        // impressionsMaxSize.
        BoundedFileQueue<ImpressionItem> impressionsFile = new BoundedFileQueue<>(
                new File(appContext.getFilesDir(), "imps_log.txt"),
                impressionsMaxSize);
        ImpressionsHitListener impressionsListener = new ImpressionsHitListener(this);
        int impressionsModeIndex = impressionsMode.ordinal();
        this.impressionsQueue = impressionsModeIndex == 1 ? new BatchHitSender<>(impressionsFile, impressionsListener, false)
                : impressionsModeIndex == 2 ? new TimedHitSender<>(impressionsFile, impressionsListener, false)
                : new DirectHitSender<>(impressionsFile, impressionsListener, false);

        // An empty stored registration id skips the version check and goes straight to the token
        // request below.
        String gcmId = AppUtils.getRegistrationId(appContext);
        if (gcmId.isEmpty()) {
            Logger.d(TAG, "Registration not found.");
        } else {
            // 30 is the fallback both when Play Services is unavailable and when the preference
            // was never written.
            int registeredVersion = 30;
            if (AppUtils.checkPlayServices(appContext)) {
                SharedPreferences prefs = appContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
                registeredVersion = prefs.getInt("SHARED_PROPERTY_APP_VERSION", 30);
            }
            int currentVersion;
            try {
                PackageInfo packageInfo = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0);
                currentVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(TAG, "Could not get package name", e);
                // Integer.MIN_VALUE never equals the fallback 30, so without Play Services a
                // failed lookup always clears the registration id below.
                currentVersion = Integer.MIN_VALUE;
            }
            // Example: stored version 41 and installed versionCode 42 differ, so 42 is saved (only
            // when Play Services is available) and gcmId is cleared, which triggers the Firebase
            // token request; equal versions keep the id.
            if (registeredVersion != currentVersion) {
                if (AppUtils.checkPlayServices(appContext)) {
                    SharedPreferences prefs = appContext.getSharedPreferences("gcmlib_pref", Context.MODE_PRIVATE);
                    // store app versionCode in shared pref
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("SHARED_PROPERTY_APP_VERSION", currentVersion);
                    editor.apply();
                }
                gcmId = "";
                Logger.d(TAG, "App version changed.");
            }
        }

        Config.setTags(tags);
        Logger.d(TAG, "GCM id:" + gcmId);
        // The token arrives later in RegistrationCallback; nothing here waits for it.
        if (gcmId.isEmpty() && AppUtils.canRegister(appContext)) {
            // no usable registration id, so ask Firebase for a token
            FirebaseApp.initializeApp(appContext);
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new RegistrationCallback(this, appContext));
        }
        // The app key is read through the passed context, not appContext; when it is empty the
        // drain is disabled first, so the processPendingRequests call posts a run that exits at
        // once, and Config.requestMobile is then called with a MobileResponseHandler.
        if (AppUtils.getAppKey(context).isEmpty()) {
            this.enabled = false;
            processPendingRequests();
            RequestExecutor executor = new RequestExecutor(appContext, new MobileResponseHandler(appContext));
            Config.requestMobile(appContext, executor);
        }

    }

    /**
     * Processing starts only when the new update is the sole entry and none is in flight. Example:
     * two calls while idle: the first sees size 1 and is moved out at once, and the second also
     * sees size 1, but updating is now true, so it waits for a later processUpdateQueue.
     */
    public synchronized void queueProfileUpdate(Context context) {
        if (context == null) return;
        updateQueue.offer(new ProfileUpdateTask(context.getApplicationContext()));
        if (updateQueue.size() == 1 && !updating) {
            processUpdateQueue();
        }
    }

    /**
     * Built by initialize from the tags mode; TagsHitTask requeues its batch here on failure or
     * timeout, so this must be set before that task runs.
     */
    public HitSender<TagItem> tagsQueue;

    /**
     * Built by initialize from the impressions mode; ImpressionsHitTask requeues failed batches
     * here.
     */
    public HitSender<ImpressionItem> impressionsQueue;

    /**
     * Base of every queued request; processRunnable calls run on apiThread, and the default run
     * does nothing.
     */
    public abstract class ConnectionTask {
        /**
         * Weak, so a task waiting in the queue does not keep its Context alive; each subclass's
         * run() returns without sending once the reference is cleared.
         */
        public final WeakReference<Context> contextRef;

        public ConnectionTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        public void run(){}

    }

    public class ActionHitTask extends ConnectionTask {
        public final String actionId;
        public final String actionType;
        public final Integer extraId;
        public final Integer extraCount;
        public ActionHitTask(Context context, String actionId, String actionType, Integer imageIndex, Integer lastIndex) {
            super(context);
            this.actionId = actionId;
            this.actionType = actionType;
            this.extraId = imageIndex;
            this.extraCount = lastIndex;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            LoggingResponseHandler handler = new LoggingResponseHandler(TAG, "HitAction failed.");
            RequestExecutor executor = new RequestExecutor(context, handler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/actionHit");
            // A failure to build the payload and any NullPointerException are logged and the hit
            // is dropped; this task is never retried.
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildActionHit(context, actionId, actionType, extraId, extraCount), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url + " with actionId: " + actionId);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Reports delivery of an action to /push/api/actionDelivered; the payload holds only the
     * action id.
     */
    public class ActionDeliveredTask extends ConnectionTask {
        public final String actionId;

        public ActionDeliveredTask(Context context, String actionId) {
            super(context);
            this.actionId = actionId;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            LoggingResponseHandler handler = new LoggingResponseHandler(TAG, "ActionDelivered failed.");
            RequestExecutor executor = new RequestExecutor(context, handler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/actionDelivered");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildActionDelivered(context, actionId), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url + " with actionId: " + actionId);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Unlike ActionDeliveredTask, this posts to the delivery URL stored in AppUtils through
     * Config.deliveryClient; the url field goes into the payload and is not the request target.
     */
    public class CustomUrlActionDeliveredTask extends ConnectionTask {
        public final String actionId;
        public final String url;

        public CustomUrlActionDeliveredTask(Context context, String actionId, String url) {
            super(context);
            this.actionId = actionId;
            this.url = url;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            LoggingResponseHandler handler = new LoggingResponseHandler(TAG, "ActionDelivered failed.");
            RequestExecutor executor = new RequestExecutor(context, handler);
            String deliveryUrl = AppUtils.getDeliveryUrl(context);
            // An empty or null delivery URL skips the send without logging anything.
            if (!TextUtils.isEmpty(deliveryUrl)) {
                try {
                    Config.configureClient(context);
                    Config.deliveryClient.post(null, deliveryUrl, PayloadBuilder.buildActionDeliveredCustom(context, actionId, url), "application/json", executor);
                    Logger.d(Config.TAG, "Sent request to: " + deliveryUrl + " with actionId: " + actionId);
                } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                    Logger.d(Config.TAG, e.toString());
                }
            }
        }
    }

    /**
     * Fetches the inbox badge; the Activity reaches InboxBadgeResponseHandler only through a
     * WeakReference, so the task does not keep the Activity alive.
     */
    public class InboxBadgeTask extends ConnectionTask {
        public WeakReference<Activity> activityRef;

        public InboxBadgeTask(Context context, WeakReference<Activity> activityRef) {
            super(context);
            this.activityRef = activityRef;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            InboxBadgeResponseHandler handler = new InboxBadgeResponseHandler(context, activityRef);
            RequestExecutor executor = new RequestExecutor(context, handler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/inboxBadge");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildInboxBadge(context), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Redeems an action; the reply is handled by ActionResponseHandler.
     */
    public class ActionRedeemTask extends ConnectionTask {
        public final String actionId;

        public ActionRedeemTask(Context context, String actionId) {
            super(context);
            this.actionId = actionId;
        }

        @Override
        public void run(){
            Context context = this.contextRef.get();
            if (context == null) return;

            RequestExecutor executor = new RequestExecutor(context, new ActionResponseHandler(context));
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/actionRedeem");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildActionRedeem(context, this.actionId), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url + " with actionId: " + this.actionId);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Requests the inbox contents; InboxResponseHandler receives the reply.
     */
    public class InboxMobileTask extends ConnectionTask {
        public InboxMobileTask(Context context) {
            super(context);
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            InboxResponseHandler handler = new InboxResponseHandler(context);
            RequestExecutor executor = new RequestExecutor(context, handler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/inboxMobile");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildInbox(context), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Posts the given location to /push/api/locationsCheck.
     */
    public class LocationCheckTask extends ConnectionTask {
        public final Location location;
        public LocationCheckTask(Context context, Location location) {
            super(context);
            this.location = location;
        }

        @Override
        public void run(){
            Context context = this.contextRef.get();
            // A missing context or location drops the check without logging.
            if (context ==null || location ==null) return;

            // The NamedRequestExecutor itself is the handler given to post.
            NamedRequestExecutor handler = new NamedRequestExecutor(context, new LocationResponseHandler(context), "locationCheck", location);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/locationsCheck");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildLocationsCheck(context, this.location), "application/json", handler);
                Logger.d(Config.TAG,
                        "Sent request to: " + url + " with location: " + location.getLatitude() + "," + location.getLongitude());
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Reports a location hit through FCM when useFcmForLocation is set, and otherwise through
     * Config.sendLocationHit.
     */
    public class LocationHitTask extends ConnectionTask {
        public final String action;
        public Location location;

        public LocationHitTask(Context context, String action, Location location) {
            super(context);
            this.action = action;
            this.location = location;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context ==null) return;

            // A task created without a location falls back to the monitor's last known location at
            // run time and keeps that value in the field.
            if (location==null){
                location = LocationMonitor.getInstance().getLastKnownLocation();
            }

            try {
                if (AppUtils.useFcmForLocation(context))
                    new FcmSender().sendFcmMessage(contextRef.get(), PayloadBuilder.buildLocationHit(context, action, location));
                else{
                    NamedRequestExecutor handler = new NamedRequestExecutor(context, new ErrorResponseHandler(context, TAG, "HitLocation failed: "), location, action,"locationHit");
                    Config.sendLocationHit(context, handler, action, location);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Issue sending  location hit : " + e.toString());
            }
        }
    }

    /**
     * Same flow as LocationHitTask for an exit, using buildLocationExit and
     * Config.sendLocationExit.
     */
    public class LocationExitTask extends ConnectionTask {
        public final String action;
        public Location location;

        public LocationExitTask(Context context, String action, Location location) {
            super(context);
            this.action = action;
            this.location = location;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            if (location == null){
                location = LocationMonitor.getInstance().getLastKnownLocation();
            }
            try {
                if (AppUtils.useFcmForLocation(context)) {
                    new FcmSender().sendFcmMessage(contextRef.get(), PayloadBuilder.buildLocationExit(context, action, location));
                } else{
                    NamedRequestExecutor handler = new NamedRequestExecutor(context, new ErrorResponseHandler(context, TAG, "HitLocation failed: "), location, action,"locationExit");
                    Config.sendLocationExit(context, handler, action, location);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Issue sending  location exit : " + e.toString());
            }
        }
    }

    /**
     * Beacon hits choose FCM by isFcmEnabled, not by the location flag; the timestamp is used only
     * on the HTTP path.
     */
    public class BeaconHitTask extends ConnectionTask {
        public final Beacon beacon;
        public final long timestamp;

        public BeaconHitTask(Context context, Beacon beacon, long timestamp) {
            super(context);
            this.beacon = beacon;
            this.timestamp = timestamp;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            try {
                if (AppUtils.isFcmEnabled(context)) {
                    new FcmSender().sendFcmMessage(contextRef.get(), PayloadBuilder.buildBeaconHit(context, beacon));
                }else {
                    NamedRequestExecutor handler = new NamedRequestExecutor(context, new ErrorResponseHandler(context, TAG, "On beaconHit failure: "), beacon, "iBeaconHit");
                    Config.sendBeaconHit(context, handler, beacon, timestamp);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Issue sending  beacon hit : " + e.toString());
            }
        }
    }

    /**
     * Exit counterpart of BeaconHitTask with the same routing and error handling.
     */
    public class BeaconExitTask extends ConnectionTask {
        public final Beacon beacon;
        public final long timestamp;

        public BeaconExitTask(Context context, Beacon beacon, long timestamp) {
            super(context);
            this.beacon = beacon;
            this.timestamp = timestamp;
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            if (context == null) return;

            try {
                if (AppUtils.isFcmEnabled(context)) {
                    new FcmSender().sendFcmMessage(contextRef.get(), PayloadBuilder.buildBeaconExit(context, beacon));
                }else {
                    NamedRequestExecutor handler = new NamedRequestExecutor(context, new ErrorResponseHandler(context, TAG, "On beaconExit failure: "), beacon, "iBeaconExit");
                    Config.sendBeaconExit(context, handler, beacon, timestamp);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Issue sending  beacon exit : " + e.toString());
            }
        }
    }

    /**
     * Sends one batch of tags and makes sure the batch is either acknowledged or returned to
     * tagsQueue, with a 30 s timer as the fallback when no response arrives.
     */
    public class TagsHitTask extends ConnectionTask {
        public List<TagItem> tags;
        /**
         * Shared by the timer and both callbacks; whichever of them runs first decides whether the
         * batch is requeued.
         */
        public Boolean completed = Boolean.FALSE;

        public TagsHitTask(Context context, List<TagItem> tagTemp) {
            super(context);
            tags = tagTemp;
        }

        @Override
        public void run() {
            final Context context = contextRef.get();
            if (context == null) return;

            // new Handler() binds to the looper of the calling thread. run() runs on apiThread, so
            // the 30000 ms (30 s) timer fires there too.
            final android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!completed) {
                        tagsQueue.requeue(tags);
                        BoundedFileQueue.tagsPending = false;
                        completed = Boolean.TRUE;
                    }
                }
            }, 30000L);

            // On failure the same list is requeued for a later send. On success only the pending
            // flag is cleared. Both callbacks set completed so the timer does nothing afterwards,
            // and the timer sets it so a late failure does not requeue the batch again.
            LoggingResponseHandler responseHandler = new LoggingResponseHandler(TAG, "On tagsHit failure: ") {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    if (!completed) {
                        tagsQueue.requeue(tags);
                    }
                    BoundedFileQueue.tagsPending = false;
                    completed = Boolean.TRUE;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    BoundedFileQueue.tagsPending = false;
                    completed = Boolean.TRUE;
                }
            };
            RequestExecutor executor = new RequestExecutor(context, responseHandler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/tagsHit");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildTagsHit(context, tags), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url + " with tag: " + tags);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                // If building the payload throws, no callback runs, but the timer still requeues
                // the batch after 30 s and clears tagsPending.
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Sends the stored profile map as a profile update; after a send, updating stays true, so
     * queueProfileUpdate starts no further updates until it is cleared.
     */
    public class ProfileUpdateTask extends ConnectionTask {
        public ProfileUpdateTask(Context context) {
            super(context);
        }

        @Override
        public void run(){
            Context context = contextRef.get();
            // With no context or an empty profile there is nothing to send, so updating is cleared
            // and the next queued update, if any, is moved into requestQueue; because this runs on
            // apiThread, the current drain loop then runs that update too.
            if (context == null || PayloadBuilder.profileMap(context).isEmpty()) {
                updating = false;
                processUpdateQueue();
                return;
            }

            Map<String, String> params = PayloadBuilder.profileMap(context);
            RequestExecutor executor = new RequestExecutor(context, new ProfileResponseHandler(context, params));
            // The map is read again here, and an empty result takes the same skip path as above.
            if (params.isEmpty()) {
                updating = false;
                processUpdateQueue();
                return;
            }
            Config.profileUpdate(context, executor, params);
        }
    }

    /**
     * Sends one batch of impressions; unlike tags there is no timeout, so a batch is requeued only
     * when onFailure is called.
     */
    public class ImpressionsHitTask extends ConnectionTask {
        public List<ImpressionItem> impressions;

        public ImpressionsHitTask(Context context, List<ImpressionItem> impressionsTemp) {
            super(context);
            impressions = impressionsTemp;
        }

        @Override
        public void run() {
            Context context = contextRef.get();
            if (context == null) return;

            LoggingResponseHandler handler = new LoggingResponseHandler(TAG, "On impressionsHit failure: ") {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // Each failure requeues the whole list to impressionsQueue; impressionsPending
                    // is cleared on both outcomes.
                    impressionsQueue.requeue(impressions);
                    BoundedFileQueue.impressionsPending = false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    BoundedFileQueue.impressionsPending = false;
                }
            };
            RequestExecutor executor = new RequestExecutor(context, handler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/impressionsHit");
            try {
                Config.configureClient(context);
                StringEntity entity = PayloadBuilder.buildImpressionsHit(context, impressions);
                Config.httpClient.post(null, url, entity, "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url + " with impression: " + impressions);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                // If building the entity throws, neither callback runs, so here the batch is not
                // requeued and impressionsPending is not cleared.
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Records a named event with its title and value; failures are reported to
     * ErrorResponseHandler.
     */
    public class EventHitTask extends ConnectionTask {
        public final String eventId;
        public final String title;
        public final String value;

        public EventHitTask(Context context, String eventId, String title, String value) {
            super(context);
            this.eventId = eventId;
            this.title = title;
            this.value = value;
        }

        @Override
        public void run(){
            Context context = this.contextRef.get();
            if (context==null) {
                return;
            }
            ErrorResponseHandler handler = new ErrorResponseHandler(context, TAG, "Event hit failed.");
            RequestExecutor executor = new RequestExecutor(context, handler);
            String url = StringHelpers.buildUrl(context, new StringBuilder(), "/push/api/eventHit");
            try {
                Config.configureClient(context);
                Config.httpClient.post(null, url, PayloadBuilder.buildEventHit(context, eventId, title, value), "application/json", executor);
                Logger.d(Config.TAG, "Sent request to: " + url + " with title: " + title);
            } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                Logger.d(Config.TAG, e.toString());
            }
        }
    }

    /**
     * Drains the shared instance's requestQueue on apiThread, running each task to completion in
     * order, and stops once the queue is empty or enabled is false.
     */
    public final Runnable processRunnable = new Runnable() {
        @Override
        public void run() {
            while (!getInstance().requestQueue.isEmpty() && enabled) {
                try {
                    // take() does not wait in practice because the queue was just seen non-empty
                    // and this loop is its only taker here; an interrupt is logged and the loop
                    // checks the queue again.
                    getInstance().requestQueue.take().run();
                } catch (InterruptedException e) {
                    Logger.d(TAG, "Error retrieving task in mQueue");
                }
            }
        }
    };
}
