/*
 * Application component contract: injects the application and hands out builders for
 * activity-retained components.
 */
package app.di;

public abstract class BaseAppComponent
    implements
        AppInjector,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
