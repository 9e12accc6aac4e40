package ie.imobile.extremepush.api.model.events;

/**
 * Stand-in for the push SDK maker's event: the Google API client failed to connect.
 */
public class GoogleApiClientFailedEvent {
    public final i.b.a.b.e.b result;

    public GoogleApiClientFailedEvent(i.b.a.b.e.b result) {
        this.result = result;
    }
}
