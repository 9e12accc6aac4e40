/*
 * Contract for injecting the application object; DaggerAppComponent implements it through
 * BaseAppComponent.
 */
package app.di;

import com.premierbet.App;

public interface AppInjector {
    void inject(App app);
}
