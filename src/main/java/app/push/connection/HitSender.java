package app.push.connection;

import java.util.List;

/**
 * Keeps tags or impressions in a bounded file and hands them to the listener, one batch in flight
 * at a time (BoundedFileQueue.tagsPending / impressionsPending); each mode decides when to send.
 */
public abstract class HitSender<T> {
    public enum Mode { DIRECT, BATCH, TIMED }

    public interface Listener<T> {
        void send(List<T> items);
    }

    public final BoundedFileQueue<T> queue;
    public final Listener<T> listener;
    /** Tags (true) or impressions (false): which pending flag this sender keeps. */
    public final boolean tags;

    public HitSender(BoundedFileQueue<T> queue, Listener<T> listener, boolean tags) {
        this.queue = queue;
        this.listener = listener;
        this.tags = tags;
    }

    /** Puts a batch that did not go through back in the queue. */
    public void requeue(List<T> items) {
        queue.addAll(items);
        onQueued();
    }

    protected abstract void onQueued();

    protected void send() {
        if (tags ? BoundedFileQueue.tagsPending : BoundedFileQueue.impressionsPending) return;
        List<T> items = queue.pollAll();
        if (items.isEmpty()) return;
        if (tags) BoundedFileQueue.tagsPending = true;
        else BoundedFileQueue.impressionsPending = true;
        app.push.core.util.Logger.d(HitSenderConfig.TAG, "Sending " + items.size() + " hits");
        listener.send(items);
    }
}
