package ie.imobile.extremepush.api.model;

/**
 * Stand-in for the push SDK maker's in-app message: inapp = the URL of its page.
 */
public class Message {
    public String inapp;
}
