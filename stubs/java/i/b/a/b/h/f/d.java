package i.b.a.b.h.f;

import i.b.a.b.e.k.c;
import i.b.a.b.i.b0;

/**
 * Stand-in for Play services' remove-geofences call (renamed), run by the client's e (execute).
 */
public class d implements Runnable {
    private final b0 request;

    public d(c client, b0 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.run();
    }
}
