/*
 * Feeds impressions batches into the connection manager: each batch becomes one ImpressionsHitTask
 * on the manager's request queue.
 */
package app.push.connection;

import ie.imobile.extremepush.api.model.ImpressionItem;

import java.util.List;

/** Sends an impressions batch as an ImpressionsHitTask through the manager. */
public class ImpressionsHitListener implements HitSender.Listener<ImpressionItem> {
    public final ConnectionManager manager;

    public ImpressionsHitListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void send(List<ImpressionItem> items) {
        // The task is queued first and processing starts after, so processPendingRequests sees it
        // along with any requests already waiting.
        manager.requestQueue.offer(manager.new ImpressionsHitTask(manager.appContext, items));
        manager.processPendingRequests();
    }
}
