/*
 * Injection contract for the main activity, implemented by ActivityComponentImpl through
 * BaseActivityComponent.
 */
package app.ui.handlers;

import com.premierbet.app.MainActivity;

public interface ActivityInjector {
    void inject(MainActivity mainActivity);
}
