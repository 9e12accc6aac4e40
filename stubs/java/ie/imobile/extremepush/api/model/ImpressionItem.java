// Stand-in for the push SDK's ImpressionItem (not on a registry): one showing of a message, as
// ConnectionManager's impression batches carry it.
package ie.imobile.extremepush.api.model;

import java.io.Serializable;

public class ImpressionItem implements Serializable {
    public final String messageId;
    public final long timestamp;

    public ImpressionItem(String messageId) {
        this.messageId = messageId;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return messageId;
    }
}
