/*
 * Injects an activity once, when its context becomes available; BaseActivity registers it, the
 * injected flag stops repeat callbacks, and the activity must be a MainActivity or the cast fails.
 */
package app.ui.handlers;

import android.content.Context;

import com.premierbet.app.MainActivity;

public class ActivityContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
  public final BaseActivity activity;

  @Override
  public void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ((ActivityInjector) activity.generatedComponent()).inject((MainActivity) activity);
    }
  }

  public ActivityContextListener(BaseActivity activity) {
    this.activity = activity;
  }
}
