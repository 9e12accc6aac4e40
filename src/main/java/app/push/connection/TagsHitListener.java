/*
 * Feeds tags batches into the connection manager: each batch becomes one TagsHitTask on the
 * manager's request queue, which is then processed at once.
 */
package app.push.connection;

import ie.imobile.extremepush.api.model.TagItem;

import java.util.List;

/** Sends a tags batch as a TagsHitTask through the manager. */
public class TagsHitListener implements HitSender.Listener<TagItem> {
    public final ConnectionManager manager;

    public TagsHitListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void send(List<TagItem> items) {
        manager.requestQueue.offer(manager.new TagsHitTask(manager.appContext, items));
        manager.processPendingRequests();
    }
}
