package ie.imobile.extremepush.api.model.events;

/**
 * Stand-in for the push SDK maker's event: the Google API client connected.
 */
public class GoogleApiClientConnectedEvent {}
