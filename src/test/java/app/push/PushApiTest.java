/*
 * Integration tests for the push connection layer against a local Python server that records each
 * POST and lists the records at /push/api/_received. The static block starts that server once per
 * JVM and points push.server.url at it. setUp then gives each test a fresh ConnectionManager
 * singleton and a unique device id, so posts(path, device) can pick this test's requests out of
 * everything the server has received. Tasks run by being offered to the request queue, which is
 * then processed. Because replies arrive on other threads, await polls a condition while idling
 * the main looper.
 */
package app.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.tasks.Tasks;

import ie.imobile.extremepush.api.model.ImpressionItem;
import ie.imobile.extremepush.api.model.TagItem;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.push.connection.*;
import app.push.core.PayloadBuilder;
import app.push.core.beacon.Beacon;

@RunWith(RobolectricTestRunner.class)
public class PushApiTest {
    /**
     * Base URL of the local server, fixed once for the whole class.
     */
    static final String SERVER;

    static {
        // Port 0 lets the OS pick a free port, whose number is passed to the server script and
        // built into the URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            SERVER = "http://127.0.0.1:" + socket.getLocalPort();
            Process server = new ProcessBuilder("python3", "stubs/push_server.py", "" + socket.getLocalPort()).inheritIO().start();
            // The hook stops the server process when the JVM exits, since no test tears it down.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The connection code takes its base URL from this property;
        // tagsBatchIsRequeuedAfter30sWithoutReply swaps it for one test and restores it.
        System.setProperty("push.server.url", SERVER);
        // Polls up to 100 times at 100 ms, roughly 10 seconds, until the server answers; if it
        // never does, the loop just ends and the tests fail later.
        for (int i = 0; i < 100; i++) {
            try {
                received();
                break;
            } catch (Exception e) {
                try { Thread.sleep(100); } catch (InterruptedException ignored) { }
            }
        }
    }

