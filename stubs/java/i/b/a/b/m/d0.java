package i.b.a.b.m;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task implementation (renamed): runs its work at once and succeeds
 * unless the work throws; p = addOnCompleteListener.
 */
public class d0<T> extends g_2<T> {
    private boolean successful;

    public d0(Runnable work) {
        try {
            work.run();
            successful = true;
        } catch (RuntimeException e) {
            successful = false;
        }
    }

    @Override
    public boolean m() {
        return successful;
    }

    public d0<T> p(Executor executor, c<T> listener) {
        executor.execute(() -> listener.a(this));
        return this;
    }
}
