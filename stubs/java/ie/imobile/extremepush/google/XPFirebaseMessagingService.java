package ie.imobile.extremepush.google;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Stand-in for the push SDK maker's FCM service; only its name is used here (FcmSender's log tag).
 */
public class XPFirebaseMessagingService extends FirebaseMessagingService {}
