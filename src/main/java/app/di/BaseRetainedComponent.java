/*
 * Activity-retained component contract, requiring an activity component builder and the retained
 * lifecycle; RetainedComponentImpl in DaggerAppComponent implements it.
 */
package app.di;

public abstract class BaseRetainedComponent
    implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
