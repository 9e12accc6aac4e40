// Stand-in for the push SDK's TagItem (not on a registry): a tag the app set, with its value and
// time, as ConnectionManager's tag batches carry it.
package ie.imobile.extremepush.api.model;

import java.io.Serializable;

public class TagItem implements Serializable {
    public final String tag;
    public final String value;
    public final long timestamp;

    public TagItem(String tag, String value) {
        this.tag = tag;
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return tag + "=" + value;
    }
}
