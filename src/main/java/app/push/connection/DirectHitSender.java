package app.push.connection;

/** Sends what is queued at once. */
public class DirectHitSender<T> extends HitSender<T> {
    public DirectHitSender(BoundedFileQueue<T> queue, Listener<T> listener, boolean tags) {
        super(queue, listener, tags);
    }

    @Override
    protected void onQueued() {
        send();
    }
}
