package i.b.a.b.e.k;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play services' GoogleApiClient (renamed). The Play services app isn't on this host:
 * d (connect) succeeds and calls the connection callbacks on the client's looper, as on a phone;
 * i = isConnected, j = isConnecting, e = execute; a_4 = every client made.
 */
public abstract class c {
    public static final Set<c> a_4 = new HashSet<>();

    public Context context;
    public Looper looper;
    public List<a> callbacks;
    /** 0 disconnected, 1 connecting, 2 connected. */
    public int state;

    /** ConnectionCallbacks: l = onConnected, f = onConnectionSuspended. */
    public interface a {
        void l(Bundle connectionHint);

        void f(int cause);
    }

    /** OnConnectionFailedListener: h = onConnectionFailed. */
    public interface b {
        void h(i.b.a.b.e.b result);
    }

    public void d() {
        if (state != 0) return;
        state = 1;
        new Handler(looper).post(() -> {
            state = 2;
            for (a callback : callbacks) callback.l(null);
        });
    }

    public boolean i() {
        return state == 2;
    }

    public boolean j() {
        return state == 1;
    }

    public Runnable e(Runnable call) {
        call.run();
        return call;
    }
}
