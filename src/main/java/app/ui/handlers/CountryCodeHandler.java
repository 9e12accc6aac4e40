package app.ui.handlers;

import android.util.Log;
import android.widget.Toast;

import com.premierbet.app.MainActivity;
import com.premierbet.app.MainViewModel;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CountryCodeHandler extends Lambda implements Function1 {
  public final CountryCodeObserver owner;

  public CountryCodeHandler(CountryCodeObserver owner) {
    super(1);
    this.owner = owner;
  }

  @Override
  public Object invoke(Object t) {
    String countryCode = (String) t;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(countryCode, "countryCode");
    // Only the length is checked, so any two characters pass, such as "ua" or "12". Anything else
    // shows a toast.
    if (countryCode.length() != 2) {
      MainActivity activity = owner.activity;
      Objects.requireNonNull(activity);
      String message = "Country code is not valid";
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    } else {
      MainViewModel viewModel = owner.activity.getViewModel();
      Objects.requireNonNull(viewModel);
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(countryCode, "countryCode");
      app.di.storage.Preferences.put(viewModel.localStorage.preferences, "DCC", countryCode);
      // ENV is written with null right after the new code is saved. Both writes happen before the
      // fetch below.
      app.di.storage.Preferences.put(owner.activity.getViewModel().localStorage.preferences, "ENV", null);
      MainViewModel viewModel2 = owner.activity.getViewModel();
      Objects.requireNonNull(viewModel2);
      Log.w("MainApp", "loadEnvironment()");
      // Both flags are reset before fetchEnvironment, so the new load doesn't inherit earlier
      // state.
      viewModel2.accessError = false;
      viewModel2.webLoaded = false;
      viewModel2.fetchEnvironment(viewModel2.environmentData);
    }
    return Unit.INSTANCE;
  }
}
