/*
 * Opens the country-code dialog on each change, ignoring the observed value; the text the user
 * enters goes to CountryCodeHandler.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

import com.premierbet.app.MainActivity;

public final class CountryCodeObserver<T> implements Observer {
  public final MainActivity activity;

  public CountryCodeObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    activity.showEditTextDialog("Format is XX (Ex: UA, MW, PL)", "UA", new CountryCodeHandler(this));
  }
}
