package app.ui.handlers;

import androidx.lifecycle.ViewModelProvider;

import app.ui.base.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseActivity<V extends BaseViewModel> extends
    app.ui.base.BaseActivity<V> implements GeneratedComponentManager<Object> {
  public volatile ActivityComponentManager component;
  public final Object componentLock = new Object();
  public boolean injected = false;

  public BaseActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Register the injection listener; it runs at once if the context was already set
    ActivityContextListener listener = new ActivityContextListener(this);
    addOnContextAvailableListener(listener);
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking. Because component is volatile, other threads see it fully built.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = new ActivityComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
    // Hilt's factory for the activity component's view models: intent extras become the default
    // saved-state arguments, and the superclass factory serves any other view model.
    return DefaultViewModelFactories.getActivityFactory(this, factory);
  }
}
