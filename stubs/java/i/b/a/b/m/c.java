package i.b.a.b.m;

/**
 * Stand-in for Play services' OnCompleteListener (renamed): a = onComplete.
 */
public interface c<T> {
    void a(g_2<T> task);
}
