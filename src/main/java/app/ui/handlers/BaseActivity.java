package app.ui.handlers;

import android.os.Bundle;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import app.ui.base.BaseViewModel;

import java.util.Objects;

public abstract class BaseActivity<V extends BaseViewModel> extends
    app.di.base.BaseActivity<V> implements j.a.b.b {
  public volatile j.a.a.c.c.a component;
  public final Object componentLock = new Object();
  public boolean injected = false;

  public BaseActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Register the injection listener
    h.a.d.a contextHelper = n_3;
    ActivityContextListener listener = new ActivityContextListener(this);
    // Handle the case where the context was already set
    if (contextHelper.b != null) {
      listener.a(contextHelper.b);
    }
    contextHelper.a.add(listener);
  }

  @Override
  public final Object e() {
    // Double-checked locking. Because component is volatile, other threads see it fully built.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = new j.a.a.c.c.a(this);
        }
      }
    }
    return component.e();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
    j.a.a.c.b.b holder = i.b.a.c.a.k(this, j.a.a.c.b.a.class).b();

    Objects.requireNonNull(holder);
    Bundle bundle = null;
    // Intent extras become the default saved-state arguments; bundle stays null when there is no
    // intent.
    if (getIntent() != null) {
      bundle = getIntent().getExtras();
    }
    // A SavedStateViewModelFactory is built only when the superclass returns no factory.
    if (factory == null) {
      factory = new SavedStateViewModelFactory(holder.a, this, bundle);
    }
    return new j.a.a.c.b.c(this, bundle, holder.b, factory, holder.c);
  }
}
