/*
 * The constructor keeps only the context, looper and callbacks and ignores the other arguments,
 * whereas Play services' own implementation uses the lock and settings.
 */
package i.b.a.b.e.k.h;

import android.content.Context;
import android.os.Looper;

import i.b.a.b.e.e;
import i.b.a.b.e.k.c;
import i.b.a.b.e.l.d;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Stand-in for Play services' GoogleApiClient implementation (renamed); m picks the sign-in mode.
 */
public class g0 extends c {
    public g0(Context context, Lock lock, Looper looper, d settings, e availability, i.b.a.b.e.k.a.a_2<?, ?> signInBuilder,
              Map<?, ?> isOptional, List<c.a> callbacks, List<c.b> failedListeners, Map<?, ?> clients,
              int clientId, int signInMode, List<x1> apiCallbacks) {
        this.context = context;
        this.looper = looper;
        this.callbacks = callbacks;
    }

    public static int m(Collection<?> clients, boolean optional) {
        for (Object client : clients) {
            if (((i.b.a.b.e.k.a.f_2) client).e()) return optional ? 2 : 1;
        }
        return 3;
    }
}
