package i.b.a.b.e.k;

import i.b.a.b.e.k.h.p_2;
import i.b.a.b.m.d0;
import i.b.a.b.m.g_2;

/**
 * Stand-in for Play services' GoogleApi (renamed): b_3 = attribution tag, b = doWrite, which runs
 * the call and gives its task.
 */
public class b {
    public String b_3;

    public g_2<Void> b(int method, p_2 call) {
        return new d0<>(call.a_4);
    }
}
