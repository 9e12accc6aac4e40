package app.di;

/**
 * Root component base; DaggerAppComponent extends it, so inject(App) is its entry point.
 */
public abstract class BaseAppComponent
    implements
        AppInjector,
        j.a.a.c.c.c.a,
        j.a.b.a {}