    Application app;
    SharedPreferences prefs;
    ConnectionManager cm;
    /**
     * nanoTime gives each test instance a distinct device id, so records left on the shared server
     * by earlier tests are filtered out.
     */
    String device = "dev-" + System.nanoTime();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("gcmlib_pref", 0);
        prefs.edit().putString("device_id", device).commit();
        // Clearing the static instance makes getInstance build a new manager, so no queue or flag
        // carries over from an earlier test.
        ConnectionManager.instance = null;
        cm = ConnectionManager.getInstance();
        cm.initialize(app, HitSender.Mode.DIRECT, HitSender.Mode.DIRECT, new HashSet<String>(), 100, 100);
        // These static flags outlive a test within one JVM; they are reset so a batch left pending
        // earlier does not hold up this test's senders.
        BoundedFileQueue.tagsPending = BoundedFileQueue.impressionsPending = false;
    }

    static JSONArray received() throws Exception {
        // The \A delimiter makes Scanner return the whole response body as one token, parsed as a
        // JSON array of recorded posts.
        return new JSONArray(new Scanner(new URL(SERVER + "/push/api/_received").openStream()).useDelimiter("\\A").next());
    }

    /** Bodies the stand-in got at path from this test's device. */
    List<JSONObject> posts(String path, String device) throws Exception {
        // Each record has a path and a body. A body is kept only when its deviceId equals the
        // given device. A body without deviceId gives "" from optString, so it matches no device
        // id used here.
        List<JSONObject> bodies = new ArrayList<>();
        JSONArray all = received();
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            if (post.getString("path").equals(path) && device.equals(post.getJSONObject("body").optString("deviceId"))) bodies.add(post.getJSONObject("body"));
        }
        return bodies;
    }

    static void await(Callable<Boolean> done) {
        try {
            // Checks every 50 ms for up to 10 seconds. The AssertionError from fail is not an
            // Exception, so it escapes the catch below unwrapped.
            for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
                if (System.currentTimeMillis() > end) fail("timed out");
                // Only when running on the main thread, idles its looper so callbacks that
                // finished tasks posted there can run between checks.
                if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void run(ConnectionManager.ConnectionTask task) {
        cm.requestQueue.offer(task);
        cm.processPendingRequests();
    }

    @Test
    public void actionAndInboxTasksPostAndHandleReplies() throws Exception {
        // hitAction posts actionHit. ActionDeliveredTask and CustomUrlActionDeliveredTask both
        // post to actionDelivered, which is why two bodies are awaited on that path.
        cm.hitAction(app, "msg-1", "open", 2, 3);
        run(cm.new ActionDeliveredTask(app, "msg-2"));
        run(cm.new CustomUrlActionDeliveredTask(app, "msg-2", "https://site.example/x"));
        run(cm.new ActionRedeemTask(app, "act-1"));
        run(cm.new InboxMobileTask(app));
        run(cm.new EventHitTask(app, "ev-1", "Deposit", "10"));
        await(() -> posts("eventHit", device).size() == 1 && posts("actionDelivered", device).size() == 2
                && posts("actionHit", device).size() == 1);
        // The weak reference holds nothing, so the badge reply is checked through the preferences
        // it writes, not through a callback.
        run(cm.new InboxBadgeTask(app, new WeakReference<>(null)));
        // A default of -1 tells an unwritten key apart from a real count; the reply is expected to
        // store a badge of 1 and the inbox list.
        await(() -> prefs.getInt("inbox_badge", -1) == 1 && prefs.contains("inbox"));
        JSONObject hit = posts("actionHit", device).get(0);
        assertEquals("app-key-0001", hit.getString("appKey"));
        assertEquals("2", hit.getString("extraId"));
        assertEquals("3", hit.getString("extraCount"));
        assertEquals("Deposit", posts("eventHit", device).get(0).getString("title"));
        // The inbox reply is stored as a JSON array, here holding two entries.
        assertEquals(2, new JSONArray(prefs.getString("inbox", "")).length());
        // The redeem reply is expected to end in this toast, and is awaited because it completes
        // off the test thread.
        await(() -> "Redeemed: free bet token".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void locationAndBeaconTasksPostAndHandleReplies() throws Exception {
        Location here = new Location("test");
        here.setLatitude(53.35);
        here.setLongitude(-6.26);
        // checkLocation is expected to fetch and store nearby location data; the await below waits
        // for that data as well as the beacon exit post.
        cm.checkLocation(app, here);
        run(cm.new LocationHitTask(app, "loc-1", here));
        run(cm.new LocationExitTask(app, "loc-1", here));
        run(cm.new BeaconHitTask(app, new Beacon("b-uuid", 1, 2), 1000L));
        run(cm.new BeaconExitTask(app, new Beacon("b-uuid", 1, 2), 2000L));
        await(() -> posts("iBeaconExit", device).size() == 1 && !sdk.messaging.core.util.PreferenceUtils.getStoredLocationData(app).isEmpty());
        assertEquals("loc-1", posts("locationHit", device).get(0).getString("action"));
        assertEquals(1, posts("locationExit", device).size());
        // The beacon hit timestamp, passed as 1000L, arrives in the body as the string "1000".
        assertEquals("1000", posts("iBeaconHit", device).get(0).getString("timestamp"));
        JSONArray near = new JSONObject(sdk.messaging.core.util.PreferenceUtils.getStoredLocationData(app)).getJSONArray("locations");
        assertEquals(2, near.length());
        assertTrue(sdk.messaging.core.util.PreferenceUtils.getLocationsResponse(app).contains("City stadium"));
    }

    @Test
    public void hitBatchesPostThroughTheirSenders() throws Exception {
        // In DIRECT mode, requeue alone leads each sender to post its items, with no further call
        // from the test.
        cm.tagsQueue.requeue(Arrays.asList(new TagItem("team", "reds"), new TagItem("sport", "golf")));
        cm.impressionsQueue.requeue(Collections.singletonList(new ImpressionItem("msg-1")));
        // The pending flags must also return to false, showing that each sender finished its
        // batch.
        await(() -> posts("impressionsHit", device).size() == 1 && posts("tagsHit", device).size() == 1
                && !BoundedFileQueue.tagsPending && !BoundedFileQueue.impressionsPending);
        // Item order is kept in the body: the second tag, sport=golf, is at index 1.
        assertEquals("golf", posts("tagsHit", device).get(0).getJSONArray("tags").getJSONObject(1).getString("value"));
        assertEquals(0, cm.tagsQueue.queue.size());
    }

    @Test
    public void initializeBuildsTheSendersEachModeNames() {
        // BATCH and TIMED select the sender classes checked below. getInstance returns this same
        // manager, so its fields show the new senders too.
        cm.initialize(app, HitSender.Mode.BATCH, HitSender.Mode.TIMED, new HashSet<String>(), 10, 10);
        assertTrue(cm.tagsQueue instanceof BatchHitSender);
        assertTrue(cm.impressionsQueue instanceof TimedHitSender);
        assertTrue(ConnectionManager.getInstance().tagsQueue instanceof BatchHitSender);
    }

    @Test
    public void registrationIdIsKeptForItsAppVersionOnly() {
        // A failed token task leaves registration_id unset, read here as "".
        new RegistrationCallback(cm, app).onComplete(Tasks.<String>forException(new Exception("no service")));
        assertEquals("", prefs.getString("registration_id", ""));
        new RegistrationCallback(cm, app).onComplete(Tasks.forResult("tok-1"));
        assertEquals("tok-1", prefs.getString("registration_id", ""));
        ShadowLog.clear();
        // With the package's current version code, the stored id is not handed back, so the log
        // shows an empty id.
        cm.initialize(app, HitSender.Mode.DIRECT, HitSender.Mode.DIRECT, new HashSet<String>(), 10, 10);
        assertTrue(ShadowLog.getLogsForTag("ConnectionManager").stream().anyMatch(l -> l.msg.equals("GCM id:")));
        // Without Play services the stored version reads as 30.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 30;
        // Once the version code matches the one stored with the id, initialize reads back tok-1.
        cm.initialize(app, HitSender.Mode.DIRECT, HitSender.Mode.DIRECT, new HashSet<String>(), 10, 10);
        assertTrue(ShadowLog.getLogsForTag("ConnectionManager").stream().anyMatch(l -> l.msg.equals("GCM id:tok-1")));
    }

    @Test
    public void noAppKeyStopsTheQueueUntilTheMobileConfiguration() throws Exception {
        // With an empty app key and no device id, initialize leaves the manager disabled, and the
        // task offered before it stays queued.
        prefs.edit().putString("app_key", "").remove("device_id").commit();
        cm.requestQueue.offer(cm.new EventHitTask(app, "ev-2", "Waited", "1"));
        cm.initialize(app, HitSender.Mode.DIRECT, HitSender.Mode.DIRECT, new HashSet<String>(), 10, 10);
        assertFalse(cm.enabled);
        // The mobile configuration reply is expected to enable the manager, supply the app key and
        // a device id, and drain the queue.
        await(() -> cm.enabled && cm.requestQueue.isEmpty());
        String given = prefs.getString("device_id", "");
        assertEquals("app-key-0001", prefs.getString("app_key", ""));
        // The post is looked up under the device id the server handed out, not under this test's
        // id.
        await(() -> posts("eventHit", given).size() > 0);
    }

    @Test
    public void profileUpdatesGoOutOneAtATime() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // A latch blocks the api thread's looper, so the first update cannot run and the second
        // queueProfileUpdate finds it still queued.
        new Handler(cm.apiThread.getLooper()).post(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        cm.queueProfileUpdate(app);
        cm.queueProfileUpdate(app);
        // Two calls while blocked leave a single queued update.
        assertEquals(1, cm.updateQueue.size());
        hold.countDown();
        await(() -> cm.updateQueue.isEmpty() && !cm.updating);
        assertEquals(1, posts("profileUpdate", device).size());
        // After the update is sent, the stored profile map is expected to be empty.
        assertTrue(PayloadBuilder.profileMap(app).isEmpty());
    }

    @Test
    public void tagsBatchIsRequeuedOnFailure() {
        // The server rejects this app key, so the tags post fails.
        prefs.edit().putString("app_key", "revoked").commit();
        cm.tagsQueue.requeue(Arrays.asList(new TagItem("team", "blues"), new TagItem("sport", "golf")));
        // On failure, both items return to the queue and the pending flag clears.
        await(() -> cm.tagsQueue.queue.size() == 2 && !BoundedFileQueue.tagsPending);
    }

    @Test
    public void tagsBatchIsRequeuedAfter30sWithoutReply() throws Exception {
        // The bound socket accepts connections into its backlog but never answers, so the post
        // gets no reply.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("push.server.url", "http://127.0.0.1:" + silent.getLocalPort());
            cm.tagsQueue.requeue(Collections.singletonList(new TagItem("team", "greens")));
            // Running the api looper's ready work starts the post, and the flag shows the batch is
            // in flight.
            shadowOf(cm.apiThread.getLooper()).idle();
            assertTrue(BoundedFileQueue.tagsPending);
            // Moving the api looper's clock on by 30 seconds fires the timeout, which puts the one
            // item back and clears the flag.
            shadowOf(cm.apiThread.getLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(1, cm.tagsQueue.queue.size());
            assertFalse(BoundedFileQueue.tagsPending);
        } finally {
            // Restored in finally so later tests reach the recording server again.
            System.setProperty("push.server.url", SERVER);
        }
    }

    @Test
    public void sendStatsTaskPostsOnlyWithADeviceIdAndResendsMergedStats() throws Exception {
        WeakReference<android.content.Context> ref = new WeakReference<>(app);
        // With no device id, the task is expected to post nothing and only clear the sending flag.
        prefs.edit().remove("device_id").commit();
        StatsManager.sending = true;
        new SendStatsTask(ref, new TreeMap<>(Collections.singletonMap("session", "12"))).run();
        assertFalse(StatsManager.sending);

        prefs.edit().putString("device_id", device).commit();
        StatsManager.sending = true;
        // sendStats is called while sending is true. The assertions below expect three posts in
        // all: the next task's session=12 first, and visits=3 in the second.
        StatsManager.sendStats(ref, new TreeMap(), "visits", "3", -1);
        new SendStatsTask(ref, new TreeMap<>(Collections.singletonMap("session", "12"))).run();
        await(() -> !StatsManager.sending);
        List<JSONObject> sent = posts("deviceStatistics", device);
        assertEquals(3, sent.size());
        assertEquals("{\"session\":\"12\"}", sent.get(0).getJSONObject("stats").toString());
        assertEquals("3", sent.get(1).getJSONObject("stats").getString("visits"));
    }
}
