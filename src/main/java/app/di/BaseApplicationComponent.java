package app.di;

/**
 * Base of RetainedComponentImpl, which builds activity builders and hands out the lifecycle.
 */
public abstract class BaseApplicationComponent
    implements
        j.a.a.b.a,
        j.a.a.c.c.a.a_2,
        j.a.a.c.c.c.c_2,
        j.a.b.a {}
