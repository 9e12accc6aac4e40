package i.b.a.b.c;

/**
 * Stand-in for Play services' Preconditions (renamed): m = checkNotNull, e = checkArgument.
 */
public class a {
    public static <T> T m(T reference, Object message) {
        if (reference == null) throw new NullPointerException(String.valueOf(message));
        return reference;
    }

    public static void e(boolean expression, Object message) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(message));
    }
}
