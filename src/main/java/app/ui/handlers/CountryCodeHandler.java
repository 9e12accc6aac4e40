/*
 * Handles input from the country-code dialog by either warning the user or saving the code and
 * restarting the environment load.
 */
package app.ui.handlers;

import android.util.Log;
import android.widget.Toast;

import app.di.storage.Preferences;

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
    // Only the length is checked, so any two characters pass, such as "UA" or "12", while "UKR" or
    // "" show the toast and change nothing.
    if (countryCode.length() != 2) {
      MainActivity activity = owner.activity;
      Objects.requireNonNull(activity);
      Toast.makeText(activity, "Country code is not valid", Toast.LENGTH_LONG).show();
    } else {
      MainViewModel viewModel = owner.activity.getViewModel();
      Objects.requireNonNull(viewModel);
      Preferences.put(viewModel.localStorage.preferences, "DCC", countryCode);
      // Clearing ENV removes any environment saved earlier, such as one from the URL dialog.
      Preferences.put(viewModel.localStorage.preferences, "ENV", null);
      Log.w("MainApp", "loadEnvironment()");
      // Both flags are reset before fetchEnvironment runs, so the fetch starts with accessError
      // and webLoaded both false.
      viewModel.accessError = false;
      viewModel.webLoaded = false;
      viewModel.fetchEnvironment(viewModel.environmentData);
    }
    return Unit.INSTANCE;
  }
}
