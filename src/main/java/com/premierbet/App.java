/*
 * Starts the app's parts in order once the application is injected. Firebase and the start trace
 * come first, then the activity lifecycle relay, whose resumed callback gives the in-app message
 * queue the current activity. Notification channels follow on Android O and up, then location when
 * the push settings enable it, and the connection manager last. Location updates wait until the
 * event bus reports Play services connected.
 */
package com.premierbet;

import android.app.Activity;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.squareup.otto.Subscribe;

import ie.imobile.extremepush.api.model.events.GoogleApiClientConnectedEvent;

import java.lang.ref.WeakReference;

import app.di.ComponentHolderApplication;
import app.push.InAppManager;
import app.push.NotificationChannels;
import k.a.a.location.LocationMonitor;
import k.a.a.location.LocationServiceStarter;
import app.push.core.PayloadBuilder;
import sdk.messaging.core.util.LifecycleMonitor;
import sdk.messaging.core.util.PreferenceUtils;

/**
 * The application: ComponentHolderApplication injects it, then the app's parts start here.
 */
public class App extends ComponentHolderApplication {
  /** The one in-app message queue; it shows popups over the resumed activity. */
  public final InAppManager inAppManager = new InAppManager();

  @Override
  public void onCreate() {
    super.onCreate();
    FirebaseApp.initializeApp(this);
    app.ui.analytics.TraceNames.start(app.ui.analytics.TraceNames.TraceName.APP_START);
    // The monitor must be registered with the application before its listeners can hear anything.
    // The listener keeps the activity only weakly, so a resumed activity that is later destroyed
    // can still be collected.
    registerActivityLifecycleCallbacks(LifecycleMonitor.getInstance());
    PayloadBuilder.getEventBus().register(inAppManager);
    LifecycleMonitor.getInstance().listeners.add(new LifecycleMonitor.ActivityListener() {
      @Override
      public void onActivityResumed(Activity activity) {
        inAppManager.currentActivity = new WeakReference<>(activity);
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannels.createChannels(this);
    }
    if (PreferenceUtils.isLocationEnabled(this)) {
      // The bus subscription is made only here, so onGoogleApiClientConnected runs only when
      // location is enabled.
      PayloadBuilder.getEventBus().register(this);
      LocationServiceStarter.startLocationService(this);
    }
    app.push.connection.ConnectionManager.getInstance().initialize(this, app.push.connection.HitSender.Mode.DIRECT,
        app.push.connection.HitSender.Mode.DIRECT, new java.util.HashSet<String>(), 100, 100);
  }

  /** Location updates are asked for once Play services are connected. */
  @Subscribe
  public void onGoogleApiClientConnected(GoogleApiClientConnectedEvent event) {
    LocationMonitor.getInstance().setLocationUpdates(this, getResources().getInteger(R.integer.push_location_check_minutes),
        getResources().getInteger(R.integer.push_location_distance), getResources().getInteger(R.integer.push_location_update_seconds));
  }
}
