package ie.imobile.extremepush.api.model.events;

/**
 * Stand-in for the push SDK maker's event: an in-app popup was closed.
 */
public class CloseInAppEvent {}
