package app.push;

/**
 * Runnable that does no work.
 */
@SuppressWarnings("WeakerAccess")
public class EmptyTask implements Runnable {
    /**
     * Does nothing; returns immediately with no side effects.
     */
    @Override
    public void run() {
    }
}
