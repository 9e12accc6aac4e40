package app.di;

import app.ui.handlers.ActivityInjector;

/**
 * Base of ActivityComponentImpl, which supplies inject(MainActivity) and the view-model holder.
 */
public abstract class BaseActivityComponent
    implements
        ActivityInjector,
        j.a.a.c.b.a,
        j.a.b.a {}
