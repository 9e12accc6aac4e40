package i.b.a.b.e.k;

import android.content.Context;
import android.os.Looper;

/**
 * Stand-in for Play services' Api (renamed): a_4 = client builder, b = client key, c = name.
 */
public class a<O> {
    public final a_2<?, O> a_4 = new a_2<>();
    public final Object b = new Object();
    public final String c;

    public a(String name) {
        c = name;
    }

    /** Api.ApiOptions; c = NoOptions. */
    public interface d {
        interface c {}
    }

    /** Api.AbstractClientBuilder: a builds the API's client. */
    public static class a_2<T, O> {
        public f_2 a(Context context, Looper looper, i.b.a.b.e.l.d settings, Object options, Object callbacks, Object failedListener) {
            return new f_2();
        }
    }

    /** Api.Client: e = requiresSignIn, false for the location APIs. */
    public static class f_2 {
        public boolean e() {
            return false;
        }
    }
}
