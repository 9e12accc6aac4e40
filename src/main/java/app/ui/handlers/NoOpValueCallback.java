package app.ui.handlers;

import android.webkit.ValueCallback;

public final class NoOpValueCallback<T> implements ValueCallback {
  /**
   * One shared stateless instance; each value is dropped.
   */
  public static final NoOpValueCallback INSTANCE = new NoOpValueCallback<>();

  @Override
  public void onReceiveValue(Object t) {
  }
}
