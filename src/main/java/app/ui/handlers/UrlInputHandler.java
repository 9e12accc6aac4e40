/*
 * Handles input from the URL dialog by either warning the user or saving the URL as a custom
 * environment.
 */
package app.ui.handlers;

import android.util.Patterns;
import android.widget.Toast;

import app.di.storage.Preferences;

import com.premierbet.app.MainActivity;
import com.premierbet.app.MainViewModel;
import com.premierbet.config.EnvironmentsConfig;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UrlInputHandler extends Lambda implements Function1 {
  public final UrlDialogObserver owner;

  public UrlInputHandler(UrlDialogObserver owner) {
    super(1);
    this.owner = owner;
  }

  @Override
  public Object invoke(Object t) {
    String url = (String) t;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
    if (!Patterns.WEB_URL.matcher(url).matches()) {
      MainActivity activity = owner.activity;
      Objects.requireNonNull(activity);
      Toast.makeText(activity, "Url is not valid", Toast.LENGTH_LONG).show();
    } else {
      MainViewModel viewModel = owner.activity.getViewModel();
      // The same URL fills all three fields of the environment.
      EnvironmentsConfig environmentsConfig = new EnvironmentsConfig(url, url, url);
      Preferences.put(viewModel.localStorage.preferences, "ENV", environmentsConfig);
      // LiveData.setValue must be called on the main thread.
      viewModel.accessErrorData.setValue(Boolean.TRUE);
    }
    return Unit.INSTANCE;
  }
}
