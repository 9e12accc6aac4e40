/*
 * Base application class that owns the root dependency graph. The component manager builds
 * DaggerAppComponent from a context module wrapping this application and hands the same component
 * back on later generatedComponent() calls. onCreate injects the application through that
 * component before the superclass onCreate runs; the instance must be an App, or the cast fails.
 */
package app.di;

import com.premierbet.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ComponentHolderApplication extends androidx.multidex.MultiDexApplication implements GeneratedComponentManager<Object> {
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> new DaggerAppComponent(new ApplicationContextModule(ComponentHolderApplication.this), null));

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    ((AppInjector) componentManager.generatedComponent()).inject((App) this);
    super.onCreate();
  }
}
