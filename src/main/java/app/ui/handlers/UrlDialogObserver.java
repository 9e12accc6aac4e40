/*
 * Opens a URL dialog with an empty default on each change, ignoring the observed value; the text
 * entered goes to UrlInputHandler.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

import com.premierbet.app.MainActivity;

public final class UrlDialogObserver<T> implements Observer {
  public final MainActivity activity;

  public UrlDialogObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    activity.showEditTextDialog("Start with http:// or https://", "", new UrlInputHandler(this));
  }
}
