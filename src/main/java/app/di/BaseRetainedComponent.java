package app.di;

/**
 * Base of ViewModelComponentImpl, which maps view model class names to their providers.
 */
public abstract class BaseRetainedComponent
    implements
        j.a.a.c.b.c.b, j.a.b.a {}
