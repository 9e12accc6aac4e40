/*
 * Batches hits by time. The first item queued starts one five-minute timer on the main thread, and
 * later items wait in the queue until it fires. The timer then sends everything queued.
 */
package app.push.connection;

import android.os.Handler;
import android.os.Looper;

import k.a.a.intervals.Durations;

/** Sends what was queued five minutes after the first item came in. */
public class TimedHitSender<T> extends HitSender<T> {
    public boolean scheduled;

    public TimedHitSender(BoundedFileQueue<T> queue, Listener<T> listener, boolean tags) {
        super(queue, listener, tags);
    }

    @Override
    protected void onQueued() {
        if (scheduled) return;
        scheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before sending, so an item queued during or after the send starts a new
                // timer.
                scheduled = false;
                send();
            }
        }, Durations.FIVE_MINUTES_MS);
    }
}
