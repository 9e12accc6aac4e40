/*
 * Points the web view at a newly received environment after clearing the web client's error flag.
 */
package app.ui.handlers;

import androidx.lifecycle.Observer;

import com.premierbet.app.MainActivity;
import com.premierbet.config.EnvironmentsConfig;

import app.web.clients.WebClient;

import java.util.Objects;

public final class EnvironmentObserver<T> implements Observer {
  public final MainActivity activity;

  public EnvironmentObserver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    // A value that is not an EnvironmentsConfig fails this cast before anything changes.
    EnvironmentsConfig environmentsConfig = (EnvironmentsConfig) t;
    MainActivity.getWebViewClient(activity).hasError = false;
    WebClient webClient = MainActivity.getWebViewClient(activity);
    String url = environmentsConfig.getBaseUrl();
    Objects.requireNonNull(webClient);
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
    // The allowed host is set before loadUrl below, so the new value is in place when that load
    // starts.
    webClient.allowedHost = url;
    activity.getWebView().loadUrl(environmentsConfig.getWebUrl());
  }
}
