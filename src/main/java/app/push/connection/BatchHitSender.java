/*
 * Holds hits until the queue reaches maxSize, then sends them as one batch through HitSender.send.
 */
package app.push.connection;

/** Sends when the queue is full. */
public class BatchHitSender<T> extends HitSender<T> {
    public BatchHitSender(BoundedFileQueue<T> queue, Listener<T> listener, boolean tags) {
        super(queue, listener, tags);
    }

    @Override
    protected void onQueued() {
        if (queue.size() >= queue.maxSize) send();
    }
}
