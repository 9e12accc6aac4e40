/*
 * Forwards each connectivity value from the observed data to the main activity's view model.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

import com.premierbet.app.MainActivity;
import com.premierbet.app.MainViewModel;

public final class ConnectionObserver<T> implements Observer {
  public final MainActivity activity;

  public ConnectionObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    // The value must be a non-null Boolean: null fails the check below, and another type fails
    // this cast.
    Boolean isConnected = (Boolean) t;
    MainViewModel viewModel = activity.getViewModel();
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isConnected, "isConnected");
    viewModel.setInternetConnection(isConnected);
  }
}
