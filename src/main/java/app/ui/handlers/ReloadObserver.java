/*
 * Reloads the current page on each change and does not use the environment it receives.
 */
package app.ui.handlers;

import android.view.View;

import androidx.lifecycle.Observer;

import com.premierbet.app.MainActivity;
import com.premierbet.config.EnvironmentsConfig;

public final class ReloadObserver<T> implements Observer {
  public final MainActivity activity;

  public ReloadObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    // The value is still cast, so anything other than an EnvironmentsConfig throws here.
    EnvironmentsConfig environmentsConfig = (EnvironmentsConfig) t;
    View vSplash = activity.getBinding().vSplash;
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vSplash, "binding.vSplash");
    // The splash is shown and the error flag cleared before reload() is called.
    vSplash.setVisibility(View.VISIBLE);
    MainActivity.getWebViewClient(activity).hasError = false;
    activity.getWebView().reload();
  }
}
