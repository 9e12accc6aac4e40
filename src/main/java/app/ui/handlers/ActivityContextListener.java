package app.ui.handlers;

import android.content.Context;

import com.premierbet.app.MainActivity;

public class ActivityContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
  public final BaseActivity activity;

  @Override
  public void onContextAvailable(Context context) {
    BaseActivity target = activity;
    // The flag keeps injection to one run, even if a context arrives more than once.
    if (!target.injected) {
      target.injected = true;
      ((ActivityInjector) target.generatedComponent()).inject((MainActivity) target);
    }
  }

  public ActivityContextListener(BaseActivity activity) {
    this.activity = activity;
  }
}
