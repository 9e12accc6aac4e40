/*
 * Declares no members; it only joins Hilt's view-model component, view-model factories entry point
 * and generated-component interfaces in one abstract type.
 */
package app.di;

public abstract class BaseViewModelComponent
    implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {}
