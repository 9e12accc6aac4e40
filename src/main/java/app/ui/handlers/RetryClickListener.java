/*
 * Click listener that asks the main activity's view model to retry on each click, whichever view
 * was clicked.
 */
package app.ui.handlers;

import android.view.View;

import com.premierbet.app.MainActivity;

public final class RetryClickListener implements android.view.View.OnClickListener {
  public final MainActivity activity;

  public RetryClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    activity.getViewModel().retry();
  }
}
