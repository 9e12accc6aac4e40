package i.b.a.b.m;

/**
 * Stand-in for Play services' Task (renamed): m = isSuccessful.
 */
public abstract class g_2<T> {
    public abstract boolean m();
}
