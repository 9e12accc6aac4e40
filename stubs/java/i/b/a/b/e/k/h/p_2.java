package i.b.a.b.e.k.h;

/**
 * Stand-in for Play services' TaskApiCall (renamed): a() gives its builder, whose a_4 is the call
 * to run and a() builds it.
 */
public class p_2 {
    public final Runnable a_4;

    p_2(Runnable call) {
        a_4 = call;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        public Runnable a_4;
        public int d;

        public p_2 a() {
            return new p_2(a_4);
        }
    }
}
