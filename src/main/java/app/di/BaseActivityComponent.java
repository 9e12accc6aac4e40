/*
 * Combines the main-activity injector with the Hilt activity component and view-model factory
 * entry point interfaces, which ActivityComponentImpl fulfills.
 */
package app.di;

import app.ui.handlers.ActivityInjector;

public abstract class BaseActivityComponent
    implements
        ActivityInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
